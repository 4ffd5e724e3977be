/*
 * Drives the personal-center screen SyGerenActivity under Robolectric, both logged out and logged
 * in. It checks which rows demand login, which screens their clicks start, the logout confirmation
 * and its effect on the userInfo preferences, the about page, and the update check against the
 * stub server's version data. Started intents come from the activity shadow, while toasts and
 * alert dialogs come from Robolectric's static shadows, so each check reads the most recent one.
 * assertNeedsLogin, opened, tipContent and shows are package-private statics.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bribetia.shiantong.htttp.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

import stubserver.StubServer;

public class PersonalCenterTest extends AppTestBase {

	private SyGerenActivity center() {
		return Robolectric.buildActivity(SyGerenActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 点一行后应只出现“请先登录账号”，不打开别的界面 */
	static void assertNeedsLogin(Activity activity, int row) {
		// Clearing earlier toasts stops a stale message from satisfying the check below.
		ShadowToast.reset();
		activity.findViewById(row).performClick();
		assertEquals("请先登录账号", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity also consumes the intent, so null here means this click started
		// nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	static String opened(Activity activity, int row) {
		activity.findViewById(row).performClick();
		// Consumes the started intent and returns its class name; if the click started nothing,
		// this throws a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** 服务器数据里的新版本说明 */
	static String tipContent() {
		// The \A delimiter makes next() return the whole classpath resource as one token, which
		// fastjson parses to pick version.tipContent.
		Scanner s = new Scanner(StubServer.class.getResourceAsStream("/stubserver/data.json"), "UTF-8").useDelimiter("\\A");
		return JSON.parseObject(s.next()).getJSONObject("version").getString("tipContent");
	}

	@Test
	public void loggedOutCenterAsksForLoginFirst() {
		SyGerenActivity activity = center();
		assertEquals("登  录", text(activity, R.id.SHtextview_set_login));
		assertEquals("当前版本：1.0", text(activity, R.id.tv_nowVersion));
		assertNeedsLogin(activity, R.id.SHrelative_set_geren);
		assertNeedsLogin(activity, R.id.SHrelative_set_yijian);
		assertNeedsLogin(activity, R.id.SHrelative_set_password);
		assertNeedsLogin(activity, R.id.SHrelative_set_zhuxiao);
		// None of the four guarded rows, the logout row included, may open a confirmation dialog
		// while logged out.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginActivity.class.getName(), opened(activity, R.id.SHtextview_set_login));
		// The login label starts LoginActivity and finishes the center screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedInCenterOpensTheUsersScreensAndLogsOut() {
		storeLogin(1, "13800138000");
		SyGerenActivity activity = center();
		assertEquals("13800138000", text(activity, R.id.SHtextview_set_login));
		activity.findViewById(R.id.SHrelative_set_geren).performClick();
		Intent geren = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingGerenActivity.class.getName(), geren.getComponent().getClassName());
		assertTrue(geren.getBooleanExtra("isShouYe", false));
		assertEquals(SettingYijianActivity.class.getName(), opened(activity, R.id.SHrelative_set_yijian));
		assertEquals(ResetPasswordActivity.class.getName(), opened(activity, R.id.SHrelative_set_password));

		// Preferences are taken before logout. The defaults in the two loginState checks below are
		// the opposite of the expected values (0 when expecting 1, then 1 when expecting 0), so a
		// missing key fails both.
		SharedPreferences prefs = activity.getSharedPreferences("userInfo", 0);
		activity.findViewById(R.id.SHrelative_set_zhuxiao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
		// The positive button carries the cancel label; pressing it keeps loginState at 1 and
		// leaves the screen open.
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click posted before the assertions read the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs.getInt("loginState", 0));
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.SHrelative_set_zhuxiao).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button confirms: loginState drops to 0, userName becomes "nouser" and the
		// screen finishes.
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, prefs.getInt("loginState", 1));
		assertEquals("nouser", prefs.getString("userName", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aboutUsIsAStaticPageWithBack() {
		SyGerenActivity activity = center();
		activity.findViewById(R.id.SHrelative_set_women).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingWomenActivity.class.getName(), next.getComponent().getClassName());
		// The about page is built from the captured intent, so it receives exactly what the center
		// sent.
		Activity women = Robolectric.buildActivity(SettingWomenActivity.class, next).setup().get();
		assertTrue(shows(women.getWindow().getDecorView(), "关于我们"));
		women.findViewById(R.id.imageview_back_women).performClick();
		assertTrue(women.isFinishing());
	}

	static boolean shows(View view, String text) {
		// Depth-first search. A TextView with the exact text answers with isShown(), so a hidden
		// match gives false for that branch while the parent's loop goes on to its siblings. A
		// non-matching view that is not a ViewGroup gives false.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view.isShown();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void newVersionShowsTheUpdateDialogAndTheForeignApkIsRefused() throws Exception {
		final SyGerenActivity activity = center();
		// The new-version marker turning visible shows that the version answer has arrived before
		// the update row is clicked.
		waitUntil(() -> activity.findViewById(R.id.iv_newVersion).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.SHrelative_set_gengxin).performClick();
		final AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		final TextView content = (TextView) update.findViewById(R.id.updateContent);
		// The dialog shows a loading placeholder first and is filled with the stub data's
		// tipContent later.
		assertEquals("正在加载中...", content.getText().toString());
		final String tip = tipContent();
		waitUntil(() -> tip.equals(content.getText().toString()));
		String size = ((TextView) update.findViewById(R.id.appSize)).getText().toString();
		// The size label must end in digits, one decimal and KB, for example 12.3KB after the
		// label prefix.
		assertTrue(size, size.matches("安装包大小：\\d+\\.\\dKB"));

		File apk = new File(HttpUrl.SDPath + "shiantong.apk");
		// Download closes the update dialog and leaves a progress dialog showing in its place.
		update.findViewById(R.id.download).performClick();
		assertFalse(update.isShowing());
		final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(loading.isShowing());
		waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// 安装包已下载完（进度到达），但签名不同：删除，不打开安装程序
		assertTrue(((TextView) loading.findViewById(R.id.tv_title)).getText().toString().startsWith("下载中...("));
		assertFalse(loading.isShowing());
		assertFalse(apk.exists());
		// Besides the file being removed and the progress dialog closed, no installer or other
		// activity is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sameVersionIsReportedAsLatest() throws Exception {
		// Setting the installed versionCode to 2 on the shadow package info before the activity is
		// built makes the check report the latest version instead of showing the update marker.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		final SyGerenActivity activity = center();
		// 版本应答到达之前点“同步更新”没有反应
		waitUntil(() -> {
			// The click sits inside the condition, so it is repeated on each evaluation until the
			// toast appears.
			activity.findViewById(R.id.SHrelative_set_gengxin).performClick();
			return "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast());
		});
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_newVersion).getVisibility());
		// The marker is expected to be INVISIBLE rather than GONE, and no update dialog may have
		// been shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
