package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	private LoginActivity logIn(String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_main_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_main_password)).setText(password);
		activity.findViewById(R.id.textview_login).performClick();
		return activity;
	}

	@Test
	public void logInStoresTheUserAndOpensTheMainScreen() throws Exception {
		final LoginActivity activity = logIn("13800138000", "123456");
		waitUntil(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainStandardActivity.class.getName(), next.getComponent().getClassName());
		SharedPreferences prefs = activity.getSharedPreferences("userInfo", 0);
		assertEquals(1, prefs.getInt("loginState", 0));
		assertEquals("13800138000", prefs.getString("userName", null));
		assertEquals("123456", prefs.getString("passwordOriginal", null));
	}

	@Test
	public void wrongPasswordShowsAToast() throws Exception {
		logIn("13800138000", "wrong");
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}
}
