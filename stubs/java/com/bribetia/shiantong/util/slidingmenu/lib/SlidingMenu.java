package com.bribetia.shiantong.util.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: one frame holding the activity's content and a right-hand
 * menu that covers the screen except a strip of the behind offset on the left. The menu is shown
 * and hidden without animation; a tap on the uncovered strip hides it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private final Activity activity;
	private int behindOffset;
	private View secondaryMenu;

	public SlidingMenu(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	/** 只有右侧菜单 */
	public void setMode(int mode) {
	}

	/** 菜单只由 showSecondaryMenu/toggle 打开，不跟随手指滑动 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 无动画，不渐变 */
	public void setFadeDegree(float degree) {
	}

	/** 把 activity 的内容移进本视图，本视图放到内容区 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setSecondaryMenu(int res) {
		// 用 activity 的 LayoutInflater，菜单布局里的 <fragment> 由 FragmentActivity 创建
		secondaryMenu = activity.getLayoutInflater().inflate(res, this, false);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.leftMargin = behindOffset;
		// 菜单打开时触摸不穿到下面的内容
		secondaryMenu.setClickable(true);
		secondaryMenu.setVisibility(View.GONE);
		addView(secondaryMenu, params);
	}

	public void showSecondaryMenu() {
		secondaryMenu.setVisibility(View.VISIBLE);
	}

	public void toggle() {
		secondaryMenu.setVisibility(secondaryMenu.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isMenuShowing() && ev.getX() < behindOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isMenuShowing()) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			secondaryMenu.setVisibility(View.GONE);
		}
		return true;
	}

	private boolean isMenuShowing() {
		return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
	}
}
