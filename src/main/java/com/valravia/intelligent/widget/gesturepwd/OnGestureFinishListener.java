/*
 * Callback that receives the gesture password string when a gesture finishes.
 */
package com.valravia.intelligent.widget.gesturepwd;

public interface OnGestureFinishListener {
	void OnGestureFinish(String gesturePassword);
}
