/*
 * Lets the user pick a law category and returns it to the caller. onCreate hides the list, wires
 * an empty ArrayAdapter over names and sends one POST whose tag is the URL; parsrJson fills
 * standardTypes and names in step from the treedata array, refreshes the adapter and swaps the
 * loading text for the list. A tap returns that category's name and id as string extras with
 * RESULT_OK.
 */
package com.bribetia.shiantong.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
 * 法规类别选择：点一项后把 typeName、typeId 带回上一页
 */
public class StandardTypesActivity extends BaseActivity {

    /**
     * Also used as the request tag, so parsrJson can match the response by comparing the URL.
     */
    private static final String URL_TYPES = "http://lawapi.example/app/nationallaw/national";
    private ListView lv;
    private TextView tv_loading;
    private List<StandardTypes> standardTypes;
    private List<String> names;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_types);
        setTitle("法规类别");
        lv = (ListView) findViewById(R.id.lv_types);
        tv_loading = (TextView) findViewById(R.id.loading);
        // Hidden until categories arrive, so the loading text is all the user sees before then or
        // after a failure.
        lv.setVisibility(View.GONE);
        standardTypes = new ArrayList<StandardTypes>();
        names = new ArrayList<String>();
        // Backed directly by names, so adding to that list and calling notifyDataSetChanged is
        // enough to show new rows.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes standardTypes directly, which works because parsrJson
                // appends to it and to names together, keeping both in the same order.
                StandardTypes type = standardTypes.get(position);
                Intent intent = new Intent();
                intent.putExtra("typeName", type.getIndustry_name());
                // The id goes back as a string, e.g. ID 12 becomes "12", so callers must read it
                // with getStringExtra.
                intent.putExtra("typeId", String.valueOf(type.getId()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getNetWork(URL_TYPES, new RequestParams(), URL_TYPES, NetWorkImpl.POST);
    }

    @Override
    public void parsrJson(int network_code, JSONObject jsonObject, String url, Object tag_object) {
        super.parsrJson(network_code, jsonObject, url, tag_object);
        switch (network_code) {
            case NetWorkImpl.NETWORK_SUCCESS:
                if (URL_TYPES.equals(url)) {
                    try {
                        // A response with success false leaves the loading text showing and the
                        // list hidden.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray treedata = jsonObject.getJSONArray("treedata");
                            for (int i = 0; i < treedata.length(); i++) {
                                JSONObject item = treedata.getJSONObject(i);
                                StandardTypes type = new StandardTypes();
                                // Reads the upper-case keys ID and INDUSTRY_NAME; a missing key
                                // throws JSONException, which stops the loop with earlier items
                                // already added but the list never shown.
                                type.setId(item.getInt("ID"));
                                type.setIndustry_name(item.getString("INDUSTRY_NAME"));
                                standardTypes.add(type);
                                names.add(type.getIndustry_name());
                            }
                            adapter.notifyDataSetChanged();
                            tv_loading.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // The list stays hidden; only the loading text changes to the connection message.
            case NetWorkImpl.NETWORK_ERROR:
                tv_loading.setText("网络未连接，请检查网络设置");
                break;
            default:
                break;
        }
    }
}
