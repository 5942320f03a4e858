/*
 * Connects thirteen clickable views of a Tab5_Personal_Center to its handler methods. bind looks
 * up each view by resource id in source and gives it a listener that forwards the click to the
 * matching no-argument method on target. The fragment's own code looks up some of the same ids
 * again, for text and images. Nothing is stored, so unbinding has nothing to release.
 */
package com.cm.aiyuyue.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cm.aiyuyue.R;

public class Tab5_Personal_Center$$ViewBinder<T extends Tab5_Personal_Center> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the method
    // in that failure message.
    view = finder.findRequiredView(source, R.id.my_friend, "method 'myfriend'");
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.myfriend();
      }
    });
    // Reusing the one local view variable is harmless because each listener captures only target,
    // never view.
    view = finder.findRequiredView(source, R.id.help_help, "method 'help'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.help();
      }
    });
    view = finder.findRequiredView(source, R.id.conpun, "method 'conpun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.conpun();
      }
    });
    view = finder.findRequiredView(source, R.id.collect, "method 'collect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.collect();
      }
    });
    view = finder.findRequiredView(source, R.id.personal_info, "method 'personal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.personal();
      }
    });
    view = finder.findRequiredView(source, R.id.order, "method 'order'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.order();
      }
    });
    view = finder.findRequiredView(source, R.id.news, "method 'news'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.news();
      }
    });
    view = finder.findRequiredView(source, R.id.recharge, "method 'recharge'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.recharge();
      }
    });
    view = finder.findRequiredView(source, R.id.dynamic, "method 'dynamic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.dynamic();
      }
    });
    view = finder.findRequiredView(source, R.id.setting, "method 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.setting();
      }
    });
    view = finder.findRequiredView(source, R.id.my_status, "method 'my_status'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.my_status();
      }
    });
    // This score view is also looked up in onCreateView as a TextView that shows the point total,
    // so the label itself opens the score screen.
    view = finder.findRequiredView(source, R.id.score, "method 'score'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.score();
      }
    });
    // The same user_photo view is also cast to RoundImageView in onCreateView; tapping it starts
    // the avatar-change dialog.
    view = finder.findRequiredView(source, R.id.user_photo, "method 'onModityHead'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onModityHead();
      }
    });
  }

  /**
   * Left empty because bind keeps no references to clear; the listeners stay on the views until
   * the views are discarded.
   */
  @Override public void unbind(T target) {
  }
}
