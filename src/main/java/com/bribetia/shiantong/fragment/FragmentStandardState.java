/*
 * Shows two paged lists of items fetched from one server endpoint, one for type "2" and one for
 * type "3", with two tab labels that switch between them and a search box that opens a separate
 * list screen. Each tab click or scroll to the bottom posts a page request through getNetWork with
 * a tag naming the target list. The responses return through parsrJson, which appends the parsed
 * items to that list's backing ArrayList and shows its ListView. Each list keeps its own page
 * counter, while one shared loading label reports progress, empty results and network errors for
 * both.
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
import com.bribetia.shiantong.DongtaiDetailActivity;
import com.bribetia.shiantong.ListStateActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.adapter.DongtaiAdapter;
import com.bribetia.shiantong.base.BaseFragment;
import com.bribetia.shiantong.model.DongtaiBean;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStandardState extends BaseFragment {

	/**
	 * Each adapter is built over the matching list in initColl and is refreshed with setData after
	 * every page that parses successfully.
	 */
	private DongtaiAdapter adapter1;
	private DongtaiAdapter adapter2;
	/**
	 * 动态ID
	 */
	private long id;

	/**
	 * 题目
	 */
	private String detailTitle;
	/**
	 * 内容
	 */
	private String detailContent;
	/**
	 * 两个列表共用的最后可见位置，用于判断是否滑到底部
	 */
	private int lastVisibleIndex;
	private List<DongtaiBean> list1;
	private List<DongtaiBean> list2;
	private TextView tv_jihua;
	private TextView tv_yijian;
	private TextView tv_jiazai;
	/**
	 * Zero-based page indexes sent as pageNo. Each advances by one only after a successful parse
	 * that leaves its list non-empty.
	 */
	private int pageNo1 = 0;
	private int pageNo2 = 0;
	private ListView listview1;
	private ListView listview2;

	private TextView tv_sousuo;
	private EditText et_sousuo;
	/**
	 * Tracks the active tab and matches the type sent by getData1 ("2") and getData2 ("3"). It
	 * starts at "3" because initView selects tv_yijian and onCreateView loads the type-"3" list.
	 */
	private String flag = "3";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initColl, which attaches adapters to the ListViews it finds.
		// initColl must run before getData2, whose response appends to list2.
		View view = inflater.inflate(R.layout.fragment_standard_state, null);
		initView(view);
		initColl();
		initListener();
		getData2();
		return view;
	}

	/**
	 * Requests page pageNo1 of type "2" with 20 items per page. The second URL is only the tag
	 * that parsrJson uses to route the response into list1.
	 */
	public void getData1() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		params.addBodyParameter("pageNo", String.valueOf(pageNo1));
		params.addBodyParameter("pageSize", String.valueOf(20));
		getNetWork("http://www.foodsafe.example/app/dynamic/list", params,
				"http://www.foodsafe.example/app/dynamic/list1", NetWorkImpl.POST);
	}

	public void getData2() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "3");
		params.addBodyParameter("pageNo", String.valueOf(pageNo2));
		params.addBodyParameter("pageSize", String.valueOf(20));
		getNetWork("http://www.foodsafe.example/app/dynamic/list", params,
				"http://www.foodsafe.example/app/dynamic/list2", NetWorkImpl.POST);
	}

	private void initListener() {
		// Opens the search screen with the trimmed query and the current flag, so the search
		// covers whichever tab is selected. An empty query is passed through as an empty string.
		tv_sousuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String et_string=et_sousuo.getText().toString().trim();
				Intent intent=new Intent(getActivity(),ListStateActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("stateFlag", flag);
				bundle.putString("et_string", et_string);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}
		});
		// Hides both lists and shows the loading label until the response arrives. The list is not
		// cleared, so the request for page pageNo1 appends to items already loaded.
		tv_jihua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_jihua.setSelected(true);
				tv_yijian.setSelected(false);
				tv_jihua.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.dongtai_red));
				tv_yijian.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.dongtai_white));
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				flag = "2";
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				getData1();
			}
		});
		tv_yijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_jihua.setSelected(false);

				tv_yijian.setSelected(true);
				tv_jihua.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.dongtai_white));
				tv_yijian.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.dongtai_red));
				tv_jiazai.setVisibility(View.VISIBLE);
				tv_jiazai.setText("正在加载中...");
				flag = "3";
				listview1.setVisibility(View.GONE);
				listview2.setVisibility(View.GONE);
				getData2();
			}
		});
		listview1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Both scroll listeners write the same lastVisibleIndex, so the value compared
				// here comes from whichever list scrolled last. Only one list is visible at a
				// time.
				L.i(":::::::onscrollState:::::" + lastVisibleIndex + "::::"
						+ adapter1.getCount());
				// Loads the next page when scrolling stops with the last item showing. For
				// example, with 20 items, first visible 12 and 8 visible, lastVisibleIndex is 20,
				// which equals the count, so getData1 runs.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter1.getCount()) {

					getData1();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The index is one past the last visible row, so it equals the item count exactly
				// when the final row is on screen.
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				L.i("::::lastvieindex::::" + lastVisibleIndex);
			}
		});

		listview2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				L.i(":::::::onscrollState:::::" + lastVisibleIndex + "::::"
						+ adapter2.getCount());
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == adapter2.getCount()) {

					getData2();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount;
				L.i("::::lastvieindex::::" + lastVisibleIndex);
			}
		});

		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				// The click position indexes straight into list1, which holds the same items the
				// adapter displays.
				DongtaiBean dongtaiBean = list1.get(position);
				long id = dongtaiBean.getId();
				Intent intent = new Intent(getActivity(),
						DongtaiDetailActivity.class);
				intent.putExtra("stateId", id);
				startActivity(intent);
			}
		});
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				DongtaiBean dongtaiBean = list2.get(position);
				long id = dongtaiBean.getId();
				Intent intent = new Intent(getActivity(),
						DongtaiDetailActivity.class);
				intent.putExtra("stateId", id);
				startActivity(intent);
			}
		});

	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag,
			Object data) {
		super.parsrJson(code, respanse, tag, data);
		// Any code other than failure, success or error leaves the loading label unchanged.
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			tv_jiazai.setText("没有数据");
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			// Each response is matched by its tag, so a response for either list can arrive while
			// the other tab is showing.
			if ("http://www.foodsafe.example/app/dynamic/list1".equals(tag)) {
				try {
					// If success is false, nothing is parsed and the loading label keeps its
					// current text.
					boolean isSuccess = respanse.getBoolean("success");
					if (isSuccess) {
						JSONObject pager = respanse.getJSONObject("pager");
						JSONArray array = pager.getJSONArray("pageData");
						for (int i = 0; i < array.length(); i++) {
							DongtaiBean dongtai = new DongtaiBean();
							JSONObject object = array.getJSONObject(i);
							dongtai.setTitle(object.getString("TITLE"));
							// CREATE_TIME is an object whose "time" field holds milliseconds,
							// which are formatted as yyyy-MM-dd.
							JSONObject timeObject = object
									.getJSONObject("CREATE_TIME");
							long time = timeObject.getLong("time");
							try {
								dongtai.setDate(DateUtil.getDateStr(time,
										"yyyy-MM-dd"));
							} catch (Exception e) {
								dongtai.setDate("");
							}
							dongtai.setId(object.getLong("ID"));
							list1.add(dongtai);
						}
						// The check is on the whole accumulated list, not on this page. After any
						// earlier page succeeded, an empty page still advances pageNo1 and hides
						// the label.
						if (list1.size() != 0) {
							listview2.setVisibility(View.GONE);
							listview1.setVisibility(View.VISIBLE);
							adapter1.setData(list1);
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo1++;
						} else {
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same parsing as for list1, but for type "3" into list2, adapter2 and pageNo2.
			if ("http://www.foodsafe.example/app/dynamic/list2".equals(tag)) {
				try {
					boolean isSuccess = respanse.getBoolean("success");
					if (isSuccess) {
						JSONObject pager = respanse.getJSONObject("pager");
						JSONArray array = pager.getJSONArray("pageData");
						for (int i = 0; i < array.length(); i++) {
							DongtaiBean dongtai = new DongtaiBean();
							JSONObject object = array.getJSONObject(i);
							dongtai.setTitle(object.getString("TITLE"));
							JSONObject timeObject = object
									.getJSONObject("CREATE_TIME");
							long time = timeObject.getLong("time");
							try {
								dongtai.setDate(DateUtil.getDateStr(time,
										"yyyy-MM-dd"));
							} catch (Exception e) {
								dongtai.setDate("");
							}
							
							dongtai.setId(object.getLong("ID"));
							list2.add(dongtai);
						}
						if (list2.size() != 0) {
							listview1.setVisibility(View.GONE);
							listview2.setVisibility(View.VISIBLE);
							adapter2.setData(list2);
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo2++;
						} else {
							tv_jiazai.setText("没有数据");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// Shown when there is no network connection. Unlike failure, the label text tells the
			// user to check their network settings.
			tv_jiazai.setText("网络未连接，请检查网络设置");
			break;

		default:
			break;
		}
	}

	private void initColl() {
		// Each adapter receives the same list instance that parsrJson appends to, and that list is
		// passed again through setData after each page.
		list1 = new ArrayList<DongtaiBean>();
		adapter1 = new DongtaiAdapter(list1, getActivity());
		listview1.setAdapter(adapter1);

		list2 = new ArrayList<DongtaiBean>();
		adapter2 = new DongtaiAdapter(list2, getActivity());
		listview2.setAdapter(adapter2);
	}

	private void initView(View view) {
		tv_jihua = (TextView) view.findViewById(R.id.tv_dt_jihua);
		tv_jihua.setSelected(false);
		tv_yijian = (TextView) view.findViewById(R.id.tv_dt_yijian);
		// The type-"3" tab starts selected to match the initial getData2 call and flag "3".
		tv_yijian.setSelected(true);
		tv_yijian.setBackgroundColor(getResources().getColor(
				R.color.dongtai_red));

		tv_jiazai = (TextView) view.findViewById(R.id.tv_dtHuanchong);

		listview1 = (ListView) view.findViewById(R.id.lv_dongtai1);
		// listview1 starts visible even though type-"3" data is loaded first. The successful list2
		// branch in parsrJson hides it and shows listview2.
		listview1.setVisibility(View.VISIBLE);
		listview2 = (ListView) view.findViewById(R.id.lv_dongtai2);

		tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);
		et_sousuo = (EditText) view.findViewById(R.id.et_chaxun);
	}

}
