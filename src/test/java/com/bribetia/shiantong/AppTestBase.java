package com.bribetia.shiantong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a free loopback port for each test class and points the JVM's proxy
 * setting at it, so the app's own URLs reach it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (replies come from a background thread). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list so its last row is on screen and lets it come to rest. */
	protected static void scrollToEnd(ListView list) {
		int count = list.getAdapter().getCount();
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		listener.onScroll(list, count - 5, 5, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Deletes a file or a folder with everything in it. */
	protected static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	/** Types the name and password into a new login screen and taps log in. */
	protected static LoginActivity logIn(String name, String password) {
		return logIn(new Intent(), name, password);
	}

	protected static LoginActivity logIn(Intent intent, String name, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.et_main_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_main_password)).setText(password);
		activity.findViewById(R.id.textview_login).performClick();
		return activity;
	}

	/** Stores a logged-in user the way LoginActivity does. */
	protected static void storeLogin(int userId, String userName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putInt("userId", userId).putString("userName", userName).putInt("loginState", 1).commit();
	}
}
