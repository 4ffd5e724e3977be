/*
 * Shows the signed-in user's messages as a list that grows one page at a time as the user scrolls.
 * onCreate finds the views, builds the adapter over a shared list, installs the listeners and asks
 * for page zero. getData posts userId and pageNo, and parsrJson appends every returned item to
 * that same list, hands it to the adapter and advances pageNo. Scrolling that comes to rest with
 * the last row on screen asks for the next page, and the list stays hidden behind a status text
 * until some rows exist.
 */
package com.bribetia.shiantong;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.adapter.XiaoxiAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.model.XiaoxiBean;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxiActivity extends BaseActivity {
	private ImageView iv;//返回键
	private ListView listview;
	private XiaoxiAdapter adapter;
	private List<XiaoxiBean> list;//消息列表
	private int userId;
	private TextView tv_jiazai;
	/**
	 * Starts at 0; parsrJson advances it whenever the accumulated list is non-empty, so an empty
	 * later page still moves it on.
	 */
	private int pageNo = 0;//分页，第几页数据
	private String time,title,content,time1,title1,content1;
	private int xxId;
	/**
	 * One past the last visible row, so it equals adapter.getCount() exactly when the final row is
	 * on screen.
	 */
	private int lastVisibleIndex;//最后一条可见Item的位置
	private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		initView();
		initColl();
		setListener();
		getData();
		
	}
	
	private void setListener() {
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				//计算最后可见条目的索引
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				L.i("::::lastvieindex::::" + lastVisibleIndex);
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//只有当列表停下时才去检查是否滑到了底部
				L.i(":::::::onscrollState:::::" + lastVisibleIndex + "::::" + adapter.getCount());
					// For example, with 10 rows, the first visible at index 6 and 4 visible, the
					// index is 10, which equals getCount(), so an idle list fetches page pageNo.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount())
					{
						//在此发起数据请求，从网络获取下一页数据
						getData();
			
					}
			}           
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
	}

	/**
	 * userId is re-read from the "userInfo" preferences on every call and is 0 if absent; the URL
	 * is also passed as the tag that parsrJson matches to route the reply.
	 */
	private void getData() {
		SharedPreferences sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		userId = sharedPreferences.getInt("userId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", String.valueOf(userId));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		getNetWork("http://www.foodsafe-app.example/app/index/mymessage", params, "http://www.foodsafe-app.example/app/index/mymessage", NetWorkImpl.POST);
	}


	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			if("http://www.foodsafe-app.example/app/index/mymessage".equals(tag))
			{
				try {
					boolean success = respanse.getBoolean("success");
					if(success)
					{
						// Expects pager.pageData items carrying ID, TITLE, CONTENT and
						// SEND_TIME.time; a missing required key throws JSONException, which ends
						// this page but keeps the items already added.
						JSONObject pager = respanse.getJSONObject("pager");
						JSONArray pageData = pager.getJSONArray("pageData");
						for (int i = 0; i < pageData.length(); i++) {
							XiaoxiBean xiaoxi=new XiaoxiBean();
							JSONObject item=(JSONObject) pageData.get(i);
							xiaoxi.setId(item.getInt("ID"));
							xiaoxi.setTitle(item.getString("TITLE"));
							xiaoxi.setContent(item.getString("CONTENT"));
							String msgTime;
							// The date is optional: any failure reading or formatting it leaves an
							// empty time instead of dropping the message.
							try {
								JSONObject jsobj = item.getJSONObject("SEND_TIME");
								long time = jsobj.getLong("time");
								msgTime = DateUtil.getDateStr(time,"yyyy-MM-dd");
							} catch (Exception e) {
								msgTime = "";
							}
							xiaoxi.setTime(msgTime);
							list.add(xiaoxi);
						}
						// Tests the whole accumulated list, so only an empty first page shows the
						// no-messages text, and pageNo then stays at 0.
						if(list.size() != 0)
						{
							adapter.setData(list);
							pageNo++;
							tv_jiazai.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}else{
							tv_jiazai.setText("暂时没有消息");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			break;

		case NetWorkImpl.NETWORK_ERROR:
			tv_jiazai.setText("网络未连接，请检查网络设置");
			break;
		}
	}

	/**
	 * Must run after initView, because listview is needed here; the adapter keeps the same list
	 * object that parsrJson fills.
	 */
	private void initColl() {
		list=new ArrayList<XiaoxiBean>();
		adapter=new XiaoxiAdapter(this, list);
		listview.setAdapter(adapter);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_xiaoxi);
		listview.setVisibility(View.GONE);
		iv = (ImageView) findViewById(R.id.imageview_back_xiaoxi);
		tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
		tv_jiazai.setVisibility(View.VISIBLE);
	}

}
