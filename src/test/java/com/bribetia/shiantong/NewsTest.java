/*
 * Tests the news tab of MainStandardActivity, the ListStateActivity search screen, and
 * DongtaiDetailActivity with its attachment list. The per-user folder under HttpUrl.SDPath is
 * emptied before each test, so download state comes only from files a test writes. Lists fill
 * asynchronously and are checked through waitUntil. Attachment rows are read from the list's
 * laid-out children, so layOut runs the main looper after the data arrives. Downloads need a
 * network and a stored login, land in a subfolder of the user folder, and are opened according to
 * file type.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bribetia.shiantong.htttp.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

public class NewsTest extends AppTestBase {
	/**
	 * Doubles as the stored login name in the download tests and as the name of their folder.
	 */
	private static final String USER = "13800138000";
	/**
	 * The path ends in a separator so that subfolder and file names can be appended directly.
	 */
	private static final String DIR = HttpUrl.SDPath + USER + File.separator;
	private static final String PDF = "食品添加剂使用标准（征求意见稿）.pdf";
	private static final String DOC = "食品添加剂使用标准（征求意见稿）编制说明.doc";

	@Before
	public void emptyUserFolder() {
		delete(new File(DIR));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a new row view for the position instead of reading the one on screen.
	 */
	private static String title(ListView lv, int position) {
		return text(lv.getAdapter().getView(position, null, lv), R.id.tv_dongtai_title);
	}

	/**
	 * Idling after the tab tap lets the tab switch finish before any list is checked.
	 */
	private static MainStandardActivity openNews() {
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		activity.findViewById(R.id.imageview_main4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * stateFlag picks the list to search, 3 or 2 in these tests, and et_string carries the title
	 * term.
	 */
	private static ListStateActivity search(String type, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListStateActivity.class);
		intent.putExtra("stateFlag", type);
		intent.putExtra("et_string", title);
		return Robolectric.buildActivity(ListStateActivity.class, intent).setup().get();
	}

	/**
	 * Waits for the detail scroll view to show, which marks the data as arrived, then lays out so
	 * that the attachment rows exist as list children.
	 */
	private static DongtaiDetailActivity openDetail(long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DongtaiDetailActivity.class);
		intent.putExtra("stateId", id);
		final DongtaiDetailActivity activity = Robolectric.buildActivity(DongtaiDetailActivity.class, intent).setup().get();
		waitUntil(() -> activity.findViewById(R.id.scroll_dongtai).getVisibility() == View.VISIBLE);
		layOut();
		return activity;
	}

	/** 让界面完成一次绘制（列表按适配器重新取行） */
	private static void layOut() {
		// Runs main-looper work due within 100 ms of simulated time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Returns the on-screen child, which is null before the list has laid out its rows. A child
	 * index equals the adapter position only while the list is at its top.
	 */
	private static View attachment(DongtaiDetailActivity activity, int position) {
		return ((ListView) activity.findViewById(R.id.lv_dtDetail_foot)).getChildAt(position);
	}

	@Test
	public void newsTabListsCommentsFirstThenPlansAndOpensARow() throws Exception {
		MainStandardActivity activity = openNews();
		final ListView comments = (ListView) activity.findViewById(R.id.lv_dongtai2);
		waitUntil(() -> comments.getVisibility() == View.VISIBLE);
		// The comment list shows first, with 20 rows on its first page.
		assertEquals(20, comments.getAdapter().getCount());
		assertEquals("关于征求《食品安全国家标准 食品添加剂使用标准》（征求意见稿）意见的通知", title(comments, 0));
		assertEquals("2025-06-20", text(comments.getAdapter().getView(0, null, comments), R.id.tv_dongtai_date));

		// Switching to plans hides the comment list. The first plan opens the detail screen with
		// stateId 101 as a long extra.
		activity.findViewById(R.id.tv_dt_jihua).performClick();
		final ListView plans = (ListView) activity.findViewById(R.id.lv_dongtai1);
		waitUntil(() -> plans.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, comments.getVisibility());
		assertEquals(5, plans.getAdapter().getCount());
		assertEquals("2025年度食品安全国家标准立项计划", title(plans, 0));
		shadowOf(plans).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DongtaiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(101L, next.getLongExtra("stateId", 0));
	}

	@Test
	public void newsTabLoadsTheNextPageAtTheEndOfTheList() throws Exception {
		MainStandardActivity activity = openNews();
		final ListView comments = (ListView) activity.findViewById(R.id.lv_dongtai2);
		waitUntil(() -> comments.getAdapter().getCount() == 20);
		scrollToEnd(comments);
		// The load at the end adds the last 2 rows, taking the count from 20 to 22.
		waitUntil(() -> comments.getAdapter().getCount() == 22);
		assertEquals("关于征求《食品安全国家标准 食品接触材料及制品迁移试验通则》（征求意见稿）意见的通知", title(comments, 21));
	}

	@Test
	public void newsSearchTakesTheTypedTitleAndTheActiveList() throws Exception {
		MainStandardActivity activity = openNews();
		((EditText) activity.findViewById(R.id.et_chaxun)).setText(" 乳 ");
		activity.findViewById(R.id.tv_sousuo).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListStateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("stateFlag"));
		assertEquals("乳", next.getStringExtra("et_string"));

		activity.findViewById(R.id.tv_dt_jihua).performClick();
		activity.findViewById(R.id.tv_sousuo).performClick();
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("stateFlag"));
	}

	@Test
	public void newsSearchShowsTheCountSentenceAndOpensARow() throws Exception {
		final ListStateActivity activity = search("3", "食品接触");
		waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.num).length() > 0);
		// The count line names the searched list, the term and the total.
		assertEquals("在标准征求意见中搜索食品接触,有4个结果", text(activity.getWindow().getDecorView(), R.id.num));
		ListView lv = (ListView) activity.findViewById(R.id.lv_chaxun2);
		assertEquals(4, lv.getAdapter().getCount());
		assertEquals("关于征求《食品安全国家标准 食品接触用塑料材料及制品》（征求意见稿）意见的通知", title(lv, 0));
		shadowOf(lv).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DongtaiDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(7L, next.getLongExtra("stateId", 0));
	}

	@Test
	public void newsSearchPagesOnScrollUntilNothingIsLeft() throws Exception {
		ListStateActivity activity = search("3", "征求意见");
		final ListView lv = (ListView) activity.findViewById(R.id.lv_chaxun2);
		waitUntil(() -> lv.getAdapter().getCount() == 20);
		// The count line gives the full total of 22 while the first page holds 20. The first
		// scroll adds 2 rows, and the second finds nothing more.
		assertEquals("在标准征求意见中搜索征求意见,有22个结果", text(activity.getWindow().getDecorView(), R.id.num));
		scrollToEnd(lv);
		waitUntil(() -> lv.getAdapter().getCount() == 22);
		scrollToEnd(lv);
		waitUntil(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(22, lv.getAdapter().getCount());
	}

	@Test
	public void newsSearchNamesThePlanListAndShowsNoDataForNoMatch() throws Exception {
		final ListStateActivity plans = search("2", "计划");
		waitUntil(() -> text(plans.getWindow().getDecorView(), R.id.num).length() > 0);
		assertEquals("在标准项目计划中搜索计划,有5个结果", text(plans.getWindow().getDecorView(), R.id.num));

		final ListStateActivity none = search("3", "不存在的标题");
		waitUntil(() -> text(none.getWindow().getDecorView(), R.id.num).length() > 0);
		// With no match the count is 0, the hint reads no data, and the adapter is empty.
		assertEquals("在标准征求意见中搜索不存在的标题,有0个结果", text(none.getWindow().getDecorView(), R.id.num));
		assertEquals("没有数据", text(none.getWindow().getDecorView(), R.id.tv_jiazai));
		assertEquals(0, ((ListView) none.findViewById(R.id.lv_chaxun2)).getAdapter().getCount());
	}

	@Test
	public void newsDetailShowsTitleContentAndAttachments() throws Exception {
		DongtaiDetailActivity activity = openDetail(1);
		View root = activity.getWindow().getDecorView();
		assertEquals("关于征求《食品安全国家标准 食品添加剂使用标准》（征求意见稿）意见的通知", text(root, R.id.tv_dtDetail_title));
		String content = text(root, R.id.tv_dtDetail_content);
		// The content is shown as text, with HTML tags such as <p> removed.
		assertTrue(content, content.startsWith("根据标准制修订工作安排，GB 2760"));
		assertFalse(content, content.contains("<p>"));
		assertEquals(2, ((ListView) activity.findViewById(R.id.lv_dtDetail_foot)).getAdapter().getCount());
		assertEquals(PDF, text(attachment(activity, 0), R.id.tv_title));
		assertEquals(DOC, text(attachment(activity, 1), R.id.tv_title));
		assertEquals("下 载", text(attachment(activity, 0), R.id.tv_xiazai));
	}

	@Test
	public void attachmentNeedsNetworkThenLogin() throws Exception {
		DongtaiDetailActivity activity = openDetail(1);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// The active network is saved and then cleared, so the tap sees no connection. Restoring
		// it later lets the next tap reach the login check, which comes second.
		shadowOf(cm).setActiveNetworkInfo(null);
		attachment(activity, 0).findViewById(R.id.tv_xiazai).performClick();
		assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(connected);
		attachment(activity, 0).findViewById(R.id.tv_xiazai).performClick();
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The FujianToLogin extra is the one that LoginTest uses to make the login screen return
		// to its caller.
		assertEquals("yes", next.getStringExtra("FujianToLogin"));
	}

	@Test
	public void attachmentsDownloadIntoTheNewsFolderAndOpenByType() throws Exception {
		storeLogin(1, USER);
		final DongtaiDetailActivity activity = openDetail(1);
		attachment(activity, 0).findViewById(R.id.tv_xiazai).performClick();
		// Peeking leaves the started intent in place, so it can be consumed and checked below.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		File pdf = new File(DIR + "标准动态/" + PDF);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(pdf.getAbsolutePath(), next.getData().getPath());
		// The first five bytes must form the PDF header, which proves that real file content was
		// written.
		byte[] head = new byte[5];
		try (FileInputStream in = new FileInputStream(pdf)) {
			in.read(head);
		}
		assertEquals("%PDF-", new String(head, "US-ASCII"));
		layOut();
		// Only after a new layout does the row show the downloaded label.
		assertEquals("已 下 载", text(attachment(activity, 0), R.id.tv_xiazai));

		attachment(activity, 1).findViewById(R.id.tv_xiazai).performClick();
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		next = shadowOf(activity).getNextStartedActivity();
		File doc = new File(DIR + "标准动态/" + DOC);
		// A .doc file opens with ACTION_VIEW on a file Uri and the msword type instead of the PDF
		// viewer.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(Uri.fromFile(doc), next.getData());
		assertEquals("application/msword", next.getType());
		assertTrue(doc.length() > 0);
	}

	@Test
	public void anAttachmentMovedToAnotherFolderStaysDownloaded() throws Exception {
		storeLogin(1, USER);
		// An empty file with the same name in a different subfolder of the user folder is enough
		// to count as downloaded.
		File moved = new File(DIR + "其他文件/" + PDF);
		moved.getParentFile().mkdirs();
		assertTrue(moved.createNewFile());
		DongtaiDetailActivity activity = openDetail(1);
		assertEquals("已 下 载", text(attachment(activity, 0), R.id.tv_xiazai));
		attachment(activity, 0).findViewById(R.id.tv_xiazai).performClick();
		// Tapping a downloaded row opens no dialog and starts no activity.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// 已下载的行被复用给未下载的附件
		ListView lv = (ListView) activity.findViewById(R.id.lv_dtDetail_foot);
		// Passes the downloaded row as the convertView for the second attachment. The reused view
		// must be reset to the download label.
		assertEquals("下 载", text(lv.getAdapter().getView(1, attachment(activity, 0), lv), R.id.tv_xiazai));
	}

	@Test
	public void newsWithoutAttachmentsStillShowsItsText() throws Exception {
		DongtaiDetailActivity activity = openDetail(105);
		// Item 105 has no attachments, so the attachment list is hidden while the text still
		// shows.
		assertEquals(View.GONE, activity.findViewById(R.id.lv_dtDetail_foot).getVisibility());
		assertEquals("食品微生物检验方法标准清理项目计划", text(activity.getWindow().getDecorView(), R.id.tv_dtDetail_title));
	}

	@Test
	public void anAttachmentWithoutANameIsRefusedAndItsDialogCloses() throws Exception {
		storeLogin(1, USER);
		// The first attachment of item 102 has no name. Tapping it shows a data-error toast and
		// closes the dialog it opened.
		DongtaiDetailActivity activity = openDetail(102);
		attachment(activity, 0).findViewById(R.id.tv_xiazai).performClick();
		assertEquals("数据错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
