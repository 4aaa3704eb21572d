/*
 * Reads screen width, height and density from the application's display metrics, converts dp to
 * pixels, and looks up the system status-bar height.
 */
package com.valravia.intelligent.utils;

import android.content.res.Resources;

import com.valravia.intelligent.ApplicationContext;

public class ScreenUtil {

	public static int getScreenWidth() {
		return ApplicationContext.getInstance().getResources()
				.getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ApplicationContext.getInstance().getResources()
				.getDisplayMetrics().heightPixels;
	}

	public static float getScreenDesnsity() {
		return ApplicationContext.getInstance().getResources()
				.getDisplayMetrics().density;
	}

	public static int dip2px(float dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * getScreenDesnsity() + 0.5f);// 4.9->5
	}

	public static int getStatusBarHeight() {
		// If no "status_bar_height" dimen exists, the identifier is 0 and getDimensionPixelSize
		// throws Resources.NotFoundException.
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}
}
