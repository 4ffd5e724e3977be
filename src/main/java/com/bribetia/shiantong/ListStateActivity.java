/*
 * Shows search results page by page, 20 rows at a time. onCreate finds the views, binds the
 * adapter to list, wires the listeners and requests page 0. parsrJson appends each reply's rows to
 * list, refreshes the adapter and advances pageNo. The scroll listener requests the next page when
 * scrolling stops at the end of the list. Tapping a row opens DongtaiDetailActivity with that
 * row's id as "stateId".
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
import com.bribetia.shiantong.adapter.DongtaiAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.model.DongtaiBean;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListStateActivity extends BaseActivity{
	private ListView listview;
	private ImageView img_back;
	private List<DongtaiBean> list;
	private DongtaiAdapter adapter;
	private TextView tv_jiazai;
	public String tvTitle;
	private String et;
	public String tv1 ;
	public String tv2 ;
	public String tv3 ;
	public String tv4 ;
	public String tv5 ;
	public String tv6;
	public String tv7 = "asd";
	/**
	 * Id of the last tapped row, passed on as the "stateId" extra.
	 */
	private long cxId;
	/**
	 * Position one past the last visible row, written by onScroll and compared with the adapter
	 * count when scrolling stops.
	 */
	private int lastVisibleIndex;
	private int total;
	/**
	 * Page index sent with each request. It starts at 0 and is raised in parsrJson after a reply,
	 * as long as list holds rows.
	 */
	private int pageNo = 0;
	private TextView tv_num;
	private TextView tv_gengduo;
	private String type;
	private TextView tv_title;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun_list);
		initView();
		initColl();
		setListener();
		getData();
	}
	
	/**
	 * The extras are read again on every call, so each page request carries the same type and
	 * search text as the first.
	 */
	public void getData() {
		Intent  intent = getIntent();
		et = intent.getStringExtra("et_string");
		type = intent.getStringExtra("stateFlag");
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("particiTitle", et);
		params.addBodyParameter("pageSize", String.valueOf(20));
		
		params.addBodyParameter("pageNo",String.valueOf(pageNo));
		getNetWork("http://www.standards-portal.example/app/dynamic/list", params, "http://www.standards-portal.example/app/dynamic/list", NetWorkImpl.POST);
	}
	private void initColl() {
		list = new ArrayList<DongtaiBean>();
		adapter = new DongtaiAdapter(list, this);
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
		    	// Example: with rows 15 to 19 visible, 15 + 5 = 20, which equals the adapter count
		    	// after one full page, so the next idle stop fetches page 1.
		    	lastVisibleIndex = firstVisibleItem+visibleItemCount;
		    	total = totalItemCount;
		    	L.i("::::lastvieindex::::"+lastVisibleIndex);
		    }
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {  
		    	L.i(":::::::onscrollState:::::"+lastVisibleIndex+"::::"+adapter.getCount());
		    	// load the next page once scrolling stops at the last item
		        if (scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount() ) {
		        	// Each idle stop at the end sends a new request, even after the last page; the
		        	// empty-page branch of parsrJson then shows the no-more toast.
		        	getData();
		        }
		    }
		}); 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added in this class, so position indexes list directly.
				DongtaiBean dongtai = list.get(position);
				cxId = dongtai.getId();
				Intent intent = new Intent(ListStateActivity.this,DongtaiDetailActivity.class);
				intent.putExtra("stateId", cxId);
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
		// The footer text starts hidden and is not shown again in this class.
		tv_gengduo.setVisibility(View.INVISIBLE );
		tv_title = (TextView) findViewById(R.id.textview_setting_women);  
		
		tv_title.setText("标 准 动 态");
	}
	
	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			tv_jiazai.setText("没有数据");
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			if("http://www.standards-portal.example/app/dynamic/list".equals(tag)){
				try {
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONObject objectAll = respanse.getJSONObject("pager");
						int totalRows = objectAll.getInt("totalRows");
						// Only types "2" and "3" get a result-count line; for any other type
						// tv_num keeps its old text.
						if ("2".equals(type)) {  
						tv_num.setText("在标准项目计划中搜索"+et+",有"+totalRows+"个结果");
						}else if("3".equals(type)){
							tv_num.setText("在标准征求意见中搜索"+et+",有"+totalRows+"个结果");
						}
						JSONArray array = objectAll.getJSONArray("pageData");
						// An empty page with totalRows 0 means the search found nothing and the
						// loading text is cleared. An empty page with rows already counted means
						// the end was reached, so a toast is shown.
						if(array.length()==0){
							if(totalRows==0){
								tv_jiazai.setText("");
							}else{
								Toast.makeText(getApplicationContext(), "没有更多", Toast.LENGTH_SHORT).show();
							}
						
						}
						for (int i = 0; i < array.length(); i++) {
							DongtaiBean dongtai = new DongtaiBean();
							JSONObject object = array.getJSONObject(i);
							dongtai.setTitle(object.getString("TITLE"));
							// CREATE_TIME is an object holding milliseconds in "time". If it is
							// missing, JSONException stops the loop; rows added before it stay in
							// list but the adapter is not refreshed.
							long time = object.getJSONObject("CREATE_TIME").getLong("time");
							try {
								// A date that cannot be formatted becomes empty; the row is still
								// kept.
								dongtai.setDate(DateUtil.getDateStr(time, "yyyy-MM-dd"));
							} catch (Exception e) {
								dongtai.setDate("");
							}
							
							dongtai.setId(object.getLong("ID"));
							list.add(dongtai);
						}
						// list accumulates across pages, so it can be non-empty even when this
						// page added nothing. Example: after two full pages pageNo is 2; an empty
						// third reply still raises it to 3.
						if(list.size()!=0){
							adapter.setData(list);
							tv_jiazai.setVisibility(View.INVISIBLE);
							pageNo =  pageNo+1;
						}else {
							// Reached only when no page has ever produced a row.
							tv_jiazai.setText("没有数据");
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

		default:
			break;
		}
	}
}
