/*
 * Checks the standard detail screens ChaxunActivity (long extra cxid), ChaxunActivity2 (long extra
 * idChaxun) and StandardDetail against stub-server data. It covers the fields shown, the links
 * between replaced and replacing standards, the download label, the login required to download,
 * and downloading a PDF into the user's 标准下载 folder before opening it in MuPDFActivity. The whole
 * HttpUrl.SDPath tree is removed around each test, so only files a test writes count as
 * downloaded.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.model.StandardRelation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class StandardDetailTest extends AppTestBase {

	@Before
	@After
	public void clearUserFolders() {
		// Annotated with both @Before and @After, so every test starts and ends with no user
		// folders at all.
		delete(new File(HttpUrl.SDPath));
	}

	private static <T extends Activity> T open(Class<T> screen, String extra, long id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, id);
		final T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The test treats the scroll view turning visible as the sign that the details have been
		// filled in.
		waitUntil(() -> activity.findViewById(R.id.scrollview_cx).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Intent started(final Activity activity) throws Exception {
		// peek leaves the intent queued; get then consumes it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheStandardAndOpensTheOneItReplaced() throws Exception {
		ChaxunActivity activity = open(ChaxunActivity.class, "cxid", 1);
		// The loading label is hidden once the details show.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_jiazai).getVisibility());
		assertEquals("GB 2760-2014   食品安全国家标准 食品添加剂使用标准", text(activity, R.id.tv_cx_title));
		assertEquals("国家标准", text(activity, R.id.tv1_cx));
		assertEquals("2014-12-24", text(activity, R.id.tv2_cx));
		assertEquals("2015-05-24", text(activity, R.id.tv3_cx));
		assertEquals("现行", text(activity, R.id.tv4_cx));
		assertTrue(text(activity, R.id.tv7_cx).startsWith("规定了食品添加剂的使用原则"));
		assertEquals("下 载 文 本", text(activity, R.id.tv_cxXiazai));
		// Linear5_cx lists replacing standards and Linear6_cx lists replaced ones; id 1 has none
		// of the first kind and one of the second.
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.Linear5_cx)).getChildCount());
		LinearLayout replaced = (LinearLayout) activity.findViewById(R.id.Linear6_cx);
		assertEquals(1, replaced.getChildCount());
		assertEquals("GB 2760-2011", ((TextView) replaced.getChildAt(0)).getText().toString());
		replaced.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunActivity.class.getName(), next.getComponent().getClassName());
		// The link reopens the same screen with the target's id as a long extra: id 1 leads to id
		// 2.
		assertEquals(2L, next.getLongExtra("cxid", 0));
	}

	@Test
	public void detailOfARowOpensTheReplacingStandardAndHasNoTextWithoutAFile() throws Exception {
		ChaxunActivity2 activity = open(ChaxunActivity2.class, "idChaxun", 2);
		assertEquals("GB 2760-2011   食品安全国家标准 食品添加剂使用标准", text(activity, R.id.tv_cx_title));
		assertEquals("废止", text(activity, R.id.tv4_cx));
		assertEquals("2011-04-20", text(activity, R.id.tv2_cx));
		// Without a file the download label says no text is available, and the replacing link
		// leads back to id 1.
		assertEquals("暂 无 文 本", text(activity, R.id.tv_cxXiazai));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.Linear6_cx)).getChildCount());
		LinearLayout replacing = (LinearLayout) activity.findViewById(R.id.Linear5_cx);
		assertEquals("GB 2760-2014", ((TextView) replacing.getChildAt(0)).getText().toString());
		replacing.getChildAt(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChaxunActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(1L, next.getLongExtra("idChaxun", 0));
	}

	@Test
	public void downloadNeedsLogin() throws Exception {
		// Both screens are opened on id 1 while logged out.
		for (Activity activity : new Activity[] { open(ChaxunActivity.class, "cxid", 1),
				open(ChaxunActivity2.class, "idChaxun", 1) }) {
			activity.findViewById(R.id.tv_cxXiazai).performClick();
			assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			// The login screen receives LoadToLogin set to "yes".
			assertEquals("yes", login.getStringExtra("LoadToLogin"));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		// SDPath is not created when the download is refused.
		assertFalse(new File(HttpUrl.SDPath).exists());
	}

	@Test
	public void downloadSavesThePdfInTheUserFolderWithProgressAndOpensIt() throws Exception {
		storeLogin(1, "13800138000");
		ChaxunActivity activity = open(ChaxunActivity.class, "cxid", 33);
		activity.findViewById(R.id.tv_cxXiazai).performClick();
		// The progress dialog is showing as soon as the download starts.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Intent view = started(activity);
		// The file is saved as user folder, then 标准下载, then the standard number, three spaces, the
		// title and .pdf.
		File pdf = new File(HttpUrl.SDPath + "13800138000/标准下载/GB-T 191-2008   包装储运图示标志.pdf");
		assertEquals(MuPDFActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
		assertFalse(dialog.isShowing());
		ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progressbar);
		// Max and progress both equal the file's byte length, so the bar was filled to the end.
		assertEquals(pdf.length(), progress.getMax());
		assertEquals(pdf.length(), progress.getProgress());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_title)).getText().toString().startsWith("下载中...("));
		// The download label switches to the downloaded text.
		assertEquals("已 下 载", text(activity, R.id.tv_cxXiazai));

		ChaxunActivity2 row = open(ChaxunActivity2.class, "idChaxun", 17);
		row.findViewById(R.id.tv_cxXiazai).performClick();
		// ChaxunActivity2 uses the same naming and opens the saved file in MuPDFActivity.
		view = started(row);
		assertEquals(MuPDFActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(HttpUrl.SDPath + "13800138000/标准下载/GB 4806.7-2023   食品安全国家标准 食品接触用塑料材料及制品.pdf",
				view.getData().getPath());
		assertTrue(new File(view.getData().getPath()).length() > 0);
	}

	@Test
	public void aFileAnywhereInTheUserFolderCountsAsDownloaded() throws Exception {
		storeLogin(1, "13800138000");
		// A matching file counts even inside a nested folder under 其他文件 in the current user's
		// folder.
		File moved = new File(HttpUrl.SDPath + "13800138000/其他文件/资料/GB 2762-2022   食品安全国家标准 食品中污染物限量.pdf");
		moved.getParentFile().mkdirs();
		Files.write(moved.toPath(), "%PDF".getBytes("US-ASCII"));
		// A file under another user's folder does not count for the current user.
		File otherUser = new File(HttpUrl.SDPath + "13900000000/标准下载/GB 2763-2021   食品安全国家标准 食品中农药最大残留限量.pdf");
		otherUser.getParentFile().mkdirs();
		Files.write(otherUser.toPath(), "%PDF".getBytes("US-ASCII"));

		assertEquals("已 下 载", text(open(ChaxunActivity.class, "cxid", 5), R.id.tv_cxXiazai));
		assertEquals("已 下 载", text(open(ChaxunActivity2.class, "idChaxun", 5), R.id.tv_cxXiazai));
		// The test expects id 5 to match the moved file on both screens, while id 7 matches only
		// the other user's file and keeps the download label.
		assertEquals("下 载 文 本", text(open(ChaxunActivity.class, "cxid", 7), R.id.tv_cxXiazai));
	}

	@Test
	public void standardDetailOfARelationShowsItsFieldsAndDownloadsAfterLogin() throws Exception {
		// The relation passed as an extra carries id 17, the number and the title; the title extra
		// fills the header.
		StandardRelation relation = new StandardRelation();
		relation.setSTANDARD_ID("17");
		relation.setSTANDARD_NO("GB 4806.7-2023");
		relation.setCN_TITLE("食品安全国家标准 食品接触用塑料材料及制品");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StandardDetail.class)
				.putExtra("StandardRelation", relation).putExtra("title", "饮料用PET瓶");
		final StandardDetail activity = Robolectric.buildActivity(StandardDetail.class, intent).setup().get();
		waitUntil(() -> text(activity, R.id.standard_type).length() > 0);
		Dialog waiting = ShadowDialog.getLatestDialog();
		// Once standard_type is filled, the loading dialog must already be closed.
		assertFalse(waiting.isShowing());
		assertEquals("饮料用PET瓶", text(activity, R.id.textview_title));
		assertEquals("食品安全国家标准 食品接触用塑料材料及制品", text(activity, R.id.cn_title));
		assertEquals("国家标准", text(activity, R.id.standard_type));
		assertEquals("现行", text(activity, R.id.standard_status));
		assertEquals("2023-09-06", text(activity, R.id.release_date));
		assertEquals("2024-09-06", text(activity, R.id.apply_begindate));
		assertTrue(text(activity, R.id.replace_listn).contains("GB 4806.7-2016"));
		assertTrue(text(activity, R.id.introduction).length() > 0);

		activity.findViewById(R.id.btn_download).performClick();
		// This screen's login toast ends with an exclamation mark, and no screen is started.
		assertEquals("请先登录账号!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Storing the login without rebuilding the activity is enough, so the login state is read
		// when the button is clicked.
		storeLogin(1, "13800138000");
		activity.findViewById(R.id.btn_download).performClick();
		Intent view = started(activity);
		// the download's own progress dialog, shown on start and closed when done
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != waiting && dialog instanceof ProgressDialog);
		// Here the file is named only by the Chinese title plus .pdf, without the standard number
		// that the Chaxun screens put first.
		File pdf = new File(HttpUrl.SDPath + "13800138000/标准下载/食品安全国家标准 食品接触用塑料材料及制品.pdf");
		assertEquals(MuPDFActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(pdf.getAbsolutePath(), view.getData().getPath());
		// The progress dialog's max equals the downloaded file's byte length.
		assertEquals(pdf.length(), ((ProgressDialog) dialog).getMax());
		assertFalse(dialog.isShowing());
	}
}
