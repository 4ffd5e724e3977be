/*
 * Robolectric tests for account screens: password reset, personal settings, completing company
 * info, the downloads row and feedback. They build activities directly, drive them by setting text
 * and performing clicks, and check toasts, shared preferences and started intents; network-backed
 * steps are awaited through waitUntil from AppTestBase, and logIn, storeLogin and
 * RegisterTest.registerUser prepare the user beforehand.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * setText fires any text watchers on the field, so checks that run while typing show their
	 * toast without a click.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void waitForToast(String text) throws Exception {
		// Passes once the most recent toast has exactly this text; the feedback test relies on its
		// success and failure texts differing.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetPasswordLogsOutAndTheNewPasswordLogsIn() throws Exception {
		LoginActivity login = logIn("13800138000", "123456");
		// The reset screen is built only after the login screen has finished.
		waitUntil(() -> login.isFinishing());
		ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(activity, R.id.et_originalPswd, "123456");
		type(activity, R.id.et_newPswd, "new_pass1");
		type(activity, R.id.et_repeatPswd, "new_pass1");
		click(activity, R.id.tv_tijiao);
		waitUntil(() -> activity.isFinishing());
		assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// loginState 0 here and 1 after the second login show the logout and the new login in the
		// userInfo preferences.
		SharedPreferences prefs = activity.getSharedPreferences("userInfo", 0);
		assertEquals(0, prefs.getInt("loginState", 1));
		// No stored value may equal the new password in plain text.
		assertFalse(prefs.getAll().containsValue("new_pass1"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is opened plainly, without the resetPassword extra.
		assertFalse(next.hasExtra("resetPassword"));

		LoginActivity again = logIn("13800138000", "new_pass1");
		waitUntil(() -> again.isFinishing());
		// prefs is read again after the second login; the same SharedPreferences object reflects
		// the new value.
		assertEquals(1, prefs.getInt("loginState", 0));
	}

	@Test
	public void resetPasswordChecksTheOriginalAndTheNewPassword() throws Exception {
		// A fresh user keeps this test independent of the password changed in the test above.
		RegisterTest.registerUser("15700002222", "123456");
		LoginActivity login = logIn("15700002222", "123456");
		waitUntil(() -> login.isFinishing());
		ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(activity, R.id.et_originalPswd, "654321");
		// The toast appears right after typing, with no click, so the original password is checked
		// as the field changes.
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_originalPswd, "12345");
		type(activity, R.id.et_newPswd, "abc123");
		type(activity, R.id.et_repeatPswd, "abc123");
		click(activity, R.id.tv_tijiao);
		assertEquals("原密码输入错误", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_originalPswd, "123456");
		type(activity, R.id.et_newPswd, "abc-12");
		// A hyphen is rejected as soon as it is typed; only digits, letters and underscores pass.
		assertEquals("请输入数字，字母，下划线类型的密码", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_newPswd, "abc12");
		type(activity, R.id.et_repeatPswd, "abc12");
		click(activity, R.id.tv_tijiao);
		// Five characters reach the length check on submit; six or more are required.
		assertEquals("请输入6位以上新密码", ShadowToast.getTextOfLatestToast());
		type(activity, R.id.et_newPswd, "abc123");
		type(activity, R.id.et_repeatPswd, "abc124");
		click(activity, R.id.tv_tijiao);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// After every rejected submit the screen stays open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void personalSettingsShowTheUserAndTheCompany() throws Exception {
		storeLogin(1, "13800138000");
		SettingGerenActivity activity = Robolectric.buildActivity(SettingGerenActivity.class).setup().get();
		assertEquals("用户名称：13800138000", text(activity, R.id.textview_geren_zhanghao));
		assertEquals("13800138000", text(activity, R.id.tv_geren_name));
		// Company name and address arrive later than the phone fields, so the test waits on the
		// name before reading the address.
		waitUntil(() -> "示例食品有限公司".equals(text(activity, R.id.tv_geren_mingchen)));
		assertEquals("上海市浦东新区示例路1号", text(activity, R.id.tv_geren_dizhi));
		click(activity, R.id.tv_geren_xiaoxi);
		assertEquals(XiaoxiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void completeCompanyInfoIsSavedAndShown() throws Exception {
		int userId = RegisterTest.registerUser("15900001111", "abc123");
		storeLogin(userId, "15900001111");
		SettingGerenActivity settings = Robolectric.buildActivity(SettingGerenActivity.class).setup().get();
		click(settings, R.id.tv_geren_wanshan);
		// The form is started for a result, and the same intent is used to build it and later to
		// route its result back.
		ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(WanshanActivity.class.getName(), started.intent.getComponent().getClassName());
		WanshanActivity form = Robolectric.buildActivity(WanshanActivity.class, started.intent).setup().get();
		click(form, R.id.tv_wanshan_tijiao);
		// Empty fields are checked in order: unit name first, then address.
		assertEquals("单位名称不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_wanshan_danwei, "青山乳业有限公司");
		click(form, R.id.tv_wanshan_tijiao);
		assertEquals("单位地址不能为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_wanshan_dizhi, "杭州市西湖区青山路8号");
		type(form, R.id.et_wanshan_bumen, "质检部");
		click(form, R.id.tv_wanshan_tijiao);
		waitUntil(() -> form.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit finishes the form with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Feeding the form's result back updates the settings fields without a reload.
		shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("青山乳业有限公司", text(settings, R.id.tv_geren_mingchen));
		assertEquals("杭州市西湖区青山路8号", text(settings, R.id.tv_geren_dizhi));

		// A newly built settings screen loading the same values shows they were saved, not just
		// passed back.
		SettingGerenActivity again = Robolectric.buildActivity(SettingGerenActivity.class).setup().get();
		waitUntil(() -> "青山乳业有限公司".equals(text(again, R.id.tv_geren_mingchen)));
		assertEquals("杭州市西湖区青山路8号", text(again, R.id.tv_geren_dizhi));
	}

	@Test
	public void downloadsRowReturnsToTheMenuOrOpensTheReadingTab() {
		storeLogin(1, "13800138000");
		SettingGerenActivity fromMenu = Robolectric.buildActivity(SettingGerenActivity.class).setup().get();
		click(fromMenu, R.id.tv_geren_xiazai);
		// Without the isShouYe extra the screen just finishes with RESULT_OK.
		assertTrue(fromMenu.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fromMenu).getResultCode());

		Intent intent = new Intent().putExtra("isShouYe", true);
		SettingGerenActivity fromHome = Robolectric.buildActivity(SettingGerenActivity.class, intent).setup().get();
		click(fromHome, R.id.tv_geren_xiazai);
		// With isShouYe true it instead starts MainStandardActivity with ShouyeToMain3 set to
		// "yes" and finishes.
		Intent main = shadowOf(fromHome).getNextStartedActivity();
		assertEquals(MainStandardActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("yes", main.getStringExtra("ShouyeToMain3"));
		assertTrue(fromHome.isFinishing());
	}

	@Test
	public void feedbackIsSentAndTheFieldCleared() throws Exception {
		storeLogin(1, "13800138000");
		SettingYijianActivity activity = Robolectric.buildActivity(SettingYijianActivity.class).setup().get();
		type(activity, R.id.edittext_setting_yijian, "希望增加地方标准的查询");
		click(activity, R.id.textview_yijian_titiao);
		waitForToast("意见反馈成功");
		// A successful send clears the text.
		assertEquals("", text(activity, R.id.edittext_setting_yijian));
		// Submitting the now empty field yields the failure toast.
		click(activity, R.id.textview_yijian_titiao);
		waitForToast("意见反馈失败");
	}
}
