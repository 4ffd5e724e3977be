/*
 * Checks the standard-query screens under Robolectric. The first three tests cover the tabbed
 * lists of MainStandardActivity: paging, switching tabs, opening a row and starting a search. The
 * last two cover the search results of ChaxunListActivity: the count sentence, paging until there
 * is no more, and opening a row. Each test builds a fresh activity and waits with waitUntil,
 * because the lists and the count label fill only after a reply arrives. Rows come in pages of 20,
 * as the counts 20, 40 and 43 show.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StandardQueryTest extends AppTestBase {

	/**
	 * Builds the row from the adapter with no recycled view, so it also reads positions that are
	 * not laid out on screen, such as row 30 or 42 after paging.
	 */
	private static String rowText(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the list is VISIBLE, which the screen sets only once a reply is shown; reading
	 * earlier could see an empty adapter.
	 */
	private static ListView shownList(Activity activity, int id) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void standardQueryListsAllStandardsAndARowOpensItsDetail() throws Exception {
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		ListView all = shownList(activity, R.id.lv_chaxun0);
		// The loading label turns INVISIBLE once the first page is shown.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_cxJiazai).getVisibility());
		assertEquals(20, all.getAdapter().getCount());
		assertEquals("GB 2760-2014", rowText(all, 0, R.id.tv_chaxun_no));
		assertEquals("食品安全国家标准 食品添加剂使用标准", rowText(all, 0, R.id.tv_chaxun_title));
		assertEquals("现行", rowText(all, 0, R.id.tv_chaxun_state));

		// The third row carries id 3 in the data, and the detail screen receives it as the long
		// extra idChaxun.
		shadowOf(all).performItemClick(2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(3L, next.getLongExtra("idChaxun", 0));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilTheListEnds() throws Exception {
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		final ListView all = shownList(activity, R.id.lv_chaxun0);
		scrollToEnd(all);
		// The first scroll to the end fetches page two, so 20 + 20 = 40 rows. The next scroll
		// fetches the last 3 rows, giving 43 rows with the last one at index 42.
		waitUntil(() -> all.getAdapter().getCount() == 40);
		assertEquals("GB 19298-2014", rowText(all, 30, R.id.tv_chaxun_no));
		scrollToEnd(all);
		waitUntil(() -> all.getAdapter().getCount() == 43);
		assertEquals("DB11/T 1073-2014", rowText(all, 42, R.id.tv_chaxun_no));

		// past the end: an empty page adds nothing (the tab hides the list until a reply is shown)
		scrollToEnd(all);
		activity.findViewById(R.id.tv_quanbu).performClick();
		shownList(activity, R.id.lv_chaxun0);
		assertEquals(43, all.getAdapter().getCount());
	}

	@Test
	public void tabsShowTheirOwnTypeAndSearchCarriesTheTab() throws Exception {
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		shownList(activity, R.id.lv_chaxun0);

		activity.findViewById(R.id.tv_guojia).performClick();
		// Each tab owns its own list view, lv_chaxun0 to lv_chaxun3, and choosing another tab
		// hides the previous list with GONE.
		assertEquals(View.GONE, activity.findViewById(R.id.lv_chaxun0).getVisibility());
		ListView national = shownList(activity, R.id.lv_chaxun1);
		assertTrue(activity.findViewById(R.id.tv_guojia).isSelected());
		assertFalse(activity.findViewById(R.id.tv_quanbu).isSelected());
		assertEquals(20, national.getAdapter().getCount());
		assertEquals("GB 2760-2014", rowText(national, 0, R.id.tv_chaxun_no));

		((EditText) activity.findViewById(R.id.et_chaxun)).setText(" 2760 ");
		activity.findViewById(R.id.tv_sousuo).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunListActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("2760", search.getStringExtra("sousuo"));
		assertEquals("8", search.getStringExtra("type"));

		activity.findViewById(R.id.tv_hangye).performClick();
		ListView industry = shownList(activity, R.id.lv_chaxun2);
		assertEquals(View.GONE, activity.findViewById(R.id.lv_chaxun1).getVisibility());
		// The industry and local tabs have fewer than 20 rows (5 and 4), so each fits in a single
		// page.
		assertEquals(5, industry.getAdapter().getCount());
		assertEquals("SB/T 10379-2012", rowText(industry, 0, R.id.tv_chaxun_no));

		activity.findViewById(R.id.tv_difang).performClick();
		ListView local = shownList(activity, R.id.lv_chaxun3);
		assertEquals(4, local.getAdapter().getCount());
		assertEquals("DBS 44/ 006-2016", rowText(local, 0, R.id.tv_chaxun_no));
		shadowOf(local).performItemClick(1);
		// On the local tab the second row carries id 41.
		assertEquals(41L, shadowOf(activity).getNextStartedActivity().getLongExtra("idChaxun", 0));
	}

	/**
	 * Opens the result screen the way the search button does, with the type and sousuo extras. As
	 * the count sentences below show, type -1 means all standards, 8 national, 6 industry and 4
	 * local.
	 */
	private static ChaxunListActivity search(String type, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaxunListActivity.class)
				.putExtra("type", type).putExtra("sousuo", text);
		return Robolectric.buildActivity(ChaxunListActivity.class, intent).setup().get();
	}

	/**
	 * The num label stays empty until the first reply arrives, then holds a sentence naming the
	 * type, the query and the total.
	 */
	private static String countSentence(final Activity activity) throws Exception {
		final TextView num = (TextView) activity.findViewById(R.id.num);
		waitUntil(() -> num.getText().length() > 0);
		return num.getText().toString();
	}

	@Test
	public void searchResultsArePagedUntilNoMoreAndARowOpensTheStandard() throws Exception {
		ChaxunListActivity activity = search("8", "食品安全国家标准");
		// 32 results arrive as a first page of 20 and a second page of 12. A further scroll adds
		// no rows and shows the 没有更多 toast instead.
		assertEquals("在国家标准中搜索食品安全国家标准,有32个结果", countSentence(activity));
		final ListView list = (ListView) activity.findViewById(R.id.lv_chaxun2);
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_jiazai).getVisibility());
		scrollToEnd(list);
		waitUntil(() -> list.getAdapter().getCount() == 32);
		assertEquals("GB 7101-2022", rowText(list, 31, R.id.tv_chaxun_no));
		scrollToEnd(list);
		waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(32, list.getAdapter().getCount());

		shadowOf(list).performItemClick(20);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunActivity.class.getName(), next.getComponent().getClassName());
		// Results open ChaxunActivity with the extra cxid, while the tab lists open
		// ChaxunActivity2 with idChaxun. Row 20 carries id 21.
		assertEquals(21L, next.getLongExtra("cxid", 0));
	}

	@Test
	public void eachTypeHasItsOwnCountSentence() throws Exception {
		assertEquals("在全部标准中搜索2760,有2个结果", countSentence(search("-1", "2760")));
		assertEquals("在行业标准中搜索绿色食品,有2个结果", countSentence(search("6", "绿色食品")));
		assertEquals("在地方标准中搜索食品安全地方标准,有3个结果", countSentence(search("4", "食品安全地方标准")));

		// With zero results the sentence still shows 0 and the loading label is emptied rather
		// than hidden.
		ChaxunListActivity none = search("8", "绿色食品");
		assertEquals("在国家标准中搜索绿色食品,有0个结果", countSentence(none));
		assertEquals("", ((TextView) none.findViewById(R.id.tv_jiazai)).getText().toString());
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_chaxun2)).getAdapter().getCount());
	}
}
