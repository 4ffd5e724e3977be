/*
 * Shows the home screen: a three-page banner carousel with matching dot indicators, four entry
 * tiles, a profile icon, and a check for a newer app version. onCreate binds views in initView,
 * then initData builds the banner pages and dot list from those views, then setListener wires the
 * tiles, so this order matters. The version request goes out through the inherited getNetWork, and
 * its reply arrives in parsrJson. parsrJson compares the server number with the installed one,
 * toggles the red badge and saves the result to preferences. Page selections and scroll states are
 * posted as messages to an ImageHandler that holds only a weak reference to this activity.
 */
package com.bribetia.shiantong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.adapter.ImageAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.htttp.AppUtils;
import com.bribetia.shiantong.util.AppManager;
import com.bribetia.shiantong.weiget.ImageHandler;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouyeActivity extends BaseActivity {

	public ViewPager vp;
	private  ArrayList<ImageView> listImage;

	/**
	 * Dot indicators in page order: index 0 to 2 matches banner page 0 to 2, which both
	 * onPageSelected and the dot onClick rely on.
	 */
	private List<ImageView> listDots;  
	/**
	 * Created with a WeakReference to this activity; it receives the page-change and scroll-state
	 * messages plus the first delayed update posted at the end of onCreate.
	 */
	public ImageHandler handler = new ImageHandler(new WeakReference<ShouyeActivity>(this));
	private ImageView iv1,iv2,iv3,iv4;
	private ImageView iv_dot1,iv_dot2,iv_dot3,iv_geren;
	private int appVersion;//当前版本号
	private String version;//服务器版本号
	private ImageView iv_redPoint;//有新版本提示图标
	/**
	 * Assigned only in parsrJson, when a version reply succeeds at the network level.
	 */
	private SharedPreferences preferencesVersion;
	private Boolean isNewVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye);
		// initView must run first, because initData adds the dot views found there to listDots and
		// setListener attaches to the tile views.
		initView();
		initData();
		setListener();
		//获取版本号
		appVersion=AppUtils.getAppVersion(this);
		
		// No parameters are sent. The request address is also passed as the tag, so parsrJson can
		// pick out this reply.
		RequestParams params = new RequestParams();
		getNetWork("http://www.app-server.example/app/dynamic/versionupdate", params, "http://www.app-server.example/app/dynamic/versionupdate", NetWorkImpl.POST);

		// The adapter pages through the three banner views built in initData.
		vp.setAdapter(new ImageAdapter(listImage));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/**
			 * 选中新的页面时更新小圆点并通知轮播
			 */
			public void onPageSelected(int position) {
				
				// Fixed at three to match the three banners and dots.
				for(int i=0;i<3;i++){
					listDots.get(i).setSelected(false);
				}
				// The modulo maps any position onto the three dots; for example, position 4
				// selects index 1, the second dot.
				listDots.get(position%3).setSelected(true);
				// 消息4：页面已切换
				handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			//ViewPager状态改变
			public void onPageScrollStateChanged(int status) {
				// The settling state is ignored.
				switch (status) {
				case ViewPager.SCROLL_STATE_IDLE:
					// 消息1：4秒后切换下一张图
					handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					// 消息2：拖动时暂停轮播
					handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
					break;
				}

			}
		});
		vp.setCurrentItem(0);
		// Posts the first delayed update here, because no scroll-state change has happened yet to
		// post one.
		handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
	}



	@Override
	public void parsrJson(int code, JSONObject response, String tag,
			Object data) {
		super.parsrJson(code, response, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			
			if ("http://www.app-server.example/app/dynamic/versionupdate".equals(tag)) {
				try {
					boolean success=response.getBoolean("success");
					// The preferences file is named "isNewVersion", but the stored key below is
					// "isNewBoolean", so readers must use that key.
					preferencesVersion = getSharedPreferences("isNewVersion", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=preferencesVersion.edit();
					if(success){
						version=response.getString("versionNum");
					
						// Returning here leaves both the badge and the preferences untouched.
						if(version==null)return;
						// The server value is parsed as a decimal integer and compared with the
						// installed version code; for example, "12" against installed 11 shows the
						// badge.
						if(Integer.parseInt(version)>appVersion){
							iv_redPoint.setVisibility(View.VISIBLE);
							isNewVersion=true;
							
						}else{
							iv_redPoint.setVisibility(View.GONE);
							isNewVersion=false;
						}
					
					}
					//存入值
					
					editor.putBoolean("isNewBoolean", isNewVersion);
					// commit writes synchronously on the calling thread.
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back on this screen exits the whole app through AppManager instead of only finishing
		// this activity.
		AppManager.getAppManager().AppExit(BaseApp.getInstance());
	}
	//小圆点点击事件
	public void onClick(View v){
		for (int i = 0; i < listDots.size(); i++) {
			listDots.get(i).setSelected(false);
		}
		switch (v.getId()) {
		case R.id.iv_dot1:
			vp.setCurrentItem(0);
			v.setSelected(true);
			break;
		case R.id.iv_dot2:
			vp.setCurrentItem(1);
			v.setSelected(true);
			break;
		case R.id.iv_dot3:
			vp.setCurrentItem(2);
			v.setSelected(true);
			break;


		}
	}
	//点击事件
	private void setListener(){
		// The profile icon opens SyGerenActivity.
		iv_geren.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, SyGerenActivity.class);
				startActivity(intent);
			}
		});
		// Tile 1 opens MainStandardActivity with no extra; tiles 2 to 4 add a "ShouyeToMain2",
		// "ShouyeToMain3" or "ShouyeToMain4" extra set to "yes" so the target can tell which tile
		// was tapped.
		iv1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, MainStandardActivity.class);
				startActivity(intent);
			}
		});
		iv2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, MainStandardActivity.class);
				intent.putExtra("ShouyeToMain2", "yes");
				startActivity(intent);
			}
		});
		iv3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, MainStandardActivity.class);
				intent.putExtra("ShouyeToMain3", "yes");
				startActivity(intent);
			}
		});
		iv4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, MainStandardActivity.class);
				intent.putExtra("ShouyeToMain4", "yes");
				startActivity(intent);
			}
		});
	}
	//给显示广告的图片相关类设置数据
	private void initData() {
		// The order of adds fixes the page index, 0 to 2, which must line up with the dots. Each
		// banner opens its own detail activity when tapped.
		listImage=new ArrayList<ImageView>();
		//第一张图
		ImageView banner1=new ImageView(this);
		banner1.setImageResource(R.drawable.banner1);
		// FIT_XY stretches each image to fill the pager page, ignoring aspect ratio.
		banner1.setScaleType(ImageView.ScaleType.FIT_XY);
		banner1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, ShouyeView1Activity.class);
			    startActivity(intent);
			}
		});
		listImage.add(banner1);
		//第二张图
		ImageView banner2=new ImageView(this);
		banner2.setImageResource(R.drawable.banner2);
		banner2.setScaleType(ImageView.ScaleType.FIT_XY);
		banner2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, ShouyeView2Activity.class);
			    startActivity(intent);
			}
		});
		listImage.add(banner2);
		//第三张图
		ImageView banner3=new ImageView(this);
		banner3.setImageResource(R.drawable.banner3);
		banner3.setScaleType(ImageView.ScaleType.FIT_XY);
		banner3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(ShouyeActivity.this, ShouyeView3Activity.class);
			    startActivity(intent);
			}
		});
		listImage.add(banner3);

		//小圆点的初始化
		listDots=new ArrayList<ImageView>();
		listDots.add(iv_dot1);
		listDots.add(iv_dot2);
		listDots.add(iv_dot3);
	}
	private void initView() {
		vp=(ViewPager)findViewById(R.id.viewpager_shouye);
		iv_geren=(ImageView)findViewById(R.id.iv_shouye_geren);
		iv1=(ImageView)findViewById(R.id.iv_shouye1);
		iv2=(ImageView)findViewById(R.id.iv_shouye2);
		iv3=(ImageView)findViewById(R.id.iv_shouye3);
		iv4=(ImageView)findViewById(R.id.iv_shouye4);
		iv_redPoint=(ImageView)findViewById(R.id.iv_redPoint);
		// INVISIBLE keeps the badge's layout space until parsrJson switches it to VISIBLE or GONE.
		iv_redPoint.setVisibility(View.INVISIBLE);
		iv_dot1=(ImageView)findViewById(R.id.iv_dot1);
		// The first dot starts selected to match setCurrentItem(0) in onCreate.
		iv_dot1.setSelected(true);
		iv_dot2=(ImageView)findViewById(R.id.iv_dot2);
		iv_dot3=(ImageView)findViewById(R.id.iv_dot3);
	}
	
}
