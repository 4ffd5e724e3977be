/*
 * Hosts one of four standards screens (check, applicable, read, state) in framelayout_standard and
 * keeps the four bottom tab icons and the title text in step with whichever is shown. onCreate
 * always commits the check fragment first, then any "ShouyeToMain2/3/4" extra equal to "yes"
 * commits another replacement, so the last matching extra decides the visible screen. Tab clicks
 * go through onClick, showRead and onActivityResult, and each of these clears all four tab
 * selections before selecting one. A right-side sliding menu is opened from the settings icon, and
 * pressing back twice within two seconds exits the whole app through AppManager.
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.fragment.FragmentApplyStandard;
import com.bribetia.shiantong.fragment.FragmentLeftmenu;
import com.bribetia.shiantong.fragment.FragmentStandardCheck;
import com.bribetia.shiantong.fragment.FragmentStandardRead;
import com.bribetia.shiantong.fragment.FragmentStandardState;
import com.bribetia.shiantong.util.AppManager;
import com.bribetia.shiantong.util.slidingmenu.lib.SlidingMenu;

public class MainStandardActivity extends BaseActivity{
	/**
	 * Set from the "loginUsername" extra at the end of onCreate, so it is null when that extra is
	 * absent. Being static, the last created instance's value is the one seen everywhere.
	 */
	public static String username;
	private ImageView iv_apply, iv_check, iv_read, iv_state, iv_house,
			iv_setting, iv_redPoint;
	private TextView tv_title;
	private SlidingMenu slidingMenu;
	private FragmentManager fragmentManager;
	private FragmentTransaction beginTransaction;
	/**
	 * Holds the FragmentLeftmenu last created by onClick, which is also added under the tag
	 * "fragment2"; onCreate's own FragmentLeftmenu lives in a local of the same name and never
	 * reaches this field.
	 */
	private Fragment fragment2;
	private FragmentApplyStandard fragment2_1;
	private FragmentStandardRead fragment3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_standard);
		initView();
		setListener();

		// initView has already hidden the red point, so this flag can only turn it back on; a
		// missing preference reads as false and keeps it hidden.
		SharedPreferences preferencesVersion = getSharedPreferences("isNewVersion",MODE_PRIVATE);
		boolean isNewBoolean=preferencesVersion.getBoolean("isNewBoolean", false);
		if (isNewBoolean) {
			iv_redPoint.setVisibility(View.VISIBLE);
		}else {
			iv_redPoint.setVisibility(View.GONE);
		}
		
		SharedPreferences shuju = getSharedPreferences("userInfo",
				MODE_PRIVATE);

		int loginState = shuju.getInt("loginState", 0);

		// The check fragment is the default content, which matches initView selecting iv_check and
		// setting its title.
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment fragment = new FragmentStandardCheck();
		fragmentTransaction.replace(R.id.framelayout_standard, fragment);
		fragmentTransaction.commit();

		Intent intent2 = getIntent();
		String shouyeToMain2 = intent2.getStringExtra("ShouyeToMain2");

		// Each block below adds a later replacement to the same container. If both ShouyeToMain2
		// and ShouyeToMain4 are "yes", the state fragment is committed last and its tab ends up
		// selected.
		if ("yes".equals(shouyeToMain2)) {

			final FragmentTransaction fragmentTransaction2f = fragmentManager
					.beginTransaction();
			Fragment fragment2 = new FragmentLeftmenu();
			fragmentTransaction2f.replace(R.id.framelayout_standard, fragment2);
			fragmentTransaction2f.commit();
			tv_title.setText("适用标准");
			iv_check.setSelected(false);
			iv_apply.setSelected(true);
			iv_state.setSelected(false);
			iv_read.setSelected(false);

		}

		Intent intent = getIntent();
		String shouyeToMain3 = intent.getStringExtra("ShouyeToMain3");

		if ("yes".equals(shouyeToMain3)) {

			final FragmentTransaction fragmentTransaction2 = fragmentManager
					.beginTransaction();
			Fragment fragment3 = new FragmentStandardRead();
			fragmentTransaction2.replace(R.id.framelayout_standard, fragment3);
			fragmentTransaction2.commit();
			tv_title.setText("标准阅读");
			iv_check.setSelected(false);
			iv_apply.setSelected(false);
			iv_state.setSelected(false);
			iv_read.setSelected(true);
		}

		Intent intent4 = getIntent();
		String shouyeToMain4 = intent4.getStringExtra("ShouyeToMain4");

		if ("yes".equals(shouyeToMain4)) {

			final FragmentTransaction fragmentTransaction4 = fragmentManager
					.beginTransaction();
			Fragment fragment4 = new FragmentStandardState();
			fragmentTransaction4.replace(R.id.framelayout_standard, fragment4);
			fragmentTransaction4.commit();
			tv_title.setText("标准动态");
			iv_check.setSelected(false);
			iv_apply.setSelected(false);
			iv_state.setSelected(true);
			iv_read.setSelected(false);
		}

		// 配置滑动菜单栏
		slidingMenu = new SlidingMenu(this);
		// With RIGHT mode the layout given to setSecondaryMenu is the menu. TOUCHMODE_MARGIN lets
		// a drag open it only from the screen edge, and sliding_width sets how much content stays
		// visible while it is open.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_width);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// 菜单的布局文件
		slidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
		iv_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				slidingMenu.showSecondaryMenu();
			}
		});
		username = getIntent().getStringExtra("loginUsername");
	}

	private void setListener() {
		iv_house.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainStandardActivity.this,
						ShouyeActivity.class);
				startActivity(intent);
				MainStandardActivity.this.finish();
			}
		});

	}

	private static boolean isExit = false;
	private long firstTime;

	@Override
	public void onBackPressed() {
		long secondTime = System.currentTimeMillis();
		// firstTime starts at 0, so the first press always shows the toast and records its time. A
		// press at t followed by one at t+1500 ms exits; a second press at t+2500 ms only shows
		// the toast again and restarts the window.
		if (secondTime - firstTime > 2000) {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			firstTime = secondTime;
		} else {
			AppManager.getAppManager().AppExit(BaseApp.getInstance());
		}
	}

	/**
	 * Click handler for the four tab icons; it dispatches on the view id. All four selections are
	 * cleared first so that only the clicked tab ends up selected. For an id outside the four
	 * cases every tab stays deselected and nothing is committed.
	 */
	public void onClick(View view) {
		beginTransaction = fragmentManager.beginTransaction();
		iv_check.setSelected(false);
		iv_apply.setSelected(false);
		iv_read.setSelected(false);
		iv_state.setSelected(false);
		switch (view.getId()) {
		case R.id.imageview_main1:
			FragmentStandardCheck fragment1 = new FragmentStandardCheck();
			beginTransaction.replace(R.id.framelayout_standard, fragment1);
			beginTransaction.commit();
			view.setSelected(true);
			tv_title.setText("标 准 查 询");
			break;
		case R.id.imageview_main2:

			fragment2 = new FragmentLeftmenu();
			beginTransaction.replace(R.id.framelayout_standard, fragment2,
					"fragment2");
			beginTransaction.commit();
			view.setSelected(true);
			tv_title.setText("适 用 标 准");
			break;

		case R.id.imageview_main3:

			fragment3 = new FragmentStandardRead();
			beginTransaction.replace(R.id.framelayout_standard, fragment3);
			beginTransaction.commit();
			view.setSelected(true);
			tv_title.setText("标 准 阅 读");
			break;
		case R.id.imageview_main4:

			FragmentStandardState fragment4 = new FragmentStandardState();
			beginTransaction.replace(R.id.framelayout_standard, fragment4);
			beginTransaction.commit();
			view.setSelected(true);
			tv_title.setText("标 准 动 态");
			break;
		}
	}

	private void initView() {
		iv_house = (ImageView) findViewById(R.id.imageview_main_house);
		iv_check = (ImageView) findViewById(R.id.imageview_main1);
		iv_check.setSelected(true);
		iv_apply = (ImageView) findViewById(R.id.imageview_main2);
		iv_read = (ImageView) findViewById(R.id.imageview_main3);
		iv_state = (ImageView) findViewById(R.id.imageview_main4);
		iv_setting = (ImageView) findViewById(R.id.imageview_main_set);
        iv_redPoint=(ImageView) findViewById(R.id.iv_redPoint);
        iv_redPoint.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.textview_main_title);
		tv_title.setText("标 准 查 询");
	}

	/**
	 * Opens the ApplicableStandards screen with the given industryId as an extra; it does not act
	 * on slidingMenu.
	 */
	public void toggleMenu(String industryId) {

		Intent intent = new Intent(this, ApplicableStandards.class);
		intent.putExtra("industryId", industryId);
		startActivity(intent);
	}

	/**
	 * Switches to the read screen the same way tab 3 does, but without the spaced-out title used
	 * by onClick.
	 */
	public void showRead() {
		iv_check.setSelected(false);
		iv_apply.setSelected(false);
		iv_read.setSelected(false);
		iv_state.setSelected(false);
		iv_read.setSelected(true);
		tv_title.setText("标准阅读");
		fragment3 = new FragmentStandardRead();
		FragmentTransaction bt = fragmentManager.beginTransaction();
		bt.replace(R.id.framelayout_standard, fragment3);
		bt.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result with request code 21 reacts. toggle() closes the sliding menu if it is
		// open, and the read fragment then replaces the content with its tab selected.
		if (resultCode == RESULT_OK) {
			if (requestCode == 21) {
				slidingMenu.toggle();
				FragmentTransaction beginTransaction2 = fragmentManager
						.beginTransaction();
				FragmentStandardRead fragment2 = new FragmentStandardRead();
				beginTransaction2.replace(R.id.framelayout_standard, fragment2);
				beginTransaction2.commit();
				iv_check.setSelected(false);
				iv_state.setSelected(false);
				iv_apply.setSelected(false);
				iv_read.setSelected(true);
				tv_title.setText("标 准 阅 读");
			}
		}

	}

}
