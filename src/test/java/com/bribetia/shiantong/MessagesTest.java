/*
 * Checks XiaoxiActivity's message list for a logged-in user: the first page, paging when the list
 * is scrolled to its end, and the empty hint for a freshly registered user. A DataSetObserver
 * counts adapter changes, so each scroll's load can be waited for even when it brings nothing new.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicInteger;

public class MessagesTest extends AppTestBase {

	/**
	 * Builds a fresh row view from the adapter without a recycled view, then reads the TextView
	 * with the given id.
	 */
	private static String row(ListView list, int position, int id) {
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void messagesArePagedOnScrollToTheEnd() throws Exception {
		storeLogin(1, "13800138000");
		XiaoxiActivity activity = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_xiaoxi);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.tv_jiazai).getVisibility());
		ListAdapter adapter = list.getAdapter();
		assertEquals(10, adapter.getCount());
		assertEquals("版本更新提示", row(list, 0, R.id.tv_xiaoxi_title));
		assertEquals("2025-06-15", row(list, 0, R.id.tv_xiaoxi_time));

		// Counts notifyDataSetChanged calls. The first scroll should bring one change, raising the
		// row count from 10 to 12.
		AtomicInteger pages = new AtomicInteger();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				pages.incrementAndGet();
			}
		});
		scrollToEnd(list);
		waitUntil(() -> pages.get() == 1);
		assertEquals(12, adapter.getCount());
		assertEquals("版本更新提示", row(list, 0, R.id.tv_xiaoxi_title));
		assertEquals("欢迎使用食品安全标准", row(list, 11, R.id.tv_xiaoxi_title));

		// 已到最后一页：再滑到底，列表不变
		scrollToEnd(list);
		// The scroll on the last page still notifies once, so a count of 2 marks that its load has
		// finished while the size stays at 12.
		waitUntil(() -> pages.get() == 2);
		assertEquals(12, adapter.getCount());
		assertEquals("欢迎使用食品安全标准", row(list, 11, R.id.tv_xiaoxi_title));
	}

	@Test
	public void aNewUserHasNoMessages() throws Exception {
		// A newly registered account gets its own user id, which is stored as the login so that
		// the message list is fetched for that user.
		int userId = RegisterTest.registerUser("13612345678", "abc123");
		storeLogin(userId, "13612345678");
		XiaoxiActivity activity = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
		TextView hint = (TextView) activity.findViewById(R.id.tv_jiazai);
		waitUntil(() -> "暂时没有消息".equals(hint.getText().toString()));
		assertEquals(View.GONE, activity.findViewById(R.id.lv_xiaoxi).getVisibility());
	}
}
