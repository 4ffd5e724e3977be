/*
 * Tests the national-law screens: the type tree with counts in StandardCountryActivity, the paged
 * list and title search in ListStandardsCountryActivity, and the intents that lead to
 * StandardDetailActivity. The tree is built from views at run time, so rows are found by their
 * text with findText and tapped through tap. Paging is driven by calling the list's scroll
 * listener directly in scrollTo. Each list is opened from the intent that nextList captures and
 * checks.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.shiantong.law.ListStandardsCountryActivity;
import com.bribetia.shiantong.law.StandardCountryActivity;
import com.bribetia.shiantong.law.StandardDetailActivity;
import com.bribetia.shiantong.law.StandardList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NationalLawTest extends AppTestBase {

	/**
	 * Searches the view tree depth-first and returns the first TextView whose text equals text
	 * exactly, or null. Each view is checked before its children.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a tree row: the nearest view that takes clicks. */
	private static void tap(View view) {
		// Climbs the parents until one has a click listener, so the label must sit inside a
		// clickable view.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Consumes the next started intent and checks that it opens the list activity with the given
	 * id extra, read with default 0.
	 */
	private static Intent nextList(Activity activity, int id) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListStandardsCountryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getIntExtra("id", 0));
		return next;
	}

	/**
	 * Builds the list activity from the intent and waits until its list is visible, which marks
	 * the first page as loaded.
	 */
	private static ListView openList(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity(ListStandardsCountryActivity.class, intent).setup().get();
		final ListView lv = (ListView) activity.findViewById(R.id.lv_standards);
		waitUntil(() -> lv.getVisibility() == View.VISIBLE);
		return lv;
	}

	private static Intent listIntent(int id) {
		return new Intent(RuntimeEnvironment.getApplication(), ListStandardsCountryActivity.class).putExtra("id", id);
	}

	/** Scrolls so that rows first .. first+visible-1 show, then lets the list come to rest. */
	private static void scrollTo(ListView lv, int first, int visible) {
		// Reports the adapter's count as the total, so for example first 12 with 8 visible on 20
		// rows reaches the end, while first 4 with 8 visible does not. The list is then reported
		// as idle.
		AbsListView.OnScrollListener listener = shadowOf(lv).getOnScrollListener();
		listener.onScroll(lv, first, visible, lv.getAdapter().getCount());
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String title(ListView lv, int position) {
		// Items are StandardList objects, so titles come from the model rather than from row
		// views.
		return ((StandardList) lv.getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void nationalLawsShowTheTypeTreeWithCountsAndOpenTheListOfAType() throws Exception {
		final StandardCountryActivity activity = Robolectric.buildActivity(StandardCountryActivity.class, new Intent()).setup().get();
		final TextView counts = (TextView) activity.findViewById(R.id.tv_ontime_data);
		waitUntil(() -> activity.findViewById(R.id.scroll).getVisibility() == View.VISIBLE && counts.length() > 0);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		// The counts line must begin with the total and the counts per state, where 24 + 1 + 2 + 1
		// = 28.
		assertTrue(counts.getText().toString().startsWith("国家法规总条数:28(现行:24 即将实施:1 失效/作废:2 其他:1"));
		ViewGroup tree = (ViewGroup) activity.findViewById(R.id.container);
		for (String top : new String[] { "法律", "行政法规", "部门规章", "地方法规", "其他" }) {
			assertNotNull(top, findText(tree, top));
		}
		// Sub-types are absent from the tree until their parent is tapped.
		assertNull(findText(tree, "相关法律"));

		activity.findViewById(R.id.all).performClick();
		// The all button opens the list with id -1.
		nextList(activity, -1);
		// a type opens, its sub-types open their lists
		tap(findText(tree, "法律"));
		tap(findText(tree, "相关法律"));
		nextList(activity, 512);
		// "其他" has no sub-types and opens its list at once
		tap(findText(tree, "其他"));
		ListView lv = openList(nextList(activity, 540));
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("食品安全国家标准管理办法", title(lv, 0));
	}

	@Test
	public void lawListLoadsTheNextPageAtTheEndUntilNoMoreAndOpensARow() throws Exception {
		final ListView lv = openList(listIntent(-1));
		ListStandardsCountryActivity activity = (ListStandardsCountryActivity) lv.getContext();
		// The first page holds 20 rows.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("食品安全抽样检验管理办法（2025年修订）", title(lv, 0));
		// resting in the middle of the list asks for nothing
		scrollTo(lv, 4, 8);
		// Resting on rows 4 to 11 of 20 leaves the latest dialog closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Rows 12 to 19 reach the end of 20 and load the last 8, for 28 in all. Resting on rows 20
		// to 27 then finds no more rows.
		scrollTo(lv, 12, 8);
		waitUntil(() -> lv.getAdapter().getCount() == 28);
		scrollTo(lv, 20, 8);
		waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(28, lv.getAdapter().getCount());

		// Position 27 is the last row. Its detail intent carries standardId 11 and the row's
		// title.
		lv.performItemClick(null, 27, 27);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("standardId", 0));
		assertEquals("国务院关于加强食品等产品安全监督管理的特别规定", detail.getStringExtra("title"));
	}

	@Test
	public void titleSearchWithinATypeShowsItsMatchesOrNothingFound() throws Exception {
		ListView lv = openList(listIntent(510));
		final ListStandardsCountryActivity activity = (ListStandardsCountryActivity) lv.getContext();
		// Type 510 lists 7 entries.
		assertEquals(7, lv.getAdapter().getCount());
		final ListView found = (ListView) activity.findViewById(R.id.lv_sousuo);
		EditText et = (EditText) activity.findViewById(R.id.et_sousuo);

		// The padded term still matches. The search list replaces the type list and shows two hits
		// in the given order.
		et.setText(" 食品安全法 ");
		activity.findViewById(R.id.tv_sousuo).performClick();
		waitUntil(() -> found.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("中华人民共和国食品安全法（2021年修正）", title(found, 0));
		assertEquals("中华人民共和国食品安全法（2015年修订）", title(found, 1));
		found.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("standardId", 0));

		// A term with no hit shows the not-found text in the loading view and hides the result
		// list.
		et.setText("乳品");
		activity.findViewById(R.id.tv_sousuo).performClick();
		final TextView loading = (TextView) activity.findViewById(R.id.loading);
		waitUntil(() -> "搜索不到符合条件的数据".equals(loading.getText().toString()));
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, found.getVisibility());
	}
}
