/*
 * Checks StandardDetailActivity, the detail screen for one law, against data from the test server:
 * its fields, the main document download and the attachment list. Before each test a user is
 * stored as logged in. The files in that user's law folder are then deleted, so downloads start
 * fresh; the folder path is HttpUrl.APP_PATH_SAVE_FILE_LAW formatted with the user name. open
 * builds the screen with a standardId and title and waits until the scroll view is shown.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.law.StandardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class LawDetailTest extends AppTestBase {

	private static final String USER = "13800138000";
	private static final String TITLE = "中华人民共和国食品安全法实施条例（2019年修订）";
	private File folder;

	@Before
	public void logIn() {
		storeLogin(1, USER);
		folder = new File(String.format(HttpUrl.APP_PATH_SAVE_FILE_LAW, USER));
		File[] files = folder.listFiles();
		// Only direct files are deleted and the folder itself stays. When listFiles returns null
		// because the folder is absent, the loop is skipped.
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	private static StandardDetailActivity open(int lawId, String title) throws Exception {
		Intent intent = new Intent().putExtra("standardId", lawId).putExtra("title", title);
		final StandardDetailActivity activity = Robolectric.buildActivity(StandardDetailActivity.class, intent).setup().get();
		waitUntil(() -> activity.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
		return activity;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void lawDetailShowsItsFieldsAndDownloadsThePdfForTheWpsReader() throws Exception {
		// Starting an activity no installed app can handle now fails instead of being recorded.
		// Opening the downloaded file therefore finds no handler, and the test waits for the toast
		// that begins with 未安装word组件.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		StandardDetailActivity activity = open(8, TITLE);
		assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
		assertEquals(TITLE, text(activity.findViewById(R.id.tv_title)));
		assertEquals("国务院", text(activity.findViewById(R.id.tv1)));
		assertEquals("2019-10-11", text(activity.findViewById(R.id.tv2)));
		assertEquals("2019-12-01", text(activity.findViewById(R.id.tv3)));
		// The fourth field is empty in this law's data and must show as empty text.
		assertEquals("", text(activity.findViewById(R.id.tv4)));
		assertEquals("现行", text(activity.findViewById(R.id.tv5)));
		assertEquals("国务院令第721号。", text(activity.findViewById(R.id.tv6)));
		assertEquals(2, ((ListView) activity.findViewById(R.id.lv_fujian)).getAdapter().getCount());
		assertEquals("下载文档", text(activity.findViewById(R.id.tv_download)));

		activity.findViewById(R.id.tv_download).performClick();
		// The download runs off the main thread, so the wait ends on the final toast, and the
		// success toast must have appeared before it.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("未安装word组件"));
		assertTrue(ShadowToast.showedToast("下载成功"));
		File pdf = new File(folder, TITLE + ".pdf");
		// ISO-8859-1 maps each byte to one char, so the first four chars are exactly the %PDF
		// signature bytes.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

		// coming back, the file on disk is opened instead of downloaded again
		StandardDetailActivity again = open(8, TITLE);
		// A second screen for the same law finds the saved PDF and labels the button to open it.
		assertEquals("打开文档", text(again.findViewById(R.id.tv_download)));
	}

	@Test
	public void lawWithoutTextOrAttachmentsShowsNoTextAndHidesTheAttachmentPart() throws Exception {
		StandardDetailActivity activity = open(7, "中华人民共和国动物防疫法（2021年修订）");
		// With no text the button reads 暂无文本 and takes no clicks. With no attachments the heading
		// and divider are gone and the list is empty.
		assertEquals("暂无文本", text(activity.findViewById(R.id.tv_download)));
		assertFalse(activity.findViewById(R.id.tv_download).isClickable());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_fujian).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.line2).getVisibility());
		assertEquals(0, ((ListView) activity.findViewById(R.id.lv_fujian)).getAdapter().getCount());
	}

	@Test
	public void attachmentDownloadsIntoTheUsersLawFolderAndOpens() throws Exception {
		StandardDetailActivity activity = open(8, TITLE);
		ListView lv = (ListView) activity.findViewById(R.id.lv_fujian);
		// Rows are built from the adapter. The row is rebuilt later because its label depends on
		// whether the file is already on disk.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("实施条例新旧条文对照.doc", text(row.findViewById(R.id.tv_fujianTitle)));
		assertEquals("下载附件", text(row.findViewById(R.id.tv_loading)));
		row.findViewById(R.id.tv_loading).performClick();
		waitUntil(() -> ShadowToast.showedToast("下载成功"));
		File doc = new File(folder, "实施条例新旧条文对照.doc");
		assertTrue(new String(Files.readAllBytes(doc.toPath()), "UTF-8").contains("实施条例新旧条文对照.doc"));
		// After saving, the app opens the file with ACTION_VIEW on a file Uri of the saved path.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(doc), view.getData());

		// the row now opens the file it has
		row = lv.getAdapter().getView(0, null, lv);
		assertEquals("打开附件", text(row.findViewById(R.id.tv_loading)));
		row.findViewById(R.id.tv_loading).performClick();
		assertEquals(Uri.fromFile(doc), shadowOf(activity).getNextStartedActivity().getData());
	}
}
