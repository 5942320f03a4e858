/*
 * Looks up the view pager and radio group of a FriendActivity by their ids, casts them and stores
 * them in its two fields. unbind sets both fields back to null so the activity no longer holds the
 * views.
 */
package com.cm.aiyuyue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

public class FriendActivity$$ViewBinder<T extends FriendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.group, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.group, "field 'mRadioGroup'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mRadioGroup = null;
  }
}
