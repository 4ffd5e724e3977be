/*
 * Runs a paged keyword search over standards and lists the results. getData reads the "sousuo" and
 * "type" extras and posts them with a page size of 20 and the current pageNo. parsrJson appends
 * each returned standard to the list the adapter was built on, refreshes the adapter and advances
 * pageNo. Stopping a scroll at the end of the list calls getData again for the next page. Tapping
 * a row opens ChaxunActivity with that row's id under "cxid".
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.adapter.ChaxunAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.model.ChaxunBean;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaxunListActivity extends BaseActivity {

	public String tv1, tv2, tv3, tv4, tv5, tv6,tv7 = "asd";
	private long cxId;
	private ListView listview;
	private ChaxunAdapter adapter;
	private ImageView img_back;
	private List<ChaxunBean> list;
	/**
	 * Starts at 0 and is incremented in parsrJson after each parsed page while the accumulated
	 * list is non-empty.
	 */
	private int pageNo = 0;
	// 滑到底部时加载下一页
	private int lastVisibleIndex, total;
	private TextView tv_jiazai;
	private TextView tv_num;

	private String type, et;
	private TextView tv_gengduo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun_list);
		initView();

		initColl();
		setListener();

		getData();

	}

	public void getData() {
		Intent intent = getIntent();
		// The extras are reread on each call, so every page repeats the same query.
		et = intent.getStringExtra("sousuo");
		type = intent.getStringExtra("type");

		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("info", et);
		params.addBodyParameter("pageSize", String.valueOf(20));
		params.addBodyParameter("pageNo", String.valueOf(pageNo));

		// The tag is the same string as the request address, and parsrJson compares against it.
		getNetWork("http://www.standards.example/app/standard/select", params,
				"http://www.standards.example/app/standard/select", NetWorkImpl.POST);

	}


	private void initColl() {
		list = new ArrayList<ChaxunBean>();
		adapter = new ChaxunAdapter(list, this);
		listview.setAdapter(adapter);
	}

	private void setListener() {

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible position; for example, first item 15 with 5 visible
				// gives 20, which matches an adapter holding 20 rows.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				total = totalItemCount;
				L.i("::::lastvieindex::::" + lastVisibleIndex);

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(":::::::onscrollState:::::" + lastVisibleIndex + "::::"
						+ adapter.getCount());
				// Fires each time scrolling stops at the end, including when no more results
				// remain and when the list is empty (0 equals 0).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter.getCount()) {
					getData();

				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps straight onto list because the adapter was built over the same
				// list.
				ChaxunBean chaxun = list.get(position);
				cxId = chaxun.getId();
			
					Intent intent = new Intent(ChaxunListActivity.this,
							ChaxunActivity.class);
			
					intent.putExtra("cxid", cxId);
					
					startActivity(intent);
			}
		});

	}

	private void initView() {
		listview = (ListView) findViewById(R.id.lv_chaxun2);
		img_back = (ImageView) findViewById(R.id.iv_back_cx);
		tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
		tv_num = (TextView) findViewById(R.id.num);
		tv_gengduo = (TextView) findViewById(R.id.gengguo);
		// 隐藏更多标记
		tv_gengduo.setVisibility(View.INVISIBLE);

	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			// A failure result only replaces the loading text.
			tv_jiazai.setText("没有数据");
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.standards.example/app/standard/select".equals(tag)) {
				try {
					boolean isSuccess = respanse.getBoolean("success");// success:操作是否成功
					if (isSuccess) {
						JSONArray array = respanse.getJSONArray("STANDARD");// 查询标准的集合
						int totalNum = respanse.getInt("TOTAL_NUM");              //totalNum：查询结果标准数量        

						// Type "8", "6" and "4" pick the national, industry and local wording; any
						// other value, including null, uses the all-standards wording.
						if ("8".equals(type)) {
							tv_num.setText("在国家标准中搜索" + et + ",有" + totalNum
									+ "个结果");
						} else if ("6".equals(type)) {
							tv_num.setText("在行业标准中搜索" + et + ",有" + totalNum
									+ "个结果");
						} else if ("4".equals(type)) {
							tv_num.setText("在地方标准中搜索" + et + ",有" + totalNum
									+ "个结果");
						} else {
							tv_num.setText("在全部标准中搜索" + et + ",有" + totalNum
									+ "个结果");
						}

						// An empty page with a total of 0 means nothing matched; with a non-zero
						// total, earlier pages have already delivered the results, so a "no more"
						// toast appears.
						if (array.length() == 0) {
							if (totalNum == 0) {
								tv_jiazai.setText("");
							} else {
								Toast.makeText(getApplicationContext(),
										"没有更多", Toast.LENGTH_SHORT).show();
							}
						}

						for (int i = 0; i < array.length(); i++) {
							ChaxunBean chaxun = new ChaxunBean();
							JSONObject obj = (JSONObject) array.get(i);
							chaxun.setNo(obj.getString("STANDARD_NO"));
							chaxun.setTitle(obj.getString("CN_TITLE"));
							chaxun.setId(obj.getLong("ID"));
							// A row without STAND_STATUS_NAME gets an empty state instead of
							// aborting the page.
							try {
								chaxun.setState(obj.getString("STAND_STATUS_NAME"));

							} catch (Exception e) {
								chaxun.setState("");
							}
							
							list.add(chaxun);

						}
						// The size checked is the whole accumulated list, so after a 20-row first
						// page an empty next page still moves pageNo from 1 to 2.
						if (list.size() != 0) {
							adapter.setData(list);
							pageNo++;
							tv_jiazai.setVisibility(View.INVISIBLE);
							listview.setVisibility(View.VISIBLE);
						} else {
							tv_jiazai.setText("");
						}

					}
				} catch (JSONException e) {
					// When a row fails to parse, the remaining rows are skipped; rows already
					// added stay in the list, but the adapter is not refreshed and pageNo is not
					// advanced.
					e.printStackTrace();
				}

			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			tv_jiazai.setText("网络未连接，请检查网络设置");
			break;
		default:
			break;
		}
	}
}
