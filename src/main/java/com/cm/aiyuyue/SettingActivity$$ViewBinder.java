/*
 * Binds SettingActivity's exit, Feedback and change_pwd views to its exit(), setting() and
 * change() methods through ButterKnife's debouncing click listener, which guards against rapid
 * repeat taps. findRequiredView fails when a view is absent, and its description string names the
 * target method.
 */
package com.cm.aiyuyue;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.exit, "method 'exit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
    view = finder.findRequiredView(source, R.id.Feedback, "method 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    view = finder.findRequiredView(source, R.id.change_pwd, "method 'change'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.change();
      }
    });
  }

  /**
   * Releases nothing, because bind keeps no references beyond the listeners set on the views.
   */
  @Override public void unbind(T target) {
  }
}
