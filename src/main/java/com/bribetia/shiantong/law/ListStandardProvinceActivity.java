/*
 * Lists one province's local regulations, taking the province id from the "provinceId" extra, in
 * two ListViews: a browse list and a search list. Both fetch pages of 20 from the same URL. The
 * third getNetWork argument is a tag that comes back to parsrJson as requestUrl and picks which
 * list receives the rows. Each list keeps its own page counter and loads its next page when
 * scrolled idle at the bottom. A type picked in StandardTypesActivity supplies the licenetype used
 * by searches. Tapping a row opens StandardDetailActivity with that row's title and id.
 */
package com.bribetia.shiantong.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各省法规
 */

public class ListStandardProvinceActivity extends BaseActivity {
    private EditText et;
    private TextView tv_standardType,tv_loading,tv_sousuo;
    /**
     * Zero-based page numbers sent as pageno, one per list; each is advanced only after a
     * successful page for its list.
     */
    private int pageNo=0,pageNoSousuo=0;
    private List<StandardList> listSousuo, listStandard;
    private StandardAdapter adapter, adapterSousuo;
    /**
     * Shared by both scroll listeners, so it holds first-visible plus visible-count from whichever
     * list scrolled last.
     */
    private int lastVisibleIndex;
    private ListView lv,lvSousuo;
    private static final int CODE=0;
    /**
     * typeId stays null until a type is picked; string_sousuoRefresh keeps the last searched title
     * so later pages repeat the same query.
     */
    private String typeName,typeId,provinceId,string_sousuoRefresh;
    private int standardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_standards_province);
        setTitle("地方法规");
        // initView must run before initColl, which sets adapters on the ListViews it finds;
        // provinceId is read before getData because the request sends it.
        initView();
        initColl();
        setListener();
        provinceId=getIntent().getStringExtra("provinceId");
        getData();
    }

    /**
     * Requests browse page pageNo; the tag equals the URL, so the reply goes to the selectbyid
     * branch of parsrJson.
     */
    private void getData() {
        showWaittingDialog(true,"正在加载...");
        RequestParams params= new RequestParams();
        params.addBodyParameter("typeid",provinceId);
        params.addBodyParameter("pageno",String.valueOf(pageNo));
        params.addBodyParameter("pagesize","20");
        getNetWork("http://www.lawdata.example/app/locallaw/selectbyid", params, "http://www.lawdata.example/app/locallaw/selectbyid", NetWorkImpl.POST);
    }
    /**
     * Requests the next search page with the saved title and type; the distinct selectbyidsousuo
     * tag routes the reply to the search branch even though the URL is the same.
     */
    private void getDataSousuo() {
        showWaittingDialog(true,"正在加载...");
        RequestParams params= new RequestParams();
        params.addBodyParameter("licenetype",typeId);
        params.addBodyParameter("title",string_sousuoRefresh);
        params.addBodyParameter("typeid",provinceId);
        params.addBodyParameter("pageno",String.valueOf(pageNoSousuo));
        params.addBodyParameter("pagesize","20");
        getNetWork("http://www.lawdata.example/app/locallaw/selectbyid", params, "http://www.lawdata.example/app/locallaw/selectbyidsousuo", NetWorkImpl.POST);
    }

    private void setListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With 20 rows, a first visible row of 12 and 8 rows visible, lastVisibleIndex is
                // 20, which equals the count, so the next page is fetched.
                if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex ==adapter.getCount()){
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex =firstVisibleItem+visibleItemCount;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListStandardProvinceActivity.this, StandardDetailActivity.class);
                // The position indexes listStandard directly because the adapter was given that
                // same list.
                standardId = listStandard.get(position).getId();
                intent.putExtra("title",listStandard.get(position).getTitle());
                intent.putExtra("standardId", standardId);
                startActivity(intent);

            }
        });
        lvSousuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListStandardProvinceActivity.this, StandardDetailActivity.class);
                standardId = listSousuo.get(position).getId();
                intent.putExtra("title",listSousuo.get(position).getTitle());
                intent.putExtra("standardId", standardId);
                startActivity(intent);
            }
        });
        lvSousuo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same bottom-of-list check as the browse list, measured against the search
                // adapter's row count.
                if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex ==adapterSousuo.getCount()){
                    getDataSousuo();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex =firstVisibleItem+visibleItemCount;
            }
        });
        tv_standardType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(ListStandardProvinceActivity.this,StandardTypesActivity.class);
                // The chosen type comes back through onActivityResult under request code CODE.
                startActivityForResult(intent,CODE);
            }
        });
        tv_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search clears earlier results, restarts at page 0 and hides both lists
                // until the reply arrives. It also saves the title for later pages.
                tv_loading.setText("正在加载...");
                tv_loading.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                lvSousuo.setVisibility(View.GONE);
                listSousuo.clear();
                pageNoSousuo=0;
                String title= et.getText().toString().trim();
                string_sousuoRefresh=title;
                RequestParams params=new RequestParams();
                params.addBodyParameter("typeid",provinceId);
                params.addBodyParameter("pageno",String.valueOf(pageNoSousuo));
                params.addBodyParameter("licenetype",typeId);
                params.addBodyParameter("title",title);
                getNetWork("http://www.lawdata.example/app/locallaw/selectbyid", params, "http://www.lawdata.example/app/locallaw/selectbyidsousuo", NetWorkImpl.POST);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CODE:
                // data is null when the picker finishes without setting a result, and the current
                // type is then kept.
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                // The picker must put both values as String extras; the name is shown on the type
                // label and the id is used by later searches.
                typeName = bundle.getString("typeName");
                typeId = bundle.getString("typeId");
                tv_standardType.setText(typeName);

                break;
        }
    }
    @Override
    public void parsrJson(int which, JSONObject json, final String requestUrl, Object data) {
        super.parsrJson(which, json, requestUrl, data);
        // The waiting dialog is closed for every outcome before the result is examined.
        showWaittingDialog(false,"加载完成");
        switch (which){
            case NetWorkImpl.NETWORK_FAILURE:
                Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
                break;
            case NetWorkImpl.NETWORK_ERROR:
                // Only the network-error case writes to tv_loading; a server failure shows just a
                // toast and leaves the screen as it was.
                tv_loading.setText("网络未连接，请检查网络设置");
                Toast.makeText(this, "下载出错", Toast.LENGTH_SHORT).show();
                break;
            case NetWorkImpl.NETWORK_SUCCESS:
                if("http://www.lawdata.example/app/locallaw/selectbyid".equals(requestUrl)){
                    try {
                        // A reply with success false changes nothing on screen and leaves pageNo
                        // where it was.
                        if (json.getBoolean("success")) {
                            JSONObject pager=json.getJSONObject("pager");
                            int totalRows= pager.getInt("totalRows");
                            JSONArray array=pager.getJSONArray("pageData");
                            // An empty page with totalRows 0 means no match at all, and the method
                            // returns without advancing pageNo. With totalRows above 0 it means
                            // the end was passed. With 35 rows, page 0 gives 20, page 1 gives 15
                            // and page 2 is empty: the toast shows and pageNo still becomes 3.
                            if(array.length()==0){
                                if(totalRows==0){
                                    tv_loading.setVisibility(View.VISIBLE);
                                    lvSousuo.setVisibility(View.GONE);
                                    lv.setVisibility(View.GONE);
                                    tv_loading.setText("搜索不到符合条件的数据");
                                    return;
                                }else{
                                    Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
                                }
                            }
                            for (int i=0;i<array.length();i++){
                                StandardList list=new StandardList();
                                JSONObject object=array.getJSONObject(i);
                                list.setTitle(object.getString("TITLE"));
                                // A missing TITLE or ID throws JSONException, which ends the loop.
                                // Rows added before it stay in the list, but setData and the page
                                // increment are skipped.
                                list.setId(object.getInt("ID"));
                                try {
                                    // A missing or malformed PUBLISH_TIME gives an empty date.
                                    // Otherwise its long "time" value is formatted by DateUtil as
                                    // yyyy-MM-dd.
                                    JSONObject time = object.getJSONObject("PUBLISH_TIME");
                                    list.setTime(DateUtil.getDateStr(time.getLong("time"), "yyyy-MM-dd"));
                                } catch (Exception e) {
                                    list.setTime("");
                                }
                                listStandard.add(list);
                            }
                            if(listStandard!=null){
                                // setData receives the whole accumulated list, not just the new
                                // page, and the browse list is shown while the search list is
                                // hidden.
                                adapter.setData(listStandard);
                                pageNo++;
                                tv_loading.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                lvSousuo.setVisibility(View.GONE);
                            }else{
                                tv_loading.setVisibility(View.VISIBLE);
                                lvSousuo.setVisibility(View.GONE);
                                lv.setVisibility(View.GONE);
                                tv_loading.setText("搜索不到符合条件的数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if("http://www.lawdata.example/app/locallaw/selectbyidsousuo".equals(requestUrl)){
                    // Mirrors the browse branch, but rows go to listSousuo, pageNoSousuo advances
                    // and the search list is shown.
                    try {
                        if (json.getBoolean("success")) {
                            JSONObject pager=json.getJSONObject("pager");
                            int totalRows= pager.getInt("totalRows");
                            JSONArray array=pager.getJSONArray("pageData");
                            if(array.length()==0){
                                if(totalRows==0){
                                    tv_loading.setVisibility(View.VISIBLE);
                                    lvSousuo.setVisibility(View.GONE);
                                    lv.setVisibility(View.GONE);
                                    tv_loading.setText("搜索不到符合条件的数据");
                                    return;
                                }else{
                                    Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
                                }
                            }
                            for (int i=0;i<array.length();i++){
                                StandardList list=new StandardList();
                                JSONObject object=array.getJSONObject(i);
                                list.setTitle(object.getString("TITLE"));
                                list.setId(object.getInt("ID"));
                                try {
                                    JSONObject time = object.getJSONObject("PUBLISH_TIME");
                                    list.setTime(DateUtil.getDateStr(time.getLong("time"), "yyyy-MM-dd"));
                                } catch (Exception e) {
                                    list.setTime("");
                                }
                                listSousuo.add(list);
                            }
                            if(listSousuo!=null){
                                adapterSousuo.setData(listSousuo);
                                pageNoSousuo++;
                                tv_loading.setVisibility(View.GONE);
                                lvSousuo.setVisibility(View.VISIBLE);
                                lv.setVisibility(View.GONE);
                            }else{
                                tv_loading.setVisibility(View.VISIBLE);
                                lvSousuo.setVisibility(View.GONE);
                                lv.setVisibility(View.GONE);
                                tv_loading.setText("搜索不到符合条件的数据");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void initColl() {
        listStandard=new ArrayList<>();
        // Each adapter wraps the same list object that parsrJson appends to and that the click
        // listeners index.
        adapter= new StandardAdapter(this,listStandard);
        lv.setAdapter(adapter);

        listSousuo=new ArrayList<>();
        adapterSousuo= new StandardAdapter(this,listSousuo);
        lvSousuo.setAdapter(adapterSousuo);
    }
    private void initView() {
        lv= (ListView)findViewById(R.id.lv_standards);
        // Both lists start hidden so that only tv_loading shows until the first reply arrives.
        lv.setVisibility(View.GONE);
        lvSousuo= (ListView)findViewById(R.id.lv_sousuo);
        lvSousuo.setVisibility(View.GONE);
        tv_loading=(TextView) findViewById(R.id.loading);
        tv_standardType=(TextView)findViewById(R.id.tv_standardType);
        tv_sousuo=(TextView)findViewById(R.id.tv_sousuo);
        et=(EditText)findViewById(R.id.et_sousuo);
    }
}
