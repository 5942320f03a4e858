/*
 * Looks up the required view with id search_button in the source and casts it into the target's
 * radioGroup field; unbind sets that field back to null.
 */
package com.cm.aiyuyue;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_button, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.search_button, "field 'radioGroup'");
  }

  @Override public void unbind(T target) {
    target.radioGroup = null;
  }
}
