/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu), which no registry serves.
 * Only what the app calls: the menu lies over the content, shown and hidden by toggle(), and leaves
 * the behind offset of the content visible at the right.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View menu;
	private int behindOffset;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setContent(View content) {
		addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBehindOffset(behindOffset);
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
			menu.requestLayout();
		}
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == VISIBLE;
	}

	public void toggle() {
		// Shows or hides the menu at once, with no slide animation or dragging as in the library,
		// and the menu covers the content rather than lying behind it.
		menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}
}
