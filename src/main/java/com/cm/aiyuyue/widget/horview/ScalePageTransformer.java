/*
 * Shrinks pages as they move away from the centre, scaling about their bottom centre.
 */
package com.cm.aiyuyue.widget.horview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

	public static final float MIN_SCALE = 0.75f;
	public static final float MAX_SCALE = 1.0f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1) {
			position = -1;
		} else if (position > 1) {
			position = 1;
		}

		page.setPivotX(page.getWidth() * 0.5f);
		page.setPivotY(page.getHeight());
		// Scale falls linearly with distance: position 0.5 gives 0.5, so the size is 0.75 +
		// 0.5*0.25 = 0.875; beyond one page it stays at 0.75.
		float scale = position < 0 ? MAX_SCALE + position : MAX_SCALE - position;
		float scaleValue = MIN_SCALE + scale * (MAX_SCALE - MIN_SCALE);
		page.setScaleX(scaleValue);
		page.setScaleY(scaleValue);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			page.getParent().requestLayout();
		}

	}

}
