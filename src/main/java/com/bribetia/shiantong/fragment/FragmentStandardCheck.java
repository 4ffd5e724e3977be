/*
 * Shows a searchable list of standard records split into four tabs, each with its own ListView,
 * backing list, adapter and page counter, and only one ListView visible at a time. onCreateView
 * finds the views, builds the lists and adapters, attaches listeners, then requests the first page
 * of the all tab. Tab clicks, and scrolling to the bottom of a list, call getData0 to getData3.
 * Each posts a page request with a tag string, and parsrJson matches that tag to pick which list
 * gets the parsed rows and which counter advances. Tapping a row opens ChaxunActivity2 with its
 * id, and the search button opens ChaxunListActivity with the typed text and the current flag.
 */
package com.bribetia.shiantong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.ChaxunActivity2;
import com.bribetia.shiantong.ChaxunListActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.adapter.ChaxunAdapter;
import com.bribetia.shiantong.base.BaseFragment;
import com.bribetia.shiantong.model.ChaxunBean;
import com.bribetia.shiantong.util.KeyBoardUtils;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The index suffix 0 to 3 on fields and methods follows the tab order all, guojia, hangye, difang.
 * Requests go out through getNetWork, and their results come back through the overridden
 * parsrJson, which calls the superclass first.
 */
public class FragmentStandardCheck extends BaseFragment {

	private TextView tv_quanbu;//全部
	private TextView tv_guojia;//国家
	private TextView tv_hangye;//行业
	private TextView tv_difang;//地方
	private TextView tv_sousuo;//搜索
	private TextView tv_jiazai;//加载提示
	private ListView listview0;//listview全部
	private ListView listview1;//listview国家
	private ListView listview2;//listview行业
	private ListView listview3;//listview地方
	private EditText et_chaxun;//查询编辑
	private List<ChaxunBean> list0;//listview0的集合
	private List<ChaxunBean> list1;//listview1的集合
	private List<ChaxunBean> list2;//listview2的集合
	private List<ChaxunBean> list3;//listview3的集合
	/**
	 * Holds first visible position plus visible count, which is one past the last visible row. All
	 * four scroll listeners write this one field; only one list is visible at a time, so it tracks
	 * the list on screen.
	 */
	private int lastVisibleIndex;
	private ChaxunAdapter adapter0;//listview0的适配器
	private ChaxunAdapter adapter1;//listview1的适配器
	private ChaxunAdapter adapter2;//listview2的适配器
	private ChaxunAdapter adapter3;//listview3的适配器
	/**
	 * Page counters are sent as pageNo and start at 0. Each advances only after a successful
	 * response leaves its list non-empty, and none is ever reset, so clicking a tab again asks for
	 * that tab's next page and appends it.
	 */
	private int pageNo0 = 0;//标识listview0的页数
	private int pageNo1 = 0;//标识listview1的页数
	private int pageNo2 = 0;//标识listview2的页数
	private int pageNo3 = 0;//标识listview3的页数
	/**
	 * Holds the id of the row most recently tapped in any list; it is set just before being put
	 * into the detail Intent.
	 */
	private long id;
	/**
	 * Type sent to the search screen. It is "-1" while the all tab is selected; otherwise it holds
	 * the same type value the selected tab sends in its page requests ("8", "6" or "4").
	 */
	private String flag = "-1";//传给ChaxunListActivity的参数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout attributes are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.fragment_standard_check, null);
		
		initView(view);//初始化控件
		
		// Must run after initView because it attaches adapters to the ListViews found there, and
		// before getData0 so list0 and adapter0 exist when the first response arrives.
		initColl();
		
		setListener();//控件绑定监听器
		
		// Loads the first page of the all list.
		getData0();//网络请求
		
		// Keeps the soft keyboard hidden when the screen first shows; it opens only when the
		// search box is tapped.
		KeyBoardUtils.closeKeybord(et_chaxun, getActivity());//关闭键盘

