/*
 * Exercises the reading tab of MainStandardActivity over one user's folder under HttpUrl.SDPath.
 * It covers the folder tree, opening files, deleting checked files, moving a file through the
 * folder picker, and adding, renaming and deleting folders. Each test begins with that folder
 * emptied and writes small files whose content is their own relative path, so a file's length
 * shows where its content came from. Tree rows are found by the text of their
 * item_tree_tv_standard view and clicked through the nearest ancestor that has a listener; popup
 * controls are looked up in the shadow window manager's views, newest first.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bribetia.shiantong.htttp.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ReadingTest extends AppTestBase {
	private static final String USER = "13800138000";
	/**
	 * Ends with a separator so relative paths can be appended directly.
	 */
	private static final String DIR = HttpUrl.SDPath + USER + File.separator;

	@Before
	public void emptyUserFolder() {
		// Runs before each test, so the counts in row labels reflect only the files that test
		// writes.
		delete(new File(DIR));
	}

	private static File file(String path) throws Exception {
		File f = new File(DIR + path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The content is the UTF-8 bytes of the relative path, so the length identifies the
			// content: "标准下载/a.pdf" is 4×3 + 1 + 5 = 18 bytes.
			out.write(path.getBytes("UTF-8"));
		}
		return f;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainStandardActivity openReading() {
		storeLogin(1, USER);
		MainStandardActivity activity = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		// imageview_main3 switches to the reading tab; idling lets the tree be built before any
		// rows are searched.
		activity.findViewById(R.id.imageview_main3).performClick();
		idle();
		return activity;
	}

	private static TextView findRowText(View v, String text) {
		// Only views with id item_tree_tv_standard can match, so titles and other labels with the
		// same text are ignored; the first match in depth-first order wins.
		if (v.getId() == R.id.item_tree_tv_standard && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = findRowText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** 树中显示该文字的节点（点击、长按由树视图接在节点视图上） */
	private static View row(Activity activity, String text) {
		View v = findRowText(activity.findViewById(R.id.framelayout_standard), text);
		assertNotNull(text, v);
		// Listeners sit on a container of the text rather than on the text itself, so this climbs
		// to the first ancestor that has a click listener.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static boolean hasRow(Activity activity, String text) {
		return findRowText(activity.findViewById(R.id.framelayout_standard), text) != null;
	}

	/** 弹出窗口中的控件，最近弹出的优先；没有时为 null */
	private static View popup(Activity activity, int id) {
		// getViews lists the views added through the activity's window manager, popups included;
		// scanning from the end returns the control from the most recently added one.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		for (int i = views.size() - 1; i >= 0; i--) {
			View v = views.get(i).findViewById(id);
			if (v != null) return v;
		}
		return null;
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	private static void check(Activity activity, String file) {
		// Expects the row's checkbox to be visible, as it is once a long press has started
		// selection.
		View box = row(activity, file).findViewById(R.id.item_tree_cb);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
	}

	/** 长按文件后点“移动”，返回文件夹表格 */
	private static GridView openFolderPicker(Activity activity, String file, boolean checkIt) {
		row(activity, file).performLongClick();
		// With checkIt false no file is checked, which the move test uses for its no-file-selected
		// case.
		if (checkIt) check(activity, file);
		popup(activity, R.id.popwindow_btn_move).performClick();
		idle();
		return (GridView) popup(activity, R.id.popwindow_gv);
	}

	private static int folderPosition(GridView gv, String name) {
		// Stops before the last cell, which is the add-folder cell rather than a File; returns -1
		// when no folder has that name.
		for (int i = 0; i < gv.getAdapter().getCount() - 1; i++) {
			if (name.equals(((File) gv.getAdapter().getItem(i)).getName())) return i;
		}
		return -1;
	}

	private static AlertDialog folderDialog(GridView gv, int position, String name) {
		// The last cell opens the new-folder dialog through an item click. Any other cell opens
		// the rename/delete dialog through a long click, called directly with a null view and the
		// position as id.
		if (position == gv.getAdapter().getCount() - 1) {
			shadowOf(gv).performItemClick(position);
		} else {
			gv.getOnItemLongClickListener().onItemLongClick(gv, null, position, position);
		}
		// The latest alert dialog is the one just opened; its custom view is an EditText, filled
		// in before the caller presses a button.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView()).setText(name);
		return dialog;
	}

	@Test
	public void readingTabShowsTheUserFoldersAndOpensTheirFiles() throws Exception {
		File pdf = file("标准下载/GB 2760-2014   食品添加剂使用标准.pdf");
		File doc = file("其他文件/编制说明.doc");
		MainStandardActivity activity = openReading();
		assertEquals("标 准 阅 读", ((TextView) activity.findViewById(R.id.textview_main_title)).getText().toString());
		// The screen creates the 标准动态 folder even though the test wrote none, and each row reads
		// name(count).
		assertTrue(new File(DIR + "标准动态").isDirectory());
		assertTrue(hasRow(activity, "标准动态(0)"));

		// Clicking a folder row expands it so that its files get rows.
		row(activity, "标准下载(1)").performClick();
		row(activity, pdf.getName()).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
		// A PDF goes to MuPDFActivity with the file's path as the intent data.
		assertEquals(pdf.getAbsolutePath(), next.getData().getPath());

		row(activity, "其他文件(1)").performClick();
		row(activity, doc.getName()).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		// Other files, such as this .doc, go to a generic ACTION_VIEW with a file URI and the MIME
		// type for Word documents.
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals(Uri.fromFile(doc), next.getData());
		assertEquals("application/msword", next.getType());
	}

	@Test
	public void longPressDeletesOnlyTheCheckedFiles() throws Exception {
		file("标准下载/a.pdf");
		file("标准下载/b.pdf");
		File kept = file("标准下载/c.pdf");
		MainStandardActivity activity = openReading();
		row(activity, "标准下载(3)").performClick();
		// The long press opens the action popup and shows the checkboxes; only a and b are checked
		// afterwards.
		row(activity, "a.pdf").performLongClick();
		check(activity, "a.pdf");
		check(activity, "b.pdf");
		popup(activity, R.id.popwindow_btn_del).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除吗", ((ShadowAlertDialog) Shadow.extract(dialog)).getTitle().toString());
		// The positive button confirms the deletion.
		press(dialog, DialogInterface.BUTTON_POSITIVE);

		assertFalse(new File(DIR + "标准下载/a.pdf").exists());
		assertFalse(new File(DIR + "标准下载/b.pdf").exists());
		assertTrue(kept.exists());
		// The popup is gone after deleting, and the folder row's count drops from 3 to 1.
		assertNull(popup(activity, R.id.popwindow_btn_del));
		assertTrue(hasRow(activity, "标准下载(1)"));
	}

	@Test
	public void moveTakesTheCheckedFileIntoTheChosenFolder() throws Exception {
		File pdf = file("标准下载/a.pdf");
		MainStandardActivity activity = openReading();
		row(activity, "标准下载(1)").performClick();
		GridView gv = openFolderPicker(activity, "a.pdf", false);
		// No file was checked, so choosing a folder only shows the no-selection toast and the file
		// stays where it is.
		shadowOf(gv).performItemClick(folderPosition(gv, "其他文件"));
		idle();
		assertEquals("未选择文件", ShadowToast.getTextOfLatestToast());
		assertTrue(pdf.exists());

		// 移到所在的文件夹：文件不变
		row(activity, "标准下载(1)").performClick();
		// Each round expands the folder again and reopens the picker, this time with the file
		// checked.
		gv = openFolderPicker(activity, "a.pdf", true);
		shadowOf(gv).performItemClick(folderPosition(gv, "标准下载"));
		idle();
		// The file is still 18 bytes at the same path.
		assertEquals("标准下载/a.pdf".getBytes("UTF-8").length, pdf.length());

		row(activity, "标准下载(1)").performClick();
		gv = openFolderPicker(activity, "a.pdf", true);
		shadowOf(gv).performItemClick(folderPosition(gv, "其他文件"));
		idle();
		assertFalse(pdf.exists());
		// The moved file keeps its 18 bytes of content under the new folder.
		assertEquals("标准下载/a.pdf".getBytes("UTF-8").length, new File(DIR + "其他文件/a.pdf").length());
		assertTrue(hasRow(activity, "其他文件(1)"));
		assertTrue(hasRow(activity, "标准下载(0)"));
	}

	@Test
	public void folderPickerAddsRenamesAndDeletesFolders() throws Exception {
		file("标准下载/a.pdf");
		MainStandardActivity activity = openReading();
		row(activity, "标准下载(1)").performClick();
		GridView gv = openFolderPicker(activity, "a.pdf", false);
		// Three default folders plus the add cell at index 3.
		assertEquals(4, gv.getAdapter().getCount());
		// 长按“添加”格子不打开编辑框
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		gv.getOnItemLongClickListener().onItemLongClick(gv, null, 3, 3);
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		// “确定”在 negative 按钮上
		press(folderDialog(gv, 3, ""), DialogInterface.BUTTON_NEGATIVE);
		// An empty name is refused.
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		press(folderDialog(gv, 3, "标准下载"), DialogInterface.BUTTON_NEGATIVE);
		// The name of an existing folder is refused.
		assertEquals("文件夹已存在", ShadowToast.getTextOfLatestToast());
		press(folderDialog(gv, 3, "资料"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(DIR + "资料").isDirectory());
		// The new folder is created on disk and the grid grows to 5 cells.
		assertEquals(5, gv.getAdapter().getCount());

		// In the rename dialog the positive button renames; an unchanged name is refused.
		press(folderDialog(gv, folderPosition(gv, "资料"), "资料"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("重命名失败名称相同或为空", ShadowToast.getTextOfLatestToast());
		// A successful rename replaces the folder on disk and keeps the cell count at 5.
		press(folderDialog(gv, folderPosition(gv, "资料"), "资料库"), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(DIR + "资料").exists());
		assertTrue(new File(DIR + "资料库").isDirectory());
		assertEquals(5, gv.getAdapter().getCount());

		// The neutral button deletes the folder whatever text was typed, and the grid shrinks back
		// to 4 cells.
		press(folderDialog(gv, folderPosition(gv, "资料库"), ""), DialogInterface.BUTTON_NEUTRAL);
		assertFalse(new File(DIR + "资料库").exists());
		assertEquals(4, gv.getAdapter().getCount());
	}

	@Test
	public void onlyAddedFoldersCanBeDeletedFromTheTree() throws Exception {
		// A file in a folder outside the defaults yields a user-added folder holding one file.
		file("资料/x.pdf");
		MainStandardActivity activity = openReading();
		// Long-pressing a default folder shows no delete button.
		for (String name : new String[] { "标准下载(0)", "标准动态(0)", "其他文件(0)" }) {
			row(activity, name).performLongClick();
			assertNull(name, popup(activity, R.id.popwindow_btn_del));
		}
		row(activity, "资料(1)").performLongClick();
		TextView del = (TextView) popup(activity, R.id.popwindow_btn_del);
		assertEquals("删除文件夹", del.getText().toString());
		del.performClick();
		// Confirming removes the folder together with its file and its row, and leaves the default
		// folders in place.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(DIR + "资料").exists());
		assertFalse(hasRow(activity, "资料(1)"));
		assertTrue(new File(DIR + "标准下载").isDirectory());
	}
}
