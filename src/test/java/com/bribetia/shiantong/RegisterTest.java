/*
 * Tests sign-up started from the login screen. It covers getting the SMS code, which is read back
 * from the activity's private strYanzheng field, the local checks on phone number and passwords,
 * the server's refusals, and a full register-then-login. registerUser skips the UI and posts forms
 * through post straight to the stub server's /app/index/ endpoints, returning the new userId; it
 * is package-private and static.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RegisterTest extends AppTestBase {

	private RegisterActivity open() {
		// Reaching the register screen through the login screen's link also checks where that link
		// points.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_main_register).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/**
	 * Overwrites all four fields on each call; pass "" to clear a field.
	 */
	private static void fill(RegisterActivity a, String phone, String code, String pass, String repass) {
		((EditText) a.findViewById(R.id.et_register_haoma)).setText(phone);
		((EditText) a.findViewById(R.id.et_register_yanzhengma)).setText(code);
		((EditText) a.findViewById(R.id.et_register_pass)).setText(pass);
		((EditText) a.findViewById(R.id.et_register_repass)).setText(repass);
	}

	/** 获取验证码；应用把短信验证码保存在 strYanzheng 中 */
	private static String sendCode(RegisterActivity a) throws Exception {
		a.findViewById(R.id.tv_register_yanzhengma).performClick();
		// strYanzheng is private, so it is read by reflection. The wait below relies on it staying
		// null until the code arrives.
		Field field = RegisterActivity.class.getDeclaredField("strYanzheng");
		field.setAccessible(true);
		waitUntil(() -> field.get(a) != null);
		return (String) field.get(a);
	}

	private static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithTheSentCodeThenLogIn() throws Exception {
		RegisterActivity activity = open();
		// Only the phone number is needed to ask for a code.
		fill(activity, "17712345678", "", "", "");
		String code = sendCode(activity);
		fill(activity, "17712345678", code, "abc123", "abc123");
		activity.findViewById(R.id.tv_register).performClick();
		waitForToast("注册成功，请登录");
		waitUntil(() -> activity.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		LoginActivity login = logIn("17712345678", "abc123");
		waitUntil(() -> login.isFinishing());
		assertEquals("17712345678", login.getSharedPreferences("userInfo", 0).getString("userName", null));
	}

	@Test
	public void badPhoneOrPasswordsAreRefusedBeforeSending() {
		RegisterActivity activity = open();
		// These refusals happen locally, in order: a 128 prefix, then ten digits, then mismatched
		// passwords, then a five-character password. Six characters pass, as abc123 does
		// elsewhere.
		fill(activity, "12812345678", "", "abc123", "abc123");
		activity.findViewById(R.id.tv_register_yanzhengma).performClick();
		assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
		fill(activity, "1581234567", "", "abc123", "abc123");
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
		fill(activity, "15812345678", "", "abc123", "abc124");
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		fill(activity, "15812345678", "", "abc12", "abc12");
		activity.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());
		// None of these refusals showed a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void serverRefusesARegisteredNumberAndAWrongCode() throws Exception {
		RegisterActivity activity = open();
		fill(activity, "13800138000", "123456", "abc123", "abc123");
		activity.findViewById(R.id.tv_register).performClick();
		waitForToast("此号已经注册，请直接登录");
		// After refusing an already registered number, the screen starts LoginActivity.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		fill(activity, "18812345678", "", "", "");
		String code = sendCode(activity);
		// Keeps the first five characters and swaps the sixth between 0 and something else, so
		// 482913 becomes 482910 and 482910 becomes 482911.
		String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
		fill(activity, "18812345678", wrong, "abc123", "abc123");
		activity.findViewById(R.id.tv_register).performClick();
		waitForToast("验证码输入错误");
		assertFalse(activity.isFinishing());
	}

	/** 在服务器上注册一个新用户（发验证码、注册、登录），返回其 userId */
	static int registerUser(String tel, String pwd) throws Exception {
		// The mobileCode from the sendcode answer is sent both as checkCode and as mobilecode.
		String code = JSON.parseObject(post("sendcode", "telNum=" + tel)).getString("mobileCode");
		post("register", "telNum=" + tel + "&pwd=" + pwd + "&checkCode=" + code + "&mobilecode=" + code);
		// Returns the userId field of the applogin answer.
		return JSON.parseObject(post("applogin", "userName=" + tel + "&password=" + pwd)).getIntValue("userId");
	}

	private static String post(String name, String form) throws Exception {
		// Form values are concatenated without URL encoding, so callers must pass form-safe text.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/app/index/" + name).openConnection();
		// Enabling output makes HttpURLConnection send the form as a POST body.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] b = new byte[4096];
			// Copies the body in 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(b)) > 0;) body.write(b, 0, n);
		}
		return body.toString("UTF-8");
	}
}
