/*
 * Consumes every touch event by returning true, so the view never handles touches.
 */
package uk.co.galrovan.goodhotelguide.fragment;

import android.view.MotionEvent;
import android.view.View;

class IgnoreAllEventsTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
