/*
 * Finds the pull_refresh_square view in the source and assigns it to the target's mListView.
 * ButterKnife.bind(this) in ScoreActivity runs this binder, and unbind clears the field.
 */
package com.cm.aiyuyue;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

//Injector for ScoreActivity$$ViewBinder
public class ScoreActivity$$ViewBinder<T extends ScoreActivity>
implements ButterKnife.ViewBinder<T>{

	@Override
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// findRequiredView throws if the layout lacks this view, so bind never leaves the field
		// null.
		view = finder.findRequiredView(source, R.id.pull_refresh_square, "field 'mListView'");
		target.mListView = (PullToRefreshListView)finder.castView(view, R.id.pull_refresh_square, "field 'mListView'");
	}

	@Override
	public void unbind(T target) {
		target.mListView = null;
	}

}
