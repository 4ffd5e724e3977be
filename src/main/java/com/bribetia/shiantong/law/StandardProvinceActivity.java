/*
 * Lists the provinces that have local regulations, above a line of overall counts. onCreate sends
 * two requests, and parsrJson fills the province list and the summary line from their replies. The
 * list stays hidden behind the loading text until the province reply arrives. Tapping a province,
 * or the all entry, opens ListStandardProvinceActivity with that province's id as a string, where
 * the all entry passes an empty string.
 */
package com.bribetia.shiantong.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地方法律列表
 *
 */
public class StandardProvinceActivity extends BaseActivity {

	private List<Province> listProvince;
	private MyListview lv;
	private ProvinceAdapter adapter;
	private TextView all;
	private TextView tv_loading;
	private ScrollView scroll;
	private TextView tvOntime;
	private int provinceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_province);

		initView();
		initColl();
		setListener();
		// The summary counts and the province list are requested separately. parsrJson tells them
		// apart by url, and the summary is only handled under code 1.
		getNetWork("http://www.lawportal.example/app/locallaw/countnum", "http://www.lawportal.example/app/locallaw/countnum");
		getNetWork("http://www.lawportal.example/app/locallaw/local", new RequestParams(),
				"http://www.lawportal.example/app/locallaw/local", NetWorkImpl.POST);
	}

	private void setListener() {
		// The all entry passes an empty provinceId rather than a real id.
		all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StandardProvinceActivity.this, ListStandardProvinceActivity.class);
				intent.putExtra("provinceId", "");
				startActivity(intent);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map directly to listProvince because the adapter is built on that same
				// list.
				Province province = listProvince.get(position);
				Intent intent = new Intent(StandardProvinceActivity.this, ListStandardProvinceActivity.class);
				intent.putExtra("provinceId", String.valueOf(province.getId()));
				startActivity(intent);
			}
		});
	}

	@Override
	public void parsrJson(int code, JSONObject jsonobject, String url, Object data) {
		super.parsrJson(code, jsonobject, url, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.lawportal.example/app/locallaw/local".equals(url)) {
				try {
					boolean success = jsonobject.getBoolean("success");
					if (success) {
						// Each treedata item supplies NAME and ID. A JSONException on any item
						// stops the loop, so the adapter is never attached and the list stays
						// hidden.
						JSONArray array = jsonobject.getJSONArray("treedata");
						for (int i = 0; i < array.length(); i++) {
							Province province = new Province();
							JSONObject object = array.getJSONObject(i);
							province.setName(object.getString("NAME"));
							province.setId(object.getInt("ID"));
							listProvince.add(province);
						}
						if(listProvince==null)return;
						lv.setAdapter(adapter);
						tv_loading.setVisibility(View.GONE);
						scroll.setVisibility(View.VISIBLE);
					} else {
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ("http://www.lawportal.example/app/locallaw/countnum".equals(url)) {
				try {
					// The flag is read as a string and compared with the text true. On any other
					// value the summary line keeps its layout text.
					String success = jsonobject.getString("success");
					if("true".equals(success)){
						JSONObject object = jsonobject.getJSONObject("staticNum");
						// Joins total, in force, forthcoming, abolished and other counts into one
						// line, using the strings exactly as the server sends them.
						tvOntime.setText("地方法规总条数:" + object.getString("TOTALNUM")+ "(现行:"+ object.getString("OPERATION")+" 即将实施:" +object.getString("FORTHCOMING") + " 失效/作废:" +object.getString("ABOLISH")+" 其他:"+object.getString("NONEN"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// Only the loading text changes, and both the list and the summary stay as laid out.
			tv_loading.setText("网络未连接，请检查网络设置");
			break;
			default:break;
		}
	}

	private void initColl() {
		listProvince = new ArrayList<Province>();
		// The adapter shares listProvince, so provinces appended in parsrJson appear once it is
		// attached.
		adapter = new ProvinceAdapter(listProvince,this);
	}

	private void initView() {
		all = (TextView) findViewById(R.id.all);
		lv = (MyListview) findViewById(R.id.lv_province);
		tv_loading = (TextView) findViewById(R.id.loading);
		tvOntime = (TextView) findViewById(R.id.tv_ontime_data);
		scroll = (ScrollView) findViewById(R.id.scroll);
		// Hidden until the province list arrives.
		scroll.setVisibility(View.GONE);
		
		setTitle("地方法规");
	}

}
