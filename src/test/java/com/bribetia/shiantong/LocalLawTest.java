/*
 * Covers the local-law screens: StandardProvinceActivity with its totals and province list, and
 * ListStandardProvinceActivity with paging, opening a detail, type filter and search. It also
 * covers StandardTypesActivity, which picks a type for a result. Screens pass a provinceId string,
 * empty for all provinces, and openList waits until the list view becomes visible after the server
 * reply. The type list and the law list are built as separate activities, so the picked type is
 * handed back by hand with receiveResult.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.shiantong.law.ListStandardProvinceActivity;
import com.bribetia.shiantong.law.StandardDetailActivity;
import com.bribetia.shiantong.law.StandardList;
import com.bribetia.shiantong.law.StandardProvinceActivity;
import com.bribetia.shiantong.law.StandardTypesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LocalLawTest extends AppTestBase {

	/**
	 * Pops the next started Intent, checks that it targets the law list for the given province,
	 * and returns it so the caller can open that list.
	 */
	private static Intent nextList(Activity activity, String provinceId) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListStandardProvinceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(provinceId, next.getStringExtra("provinceId"));
		return next;
	}

	private static ListStandardProvinceActivity openList(Intent intent) throws Exception {
		final ListStandardProvinceActivity activity = Robolectric.buildActivity(ListStandardProvinceActivity.class, intent).setup().get();
		waitUntil(() -> activity.findViewById(R.id.lv_standards).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String title(ListView lv, int position) {
		// Reads the title from the adapter's StandardList item rather than from a row view.
		return ((StandardList) lv.getAdapter().getItem(position)).getTitle();
	}

	@Test
	public void localLawsListProvincesWithCountsAndOpenAProvincesLaws() throws Exception {
		final StandardProvinceActivity activity = Robolectric.buildActivity(StandardProvinceActivity.class, new Intent()).setup().get();
		final TextView counts = (TextView) activity.findViewById(R.id.tv_ontime_data);
		// Waits for both the scroll view and the totals text, since they may be filled at
		// different moments.
		waitUntil(() -> activity.findViewById(R.id.scroll).getVisibility() == View.VISIBLE && counts.length() > 0);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		// The totals line reads 9 in all, made of 7 + 1 + 1 + 0; startsWith allows any text after
		// it.
		assertTrue(counts.getText().toString().startsWith("地方法规总条数:9(现行:7 即将实施:1 失效/作废:1 其他:0"));
		ListView provinces = (ListView) activity.findViewById(R.id.lv_province);
		assertEquals(6, provinces.getAdapter().getCount());
		// Row 5 is the last of the six provinces. It is built from the adapter and passed to
		// performItemClick as the clicked view.
		View row = provinces.getAdapter().getView(5, null, provinces);
		assertEquals("广东省", ((TextView) row.findViewById(R.id.tv_province_name)).getText().toString());

		// The all button opens the list with an empty provinceId, while a province row passes its
		// code, here 440000.
		activity.findViewById(R.id.all).performClick();
		nextList(activity, "");
		provinces.performItemClick(row, 5, 5);
		ListStandardProvinceActivity list = openList(nextList(activity, "440000"));
		ListView lv = (ListView) list.findViewById(R.id.lv_standards);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("广东省食品安全条例（2025年修订）", title(lv, 0));
	}

	@Test
	public void provinceListEndsWithNoMoreAndOpensARow() throws Exception {
		ListStandardProvinceActivity activity = openList(new Intent().putExtra("provinceId", ""));
		ListView lv = (ListView) activity.findViewById(R.id.lv_standards);
		assertEquals(9, lv.getAdapter().getCount());
		AbsListView.OnScrollListener listener = shadowOf(lv).getOnScrollListener();
		// Reports rows 3 to 8 of 9 as visible, which puts the last row on screen, and then goes
		// idle, which asks for the next page. That page adds nothing.
		listener.onScroll(lv, 3, 6, 9);
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The list ends with the 没有更多 toast and keeps its 9 rows.
		waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(9, lv.getAdapter().getCount());

		// Clicking position 8 with a null view opens the detail for that row, passing its int id
		// 31 and its title.
		lv.performItemClick(null, 8, 8);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(StandardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(31, detail.getIntExtra("standardId", 0));
		assertEquals("北京市食品安全条例", detail.getStringExtra("title"));
	}

	@Test
	public void provinceSearchUsesTheTypePickedInTheTypeList() throws Exception {
		final ListStandardProvinceActivity activity = openList(new Intent().putExtra("provinceId", ""));
		TextView type = (TextView) activity.findViewById(R.id.tv_standardType);
		type.performClick();
		// The type button starts StandardTypesActivity for a result, and the captured Intent is
		// used to build that screen.
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(StandardTypesActivity.class.getName(), pick.intent.getComponent().getClassName());

		final StandardTypesActivity types = Robolectric.buildActivity(StandardTypesActivity.class, pick.intent).setup().get();
		final ListView typeList = (ListView) types.findViewById(R.id.lv_types);
		waitUntil(() -> typeList.getVisibility() == View.VISIBLE);
		// Looks up the position by label, so it comes from the loaded data; the loop needs the
		// label to be present.
		int position = 0;
		while (!"地方政府规章".equals(typeList.getAdapter().getItem(position))) {
			position++;
		}
		typeList.performItemClick(null, position, position);
		assertTrue(types.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(types).getResultCode());
		Intent result = shadowOf(types).getResultIntent();
		assertEquals("地方政府规章", result.getStringExtra("typeName"));
		// The result carries the picked name and its id as a string, here 552.
		assertEquals("552", result.getStringExtra("typeId"));

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
		assertEquals("地方政府规章", type.getText().toString());
		// leaving the type list with Back keeps the type
		type.performClick();
		// A cancelled result with no data leaves the previous choice showing.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("地方政府规章", type.getText().toString());

		((EditText) activity.findViewById(R.id.et_sousuo)).setText("管理");
		// Searching with the chosen type and the keyword 管理 shows the result list in place of the
		// main list.
		activity.findViewById(R.id.tv_sousuo).performClick();
		final ListView found = (ListView) activity.findViewById(R.id.lv_sousuo);
		waitUntil(() -> found.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.lv_standards).getVisibility());
		assertEquals(2, found.getAdapter().getCount());
		assertEquals("北京市小规模食品生产经营管理规定", title(found, 0));
		assertEquals("上海市食品安全信息追溯管理办法", title(found, 1));
	}
}
