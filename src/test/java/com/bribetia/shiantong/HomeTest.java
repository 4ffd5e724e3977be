/*
 * Exercises the home screen ShouyeActivity and where it leads: the auto-advancing banner ViewPager
 * with its three dots, the person icon, and four tiles that open MainStandardActivity on a chosen
 * tab. It also covers the red point for a newer server version, Back, and the banner pages with
 * their full-screen pictures. Banner timing is driven by play, which advances the paused main
 * looper in 100 ms steps and draws the window at each step, because the page-change animation only
 * moves forward when drawn. Several tests read the Intent queued by a click, then build the target
 * activity from that same Intent to check what it shows.
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.shiantong.fragment.FragmentLeftmenu;
import com.bribetia.shiantong.fragment.FragmentStandardCheck;
import com.bribetia.shiantong.fragment.FragmentStandardRead;
import com.bribetia.shiantong.fragment.FragmentStandardState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;

public class HomeTest extends AppTestBase {

	private ShouyeActivity home() {
		return Robolectric.buildActivity(ShouyeActivity.class).setup().get();
	}

	/**
	 * True only when the given dot is selected and every other dot is not, so a selection left on
	 * a second dot fails the check.
	 */
	private static boolean dotSelected(Activity activity, int dot) {
		int[] dots = { R.id.iv_dot1, R.id.iv_dot2, R.id.iv_dot3 };
		for (int i = 0; i < dots.length; i++) {
			if (activity.findViewById(dots[i]).isSelected() != (i == dot)) return false;
		}
		return true;
	}

	/** 让时钟走 millis 毫秒，每 100 毫秒画一帧（翻页动画在绘制时推进） */
	private static void play(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		// Draws into an offscreen bitmap the size of the decor view. The activity must already be
		// laid out, because createBitmap rejects zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Time moves in whole 100 ms steps, so millis is in effect rounded up to a multiple of
		// 100; play(activity, 3900) runs 39 frames.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			decor.draw(canvas);
		}
	}

	@Test
	public void bannerAdvancesEveryFourSecondsAndFollowsTheDots() {
		ShouyeActivity activity = home();
		ViewPager vp = (ViewPager) activity.findViewById(R.id.viewpager_shouye);
		assertEquals(0, vp.getCurrentItem());
		assertTrue(dotSelected(activity, 0));
		// At 3900 ms the first page is still shown. The next 100 ms reaches 4000 ms, and the pager
		// moves to item 1.
		play(activity, 3900);
		assertEquals(0, vp.getCurrentItem());
		play(activity, 100);
		assertEquals(1, vp.getCurrentItem());
		assertTrue(dotSelected(activity, 1));
		// 下一张在翻页停稳后 4 秒
		play(activity, 5000);
		assertEquals(2, vp.getCurrentItem());
		// 翻过第三张回到第一个圆点
		play(activity, 5000);
		// The item index keeps growing to 3 while the dots cycle, so item 3 maps back to the first
		// dot.
		assertEquals(3, vp.getCurrentItem());
		assertTrue(dotSelected(activity, 0));

		// Clicking the third dot jumps straight to item 2 without any time passing, and the timer
		// then carries on from there to item 3.
		activity.findViewById(R.id.iv_dot3).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertTrue(dotSelected(activity, 2));
		play(activity, 5000);
		assertEquals(3, vp.getCurrentItem());
		assertTrue(dotSelected(activity, 0));
	}

	@Test
	public void personIconAndTilesOpenTheCenterAndTheMainScreenTabs() {
		ShouyeActivity activity = home();
		activity.findViewById(R.id.iv_shouye_geren).performClick();
		assertEquals(SyGerenActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		int[] tiles = { R.id.iv_shouye1, R.id.iv_shouye2, R.id.iv_shouye3, R.id.iv_shouye4 };
		int[] tabs = { R.id.imageview_main1, R.id.imageview_main2, R.id.imageview_main3, R.id.imageview_main4 };
		Class<?>[] fragments = { FragmentStandardCheck.class, FragmentLeftmenu.class,
				FragmentStandardRead.class, FragmentStandardState.class };
		String[] titles = { "标 准 查 询", "适用标准", "标准阅读", "标准动态" };
		// A user is stored as logged in before the tiles are clicked, so every tile is tested with
		// that login present.
		storeLogin(1, "13800138000");
		for (int i = 0; i < tiles.length; i++) {
			activity.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(MainStandardActivity.class.getName(), next.getComponent().getClassName());
			// The first tile sends no extras. Each later tile i sends a "yes" flag named
			// ShouyeToMain plus i + 1, so i = 1 gives ShouyeToMain2 and i = 3 gives ShouyeToMain4.
			if (i == 0) {
				assertNull(next.getExtras());
			} else {
				assertEquals("yes", next.getStringExtra("ShouyeToMain" + (i + 1)));
			}
			// Building MainStandardActivity from the captured Intent checks what the flag selects:
			// the title, exactly one selected tab at index i, and the fragment in
			// framelayout_standard.
			MainStandardActivity main = Robolectric.buildActivity(MainStandardActivity.class, next).setup().get();
			assertEquals(titles[i], ((TextView) main.findViewById(R.id.textview_main_title)).getText().toString());
			for (int t = 0; t < tabs.length; t++) {
				assertEquals(t == i, main.findViewById(tabs[t]).isSelected());
			}
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.framelayout_standard);
			assertEquals(fragments[i], shown.getClass());
		}
	}

	@Test
	public void redPointShowsWhenTheServerHasANewerVersion() throws Exception {
		// 服务器的 versionNum 为 2，应用的 versionCode 为 1
		final ShouyeActivity activity = home();
		final View redPoint = activity.findViewById(R.id.iv_redPoint);
		// The point starts INVISIBLE, and the wait ends when the version reply sets it to VISIBLE
		// or GONE. The outcome is also kept in the isNewVersion preferences, and a new
		// MainStandardActivity shows its red point to match.
		waitUntil(() -> redPoint.getVisibility() != View.INVISIBLE);
		assertEquals(View.VISIBLE, redPoint.getVisibility());
		assertTrue(activity.getSharedPreferences("isNewVersion", 0).getBoolean("isNewBoolean", false));
		MainStandardActivity main = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_redPoint).getVisibility());

		// 同一版本：不显示红点，并存入 false
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		// A second home screen is built after the versionCode change so that its check sees code
		// 2.
		final ShouyeActivity current = home();
		final View redPoint2 = current.findViewById(R.id.iv_redPoint);
		waitUntil(() -> redPoint2.getVisibility() != View.INVISIBLE);
		assertEquals(View.GONE, redPoint2.getVisibility());
		// Reading with a default of true means the assertion proves a false was actually written,
		// not merely absent.
		assertFalse(current.getSharedPreferences("isNewVersion", 0).getBoolean("isNewBoolean", true));
		main = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.iv_redPoint).getVisibility());
	}

	@Test
	public void backLeavesTheApp() {
		MainStandardActivity main = Robolectric.buildActivity(MainStandardActivity.class).setup().get();
		ShouyeActivity activity = home();
		// Back on the home screen finishes both itself and the MainStandardActivity built earlier
		// in this test.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void bannerPagesOpenTheirScreens() {
		ShouyeActivity activity = home();
		ViewPager vp = (ViewPager) activity.findViewById(R.id.viewpager_shouye);
		Class<?>[] screens = { ShouyeView1Activity.class, ShouyeView2Activity.class, ShouyeView3Activity.class };
		int[] dots = { R.id.iv_dot1, R.id.iv_dot2, R.id.iv_dot3 };
		for (int i = 0; i < dots.length; i++) {
			activity.findViewById(dots[i]).performClick();
			// Idling lets the dot's page change settle before the current page is looked up by
			// position.
			shadowOf(Looper.getMainLooper()).idle();
			currentPage(vp).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 当前页：横向位置与 ViewPager 的滚动位置相同的那张图 */
	private static View currentPage(ViewPager vp) {
		// Pages sit side by side at multiples of the pager width, so item i has left edge i *
		// width; for item 2 in a 480 px pager, the child whose left edge is at 960 matches.
		for (int i = 0; i < vp.getChildCount(); i++) {
			View child = vp.getChildAt(i);
			if (child.getLeft() == vp.getCurrentItem() * vp.getWidth()) return child;
		}
		// Fails the test instead of returning null when no child sits at the expected offset.
		throw new AssertionError("no page at " + vp.getCurrentItem());
	}

	@Test
	public void firstBannerPageShowsTheIntroductionAsHtml() {
		ShouyeView1Activity activity = Robolectric.buildActivity(ShouyeView1Activity.class).setup().get();
		String red1 = ((TextView) activity.findViewById(R.id.tv_red1)).getText().toString();
		String red2 = ((TextView) activity.findViewById(R.id.tv_red2)).getText().toString();
		// Each red text must equal its string resource rendered through Html.fromHtml, and no raw
		// tag may remain in either.
		assertEquals(Html.fromHtml(activity.getString(R.string.red1)).toString(), red1);
		assertEquals(Html.fromHtml(activity.getString(R.string.red2)).toString(), red2);
		assertFalse(red1.contains("<") || red2.contains("<"));
		activity.findViewById(R.id.imageview_main_house).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void bannerPicturesOpenZoomablePictures() throws Exception {
		String[] names = { "shouye222", "shouye2_two", "shouye2_three", "shouye3_1", "shouye3_2", "shouye3_3",
				"shouye3_4", "shouye3_5", "shouye3_6" };
		int[] ids = { R.id.iv_shouye2_1, R.id.iv_shouye2_2, R.id.iv_shouye2_3, R.id.iv_shouye3_1, R.id.iv_shouye3_2,
				R.id.iv_shouye3_3, R.id.iv_shouye3_4, R.id.iv_shouye3_5, R.id.iv_shouye3_6 };
		Activity page2 = Robolectric.buildActivity(ShouyeView2Activity.class).setup().get();
		Activity page3 = Robolectric.buildActivity(ShouyeView3Activity.class).setup().get();
		// The first three ids belong to page 2 and the rest to page 3. The flag name is shouye2_1
		// to shouye2_3 for i = 0 to 2 and shouye3_1 to shouye3_6 for i = 3 to 8, so i = 5 gives
		// shouye3_3.
		for (int i = 0; i < ids.length; i++) {
			Activity page = i < 3 ? page2 : page3;
			page.findViewById(ids[i]).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(ImageLookActivity.class.getName(), next.getComponent().getClassName());
			// Exactly one extra is sent, so the picture is chosen only by which flag is present.
			assertEquals(1, next.getExtras().size());
			assertTrue(next.getBooleanExtra(i < 3 ? "shouye2_" + (i + 1) : "shouye3_" + (i - 2), false));

			ImageLookActivity look = Robolectric.buildActivity(ImageLookActivity.class, next).setup().get();
			ImageView image = (ImageView) look.findViewById(R.id.iv_image);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			assertTrue(names[i], shown.sameAs(asset(look, names[i])));
			// Also comparing against the next asset, wrapping from the last to the first, shows
			// the assets differ, so the match above is not trivially true.
			assertFalse(names[i], shown.sameAs(asset(look, names[(i + 1) % names.length])));
			// PhotoView 接管后按矩阵缩放
			assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
		}
	}

	private static Bitmap asset(Activity activity, String name) throws Exception {
		// Decodes the PNG of that name from the assets folder so it can be compared pixel by pixel
		// with the shown bitmap.
		InputStream in = activity.getAssets().open(name + ".png");
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
}