		return view;
	}
	
	private void setListener() {
		// Opens the keyboard explicitly because onCreateView closed it.
		et_chaxun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.openKeybord(et_chaxun, getActivity());//调用键盘
			}
		});
		
		// Every tab handler runs the same steps. It marks its own tab selected with the red
		// background and the others white, shows the loading text, sets flag, hides all four lists
		// and requests a page. A list becomes visible again only in parsrJson, once it holds rows.
		tv_quanbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(true);
				tv_quanbu.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_red));
				tv_guojia.setSelected(false);
				tv_guojia.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_hangye.setSelected(false);
				tv_hangye.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_difang.setSelected(false);
				tv_difang.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				
				flag = "-1";
				
				// With every list hidden, a failed or empty response leaves only the loading label
				// and its message on screen.
				listview0.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				
				// Requests page pageNo0 of the all list; rows already loaded stay in list0 and the
				// new page is appended after them.
				getData0();
			}
		});
		
		tv_guojia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_quanbu.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_guojia.setSelected(true);
				tv_guojia.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_red));
				tv_hangye.setSelected(false);
				tv_hangye.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_difang.setSelected(false);
				tv_difang.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				
				// Same value getData1 sends as type, so a search started from this tab uses the
				// same filter as its list.
				flag = "8";
				
				listview0.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				
				getData1();
			}
		});
		
		tv_hangye.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_quanbu.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_guojia.setSelected(false);
				tv_guojia.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_hangye.setSelected(true);
				tv_hangye.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_red));
				tv_difang.setSelected(false);
				tv_difang.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				
				flag = "6";
				
				listview0.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				
				getData2();
			}
		});
		
		tv_difang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_quanbu.setSelected(false);
				tv_quanbu.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_guojia.setSelected(false);
				tv_guojia.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_hangye.setSelected(false);
				tv_hangye.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_white));
				tv_difang.setSelected(true);
				tv_difang.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_red));
				
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				
				flag = "4";
				
				listview0.setVisibility(View.GONE);
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				listview3.setVisibility(View.GONE);
				
				getData3();
			}
		});
		
		// The search does not depend on which rows are loaded. It hands the query text and the
		// current flag to ChaxunListActivity under the keys "sousuo" and "type".
		tv_sousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed text may be empty; it is still passed on.
				String et = et_chaxun.getText().toString().trim();
				
				Intent intent = new Intent(getActivity(),ChaxunListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("sousuo", et);
				bundle.putString("type", flag);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//listview0的滚动监听器
		listview0.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page when scrolling stops with the last row on screen. For
				// example, with 20 rows, first visible 15 and 5 visible, lastVisibleIndex is 20,
				// equals adapter0.getCount(), and getData0 runs.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& lastVisibleIndex == adapter0.getCount()){
					getData0();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recomputed on every scroll callback; the sum equals the row count only when the
				// final row is visible.
				lastVisibleIndex = firstVisibleItem+visibleItemCount;
			}
		});
		
		

		//listview1的滚动监听器
		listview1.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same bottom-of-list test as for listview0, against adapter1 and getData1; the
				// log prints the shared index next to the row count.
				L.i(":::::::onscrollState:::::"+lastVisibleIndex+"::::"+adapter1.getCount());
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& lastVisibleIndex == adapter1.getCount()){
					getData1();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem+visibleItemCount;
				L.i("::::lastvieindex::::"+lastVisibleIndex);
			}
		});

		
		//listview2的滚动监听器
		listview2.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(":::::::onscrollState:::::"+lastVisibleIndex+"::::"+adapter2.getCount());
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& lastVisibleIndex == adapter2.getCount()){
					getData2();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem+visibleItemCount;
				L.i("::::lastvieindex::::"+lastVisibleIndex);
			}
		});
		
		
		//listview3的滚动监听器
		listview3.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(":::::::onscrollState:::::"+lastVisibleIndex+"::::"+adapter3.getCount());
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& lastVisibleIndex == adapter3.getCount()){
					getData3();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem+visibleItemCount;
				L.i("::::lastvieindex::::"+lastVisibleIndex);
			}
		});
		
		
		//listview0的点击事件
		listview0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes list0 directly because adapter0 was built over list0 and no
				// header rows are added to this ListView.
				ChaxunBean chaxun = list0.get(position);
				// Qualified with the outer class because the callback's own parameter is also
				// named id and shadows the field.
				FragmentStandardCheck.this.id = chaxun.getId();
				Intent intent = new Intent(getActivity(),ChaxunActivity2.class);
				intent.putExtra("idChaxun", FragmentStandardCheck.this.id);
				startActivity(intent);
			}
		});
		
		
		//listview1的点击事件
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChaxunBean chaxun = list1.get(position);
				FragmentStandardCheck.this.id = chaxun.getId();
				Intent intent = new Intent(getActivity(),ChaxunActivity2.class);
				intent.putExtra("idChaxun", FragmentStandardCheck.this.id);
				startActivity(intent);
			}
		});
		
		
		//listview2的点击事件
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChaxunBean chaxun = list2.get(position);
				FragmentStandardCheck.this.id = chaxun.getId();
				Intent intent = new Intent(getActivity(),ChaxunActivity2.class);
				intent.putExtra("idChaxun", FragmentStandardCheck.this.id);
				startActivity(intent);
			}
		});
		
		
		//listview3的点击事件
		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChaxunBean chaxun = list3.get(position);
				FragmentStandardCheck.this.id = chaxun.getId();
				Intent intent = new Intent(getActivity(),ChaxunActivity2.class);
				intent.putExtra("idChaxun", FragmentStandardCheck.this.id);
				startActivity(intent);
			}
		});
	}

	//全部数据的网络请求
	public void getData0(){
		// The all request sends only paging parameters and no type.
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", String.valueOf(pageNo0));
		// Asks for at most 20 rows per page. The first request sends pageNo 0, and each successful
		// non-empty response raises it by one.
		params.addBodyParameter("pageSize", String.valueOf(20));
		// Every tab posts to the same address. The third argument is a tag string, distinct per
		// tab, that parsrJson compares with its url argument to route the response into list0.
		getNetWork("http://www.standards-app.example/app/standard/select", params, "http://www.standards-app.example/app/standard/select0", NetWorkImpl.POST);
	}

	//国家数据的网络请求
	public void getData1(){
		RequestParams params = new RequestParams();
		// Tab-specific filter; the same value is stored in flag when this tab is clicked.
		params.addBodyParameter("type", "8");
		params.addBodyParameter("pageNo", String.valueOf(pageNo1));
		params.addBodyParameter("pageSize", String.valueOf(20));
		getNetWork("http://www.standards-app.example/app/standard/select", params, "http://www.standards-app.example/app/standard/select1", NetWorkImpl.POST);
	}
	
	//行业数据的网络请求
	public void getData2(){
		RequestParams params = new RequestParams();
		// Filter for the hangye tab, matching the flag "6" set by its click handler.
		params.addBodyParameter("type", "6");
		params.addBodyParameter("pageNo", String.valueOf(pageNo2));
		params.addBodyParameter("pageSize", String.valueOf(20));
		getNetWork("http://www.standards-app.example/app/standard/select", params, "http://www.standards-app.example/app/standard/select2", NetWorkImpl.POST);
	}
	
	//地方数据的网络请求
	public void getData3(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "4");
		params.addBodyParameter("pageNo", String.valueOf(pageNo3));
		params.addBodyParameter("pageSize", String.valueOf(20));
		getNetWork("http://www.standards-app.example/app/standard/select", params, "http://www.standards-app.example/app/standard/select3", NetWorkImpl.POST);
	}

	@Override
	public void parsrJson(int msgId, JSONObject respanse, String url, Object obj) {
		super.parsrJson(msgId, respanse, url, obj);
		// On failure or error only the loading label changes; lists, adapters and page counters
		// stay as they were.
		switch(msgId){
		case NetWorkImpl.NETWORK_FAILURE:
			tv_jiazai.setText("没有数据");
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			// Routes by the tag string given in getData0; a response whose url matches none of the
			// four tags is ignored.
			if("http://www.standards-app.example/app/standard/select0".equals(url)){
				try {
					// getBoolean throws JSONException if success is missing, and that is caught
					// below. A false value changes nothing, so the loading text stays on screen.
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONArray array = respanse.getJSONArray("STANDARD");
						for(int i=0;i<array.length();i++){
							ChaxunBean chaxun = new ChaxunBean();
							JSONObject obj2 = (JSONObject) array.get(i);
							// STANDARD_NO and STAND_STATUS_NAME are optional. A missing key makes
							// getString throw, and the field falls back to an empty string. ID and
							// CN_TITLE get no such fallback.
							try {
								chaxun.setNo(obj2.getString("STANDARD_NO"));
							} catch (Exception e) {
								chaxun.setNo("");
							}
							// A missing or non-numeric ID, or a missing CN_TITLE, throws
							// JSONException and leaves the loop. Rows of this page already
							// appended stay in list0, but the adapter update and page increment
							// below are skipped.
							chaxun.setId(obj2.getLong("ID"));
							chaxun.setTitle(obj2.getString("CN_TITLE"));
							try {
								chaxun.setState(obj2.getString("STAND_STATUS_NAME"));
							} catch (Exception e) {
								chaxun.setState("");
							}
							// Rows are appended, never replaced, so list0 gathers every page
							// received for the all tab.
							list0.add(chaxun);
						}
						// Tests the whole gathered list, not just this page. If earlier rows
						// exist, an empty later page still shows the list and advances pageNo0. An
						// empty first page shows the no-data message instead.
						if(list0.size() != 0){
							listview0.setVisibility(View.VISIBLE);
							listview1.setVisibility(View.GONE);
							listview2.setVisibility(View.GONE);
							listview3.setVisibility(View.GONE);
							
							// Hands list0, the same instance given to adapter0 in initColl, back
							// to the adapter after the append.
							adapter0.setData(list0);
							
							tv_jiazai.setVisibility(View.INVISIBLE);
							// Advances only here, so the next bottom-of-list request asks for the
							// following page; after the first page it goes from 0 to 1.
							pageNo0++;
						}else{
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					// Parse failures are only printed; the loading label keeps whatever text it
					// had.
					e.printStackTrace();
				}
			}else if("http://www.standards-app.example/app/standard/select1".equals(url)){
				try {
					// Same parsing as the all branch, but it fills list1, shows listview1 and
					// advances pageNo1.
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONArray array = respanse.getJSONArray("STANDARD");
						for(int i=0;i<array.length();i++){
							ChaxunBean chaxun = new ChaxunBean();
							JSONObject obj2 = (JSONObject) array.get(i);
							try {
								chaxun.setNo(obj2.getString("STANDARD_NO"));
							} catch (Exception e) {
								chaxun.setNo("");
							}
							chaxun.setId(obj2.getLong("ID"));
							chaxun.setTitle(obj2.getString("CN_TITLE"));
							try {
								chaxun.setState(obj2.getString("STAND_STATUS_NAME"));
							} catch (Exception e) {
								chaxun.setState("");
							}
							list1.add(chaxun);
						}
						if(list1.size() != 0){
							listview0.setVisibility(View.GONE);
							listview1.setVisibility(View.VISIBLE);
							listview2.setVisibility(View.GONE);
							listview3.setVisibility(View.GONE);
							
							adapter1.setData(list1);
							
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo1++;
						}else{
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if("http://www.standards-app.example/app/standard/select2".equals(url)){
				try {
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONArray array = respanse.getJSONArray("STANDARD");
						for(int i=0;i<array.length();i++){
							ChaxunBean chaxun = new ChaxunBean();
							JSONObject obj2 = (JSONObject) array.get(i);
							try {
								chaxun.setNo(obj2.getString("STANDARD_NO"));
							} catch (Exception e) {
								chaxun.setNo("");
							}
							chaxun.setId(obj2.getLong("ID"));
							chaxun.setTitle(obj2.getString("CN_TITLE"));
							try {
								chaxun.setState(obj2.getString("STAND_STATUS_NAME"));
							} catch (Exception e) {
								chaxun.setState("");
							}
							list2.add(chaxun);
						}
						if(list2.size() != 0){
							listview0.setVisibility(View.GONE);
							listview1.setVisibility(View.GONE);
							listview2.setVisibility(View.VISIBLE);
							listview3.setVisibility(View.GONE);
							
							adapter2.setData(list2);
							
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo2++;
						}else{
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else if("http://www.standards-app.example/app/standard/select3".equals(url)){
				try {
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONArray array = respanse.getJSONArray("STANDARD");
						for(int i=0;i<array.length();i++){
							ChaxunBean chaxun = new ChaxunBean();
							JSONObject obj2 = (JSONObject) array.get(i);
							try {
								chaxun.setNo(obj2.getString("STANDARD_NO"));
							} catch (Exception e) {
								chaxun.setNo("");
							}
							chaxun.setId(obj2.getLong("ID"));
							chaxun.setTitle(obj2.getString("CN_TITLE"));
							try {
								chaxun.setState(obj2.getString("STAND_STATUS_NAME"));
							} catch (Exception e) {
								chaxun.setState("");
							}
							list3.add(chaxun);
						}
						if(list3.size() != 0){
							listview0.setVisibility(View.GONE);
							listview1.setVisibility(View.GONE);
							listview2.setVisibility(View.GONE);
							listview3.setVisibility(View.VISIBLE);
							
							adapter3.setData(list3);
							
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo3++;
						}else{
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Error is a separate case from failure and shows the no-connection message instead of the
		// no-data one.
		case NetWorkImpl.NETWORK_ERROR:
			tv_jiazai.setText("网络未连接，请检查网络设置");
			break;
		}
	}
	
	private void initColl() {
		// Each list is created once per view and handed to its adapter below; parsrJson later
		// appends to these lists and passes them to setData.
		list0 = new ArrayList<ChaxunBean>();
		list1 = new ArrayList<ChaxunBean>();
		list2 = new ArrayList<ChaxunBean>();
		list3 = new ArrayList<ChaxunBean>();
		
		// Adapter n pairs with list n and listview n; the click and scroll listeners rely on this
		// index pairing.
		adapter0 = new ChaxunAdapter(list0, getActivity());
		listview0.setAdapter(adapter0);
		adapter1 = new ChaxunAdapter(list1, getActivity());
		listview1.setAdapter(adapter1);
		adapter2 = new ChaxunAdapter(list2, getActivity());
		listview2.setAdapter(adapter2);
		adapter3 = new ChaxunAdapter(list3, getActivity());
		listview3.setAdapter(adapter3);
	}

	/**
	 * 初始化控件
	 * @param view
	 */
	private void initView(View view) {
		// The loading label comes from the id tv_cxJiazai, and the lists come from lv_chaxun0 to
		// lv_chaxun3 in tab order.
		tv_quanbu = (TextView) view.findViewById(R.id.tv_quanbu);
		// The all tab starts highlighted, onCreateView loads the all list and flag starts at "-1".
		tv_quanbu.setSelected(true);
		tv_quanbu.setBackgroundColor(getActivity().getResources().getColor(R.color.dongtai_red));
		tv_guojia = (TextView) view.findViewById(R.id.tv_guojia);
		tv_hangye = (TextView) view.findViewById(R.id.tv_hangye);
		tv_difang = (TextView) view.findViewById(R.id.tv_difang);
		tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);
		tv_jiazai = (TextView) view.findViewById(R.id.tv_cxJiazai);
		et_chaxun = (EditText) view.findViewById(R.id.et_chaxun);
		listview0 = (ListView) view.findViewById(R.id.lv_chaxun0);
		listview1 = (ListView) view.findViewById(R.id.lv_chaxun1);
		listview2 = (ListView) view.findViewById(R.id.lv_chaxun2);
		listview3 = (ListView) view.findViewById(R.id.lv_chaxun3);
	}
}
