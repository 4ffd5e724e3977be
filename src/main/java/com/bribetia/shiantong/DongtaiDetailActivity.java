/*
 * Loads and shows the detail of one item whose id comes from the "stateId" extra. onCreate finds
 * the views, attaches an empty attachment list to its adapter and wires the back button, then
 * POSTs the id; the base class later calls parsrJson with a result code and the request tag.
 * parsrJson fills the title, the HTML body and the attachment list from the reply. It then swaps
 * the loading text for the scroll view, which initView had hidden.
 */
package com.bribetia.shiantong;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.adapter.XiazaiAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.law.MyListview;
import com.bribetia.shiantong.model.XiazaiBean;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongtaiDetailActivity extends BaseActivity{
	private ImageView img_back;
	private TextView tv_title;
	private TextView tv_content;
	private MyListview listview;
	private List<XiazaiBean> list;
	private XiazaiAdapter adapter;
	/**
	 * Read from the "stateId" extra, defaulting to 0 when the extra is absent; it is sent as the
	 * "infoId" string.
	 */
	private long id;
	private String title;
	private String content;
	private View line;
	private ScrollView scroll;
	private int xiaoxiId;
	private TextView tv_jiazai;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_detail);
		// initView must run first: initColl and setListener use the views it assigns and would hit
		// null fields otherwise.
		initView();
		initColl();
		setListener();
		id = getIntent().getLongExtra("stateId", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", String.valueOf(id));
		// The tag is the same string as the address, and parsrJson compares against it to
		// recognise this reply.
		getNetWork("http://www.standards-portal.example/app/dynamic/detail", params, "http://www.standards-portal.example/app/dynamic/detail", NetWorkImpl.POST);
	}
	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			tv_jiazai.setText("没有数据");
			break;
		
		case NetWorkImpl.NETWORK_SUCCESS:
			if("http://www.standards-portal.example/app/dynamic/detail".equals(tag)){
				try {
					// A missing "success" key throws JSONException into the catch below, so the
					// loading text stays on screen.
					boolean isSuccess = respanse.getBoolean("success");
					if(isSuccess){
						JSONObject obj = respanse.getJSONObject("pstandard");
						// A missing TITLE only blanks the title; parsing of the rest goes on.
						try {
							tv_title.setText(obj.getString("TITLE"));
						} catch (Exception e) {
							tv_title.setText("");
						}
						JSONObject contentObj = respanse.getJSONObject("content");
						try {
							tv_content.setText(Html.fromHtml(contentObj.getString("content")));
						} catch (Exception e) {
							tv_content.setText("");
							line.setVisibility(View.INVISIBLE);
						}
						
						// A missing "files" array throws after title and body are set, but the
						// scroll view then stays hidden.
						JSONArray array = respanse.getJSONArray("files");
						for (int i = 0; i < array.length(); i++) {
							XiazaiBean xiazai = new XiazaiBean();
							JSONObject fileObj = array.getJSONObject(i);
							xiazai.setTitle(fileObj.getString("attachmentRealname"));
							xiazai.setId(fileObj.getInt("id"));
							list.add(xiazai);
						}
						// With no attachments the list is removed from the layout (GONE), so it
						// leaves no blank space.
						if(list.size()!=0){
							adapter.setData(list);
						}else{
							
							listview.setVisibility(View.GONE);
						}
						// This is the only place the content becomes visible, so any earlier
						// failure keeps the loading text showing instead.
						scroll.setVisibility(View.VISIBLE);
						tv_jiazai.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			tv_jiazai.setText("加载失败");
			break;

		default:
			break;
		}
	}
	
	private void setListener() {
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initColl() {
		list = new ArrayList<XiazaiBean>();
		adapter = new XiazaiAdapter(this, list);
		listview.setAdapter(adapter);
	}
	private void initView() {
		img_back = (ImageView) findViewById(R.id.iv_back_dtDetail);
		tv_title = (TextView) findViewById(R.id.tv_dtDetail_title);
		tv_content = (TextView) findViewById(R.id.tv_dtDetail_content);
		listview = (MyListview) findViewById(R.id.lv_dtDetail_foot);
		line = findViewById(R.id.view2_dtDetail);
		scroll = (ScrollView) findViewById(R.id.scroll_dongtai);
		scroll.setVisibility(View.INVISIBLE);
		tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
		tv_jiazai.setVisibility(View.VISIBLE);
	}
}
