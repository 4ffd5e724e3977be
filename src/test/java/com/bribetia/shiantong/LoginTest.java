/*
 * Drives LoginActivity under Robolectric through helpers inherited from AppTestBase. It checks
 * where a successful login goes, what it stores in the userInfo preferences, how a rejected
 * password is reported, and how the customer-service panel is toggled. Login answers arrive
 * asynchronously, so each outcome is given to waitUntil as a condition instead of being asserted
 * at once.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void logInStoresTheUserAndOpensTheMainScreen() throws Exception {
		final LoginActivity activity = logIn("13800138000", "123456");
		// The next-started intent is read only after waitUntil sees the activity finishing,
		// because the activity starts the main screen only once the login answer has been handled.
		waitUntil(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainStandardActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = activity.getSharedPreferences("userInfo", 0);
		assertEquals(1, prefs.getInt("loginState", 0));
		assertEquals("13800138000", prefs.getString("userName", null));
		// This checks every stored value, so the password must not be kept under any key, not only
		// under a known one.
		assertFalse(prefs.getAll().containsValue("123456"));
	}

	@Test
	public void wrongPasswordShowsAToast() throws Exception {
		logIn("13800138000", "wrong");
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logInFromADownloadReturnsToTheCaller() throws Exception {
		// The LoadToLogin extra makes the activity return RESULT_OK to its caller instead of
		// starting the main screen, which the null next-started intent confirms.
		final LoginActivity fromDownload = logIn(new Intent().putExtra("LoadToLogin", "yes"), "13800138000", "123456");
		waitUntil(() -> fromDownload.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fromDownload).getResultCode());
		assertNull(shadowOf(fromDownload).getNextStartedActivity());
		assertEquals(1, fromDownload.getSharedPreferences("userInfo", 0).getInt("loginState", 0));

		final LoginActivity fromAttachment = logIn(new Intent().putExtra("FujianToLogin", "yes"), "13800138000", "123456");
		waitUntil(() -> fromAttachment.isFinishing());
		assertNull(shadowOf(fromAttachment).getNextStartedActivity());
		// With the FujianToLogin extra the stored userId, read with default 0, must be 1, so a
		// missing key fails the check.
		assertEquals(1, fromAttachment.getSharedPreferences("userInfo", 0).getInt("userId", 0));
	}

	@Test
	public void servicePanelCallsTheServiceNumber() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View panel = activity.findViewById(R.id.relative_kefu);
		View links = activity.findViewById(R.id.relative_main_other2);
		// The panel starts hidden. The find-password link shows it and hides the other links, and
		// the cancel button reverses both.
		assertEquals(View.GONE, panel.getVisibility());
		activity.findViewById(R.id.tv_main_findpasw).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, links.getVisibility());
		activity.findViewById(R.id.tv_kefu_hujiao).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		activity.findViewById(R.id.tv_kefu_quxiao).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, links.getVisibility());
	}
}
