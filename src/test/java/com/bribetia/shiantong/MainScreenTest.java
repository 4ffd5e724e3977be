/*
 * Exercises MainStandardActivity: the right-hand settings menu opened from the settings icon,
 * which of its entries demand a login, the result path back from personal settings, the logout
 * confirmation, the update dialog and its download, and exit by a double back press. Each test
 * builds a fresh activity with main(), sometimes after storeLogin so the menu shows a user name.
 * The menu checks reuse PersonalCenterTest helpers to assert whether a tap opens a screen or asks
 * for a login.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bribetia.shiantong.fragment.FragmentRightmenu;
import com.bribetia.shiantong.fragment.FragmentStandardRead;
import com.bribetia.shiantong.htttp.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MainScreenTest extends AppTestBase {

	/**
	 * Builds a new activity and takes it through create, start and resume with setup(), so its
	 * views and fragments exist.
	 */
	private MainStandardActivity main() {
		return Robolectric.buildActivity(MainStandardActivity.class).setup().get();
	}

	/** 点设置图标打开右侧菜单，返回菜单的根视图 */
	private static View openMenu(MainStandardActivity activity) {
		// The menu fragment's view exists before the tap but is not shown, so checking both states
		// proves that the tap itself opened the menu.
		View menu = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_rightmenu).getView();
		assertFalse(menu.isShown());
		activity.findViewById(R.id.imageview_main_set).performClick();
		assertTrue(menu.isShown());
		return menu;
	}

	/**
	 * Casts without a check, so id must name a TextView inside view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsIconShowsTheRightMenuAskingForLogin() {
		MainStandardActivity activity = main();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_rightmenu) instanceof FragmentRightmenu);
		View menu = openMenu(activity);
		assertEquals("登  录", text(menu, R.id.textview_set_login));
		assertEquals("当前版本：1.0", text(menu, R.id.tv_nowVersion));
		PersonalCenterTest.assertNeedsLogin(activity, R.id.relative_set_geren);
		PersonalCenterTest.assertNeedsLogin(activity, R.id.relative_set_yijian);
		PersonalCenterTest.assertNeedsLogin(activity, R.id.relative_set_resetPswd);
		PersonalCenterTest.assertNeedsLogin(activity, R.id.relative_set_zhuxiao);
		assertEquals(SettingWomenActivity.class.getName(), PersonalCenterTest.opened(activity, R.id.relative_set_women));
		assertEquals(LoginActivity.class.getName(), PersonalCenterTest.opened(activity, R.id.textview_set_login));
	}

	@Test
	public void personalSettingsFromTheMenuReturnToTheReadingTab() {
		// The login is stored before main() so that the menu label shows the user name instead of
		// the login prompt.
		storeLogin(1, "13800138000");
		MainStandardActivity activity = main();
		View menu = openMenu(activity);
		assertEquals("13800138000", text(menu, R.id.textview_set_login));
		assertEquals(SettingYijianActivity.class.getName(), PersonalCenterTest.opened(activity, R.id.relative_set_yijian));
		assertEquals(ResetPasswordActivity.class.getName(), PersonalCenterTest.opened(activity, R.id.relative_set_resetPswd));

		menu.findViewById(R.id.relative_set_geren).performClick();
		// The personal-settings entry is started for a result with request code 21. The test runs
		// that screen itself and then feeds its result back by hand through receiveResult.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(21, started.requestCode);
		assertEquals(SettingGerenActivity.class.getName(), started.intent.getComponent().getClassName());
		// 个人配置里点“注销”，带结果返回
		Activity geren = Robolectric.buildActivity(SettingGerenActivity.class, started.intent).setup().get();
		geren.findViewById(R.id.tv_geren_xiazai).performClick();
		assertTrue(geren.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(geren).getResultCode(), shadowOf(geren).getResultIntent());
		// Idling the main looper runs any main-thread work queued by the result before the tab
		// state is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// After the result the menu is closed, and the reading tab is selected, titled and holds
		// its fragment.
		assertFalse(menu.isShown());
		assertEquals("标 准 阅 读", ((TextView) activity.findViewById(R.id.textview_main_title)).getText().toString());
		assertTrue(activity.findViewById(R.id.imageview_main3).isSelected());
		assertFalse(activity.findViewById(R.id.imageview_main1).isSelected());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_standard) instanceof FragmentStandardRead);
	}

	@Test
	public void logoutFromTheMenuEndsTheLogin() {
		storeLogin(1, "13800138000");
		MainStandardActivity activity = main();
		View menu = openMenu(activity);
		menu.findViewById(R.id.relative_set_zhuxiao).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(dialog).getMessage().toString());
		// The negative button is the one that confirms logout here. loginState is then read with
		// default 1, so only a stored 0 passes.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getSharedPreferences("userInfo", 0).getInt("loginState", 1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuUpdateShowsTheDialogAndRefusesTheForeignApk() throws Exception {
		MainStandardActivity activity = main();
		final View menu = openMenu(activity);
		// The new-version marker appears only after the version check answers, so the test waits
		// for it before opening the update dialog.
		waitUntil(() -> menu.findViewById(R.id.iv_newVersion).getVisibility() == View.VISIBLE);
		menu.findViewById(R.id.relative_set_gengxin).performClick();
		final AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		final TextView content = (TextView) update.findViewById(R.id.updateContent);
		assertEquals("正在加载中...", content.getText().toString());
		// The dialog first shows a loading text and then the tip text that
		// PersonalCenterTest.tipContent() returns.
		final String tip = PersonalCenterTest.tipContent();
		waitUntil(() -> tip.equals(content.getText().toString()));
		String size = ((TextView) update.findViewById(R.id.appSize)).getText().toString();
		// The size must be digits with exactly one decimal before KB, for example 安装包大小：12.3KB.
		assertTrue(size, size.matches("安装包大小：\\d+\\.\\dKB"));

		update.findViewById(R.id.download).performClick();
		final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// The download ends in a failure toast. The progress dialog keeps its in-progress title
		// but is closed, no apk file is left under HttpUrl.SDPath, and no installer is started.
		waitUntil(() -> "下载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((TextView) loading.findViewById(R.id.tv_title)).getText().toString().startsWith("下载中...("));
		assertFalse(loading.isShowing());
		assertFalse(new File(HttpUrl.SDPath + "shiantong.apk").exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void secondBackWithinTwoSecondsLeavesTheApp() throws Exception {
		// A second activity is built so the test can check that leaving the app also finishes the
		// other open activities.
		Activity other = Robolectric.buildActivity(SyGerenActivity.class).setup().get();
		MainStandardActivity activity = main();
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 超过 2 秒再按：重新提示（返回键比较的是系统时间）
		Thread.sleep(2100);
		// Clearing the toasts here means the next assertion can pass only if a new toast was
		// shown.
		ShadowToast.reset();
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// A press inside the window finishes both this activity and the other one.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}
}
