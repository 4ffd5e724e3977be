/*
 * Shows a paged list of national regulations for one category, plus a keyword search whose results
 * fill a second list. The category id comes from the launching intent and is sent as typeid with
 * every request. Browsing and searching each keep their own page counter, list and adapter.
 * Scrolling to the end of either list requests its next page, and parsrJson appends the returned
 * rows to the list that matches the reply, shows that list and hides the other. Tapping a row
 * opens the detail screen with that row's title and id.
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
 * 国家法规-列表
 */
public class ListStandardsCountryActivity extends BaseActivity {

    /**
     * Browse list. It stays hidden until the first page arrives, and is hidden again whenever
     * search results or the loading text are shown.
     */
    private ListView lv;
    /**
     * Zero-based index of the next browse page to request. parsrJson advances it after each
     * successful reply unless the total is zero, so it goes from 0 to 1 after the first page.
     */
    private int pageNo = 0;
    /**
     * Page counter for the current search; each new search click resets it to 0.
     */
    private int pageNoSousuo = 0;
    /**
     * Backing rows of the browse list. The same instance is handed to adapter, so click positions
     * index into it directly.
     */
    private List<StandardList> listStandards;
    private StandardAdapter adapter;
    private StandardAdapter adapterSousuo;

    /**
     * Category id from the intent extra "id", or -1 when the extra is missing. The "all" entry
     * also passes -1.
     */
    private int id;
    private EditText et;
    private TextView tv_sousuo;
    private int standardId;
    private ListView lvSousuo;
    private List<StandardList> listSousuo;
    /**
     * Written by both scroll listeners: the first visible position plus the visible count of
     * whichever list scrolled last. Only one list is visible at a time, so each idle check
     * compares it against its own adapter's count.
     */
    private int lastVisibleIndex;
    /**
     * Keyword saved at click time, so later pages of the same search resend it even if the text
     * box changes.
     */
    private String et_sousuo;
    private TextView tv_loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_standards_country);
        setTitle("国家法规");
        // initView must run before initColl, which attaches adapters to the ListViews that
        // initView finds. The intent's id is read before getData because the first request carries
        // it as typeid.
        initView();
        initColl();
        setListener();
        Intent intent = getIntent();
        id = intent.getIntExtra("id",-1);
        getData();
    }

    private void setListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads more only when scrolling stops with the last row visible. Example: first
                // visible 10 plus 10 visible gives 20, which matches an adapter count of 20 and
                // triggers the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapter.getCount()) {
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ListStandardsCountryActivity.this,StandardDetailActivity.class);
                // The position indexes listStandards because adapter shows exactly that list, in
                // order.
                standardId = listStandards.get(position).getId();
                intent.putExtra("title",listStandards.get(position).getTitle());
                intent.putExtra("standardId",standardId);
                startActivity(intent);
            }
        });
        lvSousuo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ListStandardsCountryActivity.this, StandardDetailActivity.class);
                standardId = listSousuo.get(position).getId();
                intent.putExtra("title",listSousuo.get(position).getTitle());
                intent.putExtra("standardId",standardId);
                startActivity(intent);
            }
        });
        lvSousuo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Same end-of-list test as the browse list, but it pages the search through
                // getData2.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == adapterSousuo.getCount()) {
                    getData2();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
            }
        });
        tv_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search shows progress through the loading text instead of the wait dialog,
                // and hides both lists until the reply arrives.
                tv_loading.setText("正在加载...");
                tv_loading.setVisibility(View.VISIBLE);
                lv.setVisibility(View.GONE);
                lvSousuo.setVisibility(View.GONE);
                String title = et.getText().toString().trim();
                et_sousuo = title;
                // A new search starts at page 0 with an empty result list, which drops the results
                // of any earlier keyword.
                listSousuo.clear();
                pageNoSousuo = 0;
                RequestParams params = new RequestParams();
                params.addBodyParameter("typeid",String.valueOf(id));
                params.addBodyParameter("pageno", String.valueOf(pageNoSousuo));
                params.addBodyParameter("title", title);
                String URL_Industry = "http://lawapi.example/app/nationallaw/selectbyid";

                // The request posts to the browse endpoint; only the string passed here differs.
                // parsrJson compares its url against that string to route the reply into the
                // search branch.
                getNetWork(URL_Industry, params, "http://lawapi.example/app/nationallaw/selectbyidsousuo", NetWorkImpl.POST);
            }
        });
    }
    private void getData() {
        // Requests page pageNo, 20 rows, for the category. pageNo is advanced in parsrJson and not
        // here, so a failed request asks for the same page on the next scroll.
        showWaittingDialog(true, "正在加载...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("typeid", String.valueOf(id));
        params.addBodyParameter("pageno", String.valueOf(pageNo));
        params.addBodyParameter("pagesize", "20");
        String URL_Industry = "http://lawapi.example/app/nationallaw/selectbyid";
        getNetWork(URL_Industry , params, "http://lawapi.example/app/nationallaw/selectbyid", NetWorkImpl.POST);

    }
    private void getData2() {
        showWaittingDialog(true, "正在加载...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("typeid", String.valueOf(id));
        params.addBodyParameter("pageno", String.valueOf(pageNoSousuo));
        // Resends the keyword saved at click time, together with the search page counter.
        params.addBodyParameter("title", et_sousuo);
        params.addBodyParameter("pagesize", "20");
        String URL_Industry = "http://lawapi.example/app/nationallaw/selectbyid";
        String ADDRESS_Industry = "http://lawapi.example/app/nationallaw/selectbyidsousuo";
        getNetWork(URL_Industry, params, ADDRESS_Industry, NetWorkImpl.POST);
    }

    @Override
    public void parsrJson(int network_code, JSONObject jsonObject, String url, Object tag_object) {
        super.parsrJson(network_code, jsonObject, url, tag_object);
        // Dismisses the wait dialog on every reply, whatever its outcome.
        showWaittingDialog(false, "加载完成");
        String URL_Industry = "http://lawapi.example/app/nationallaw/selectbyid";
        String ADDRESS_Industry = "http://lawapi.example/app/nationallaw/selectbyidsousuo";
        switch (network_code) {
            case NetWorkImpl.NETWORK_FAILURE://服务器错误
                Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
                break;
            case NetWorkImpl.NETWORK_SUCCESS://成功
                // Handles browse replies. The search branch below repeats the same parsing into
                // listSousuo.
                if (URL_Industry.equals(url)) {
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject pager = jsonObject.getJSONObject("pager");
                            int totalRows = pager.getInt("totalRows");
                            JSONArray pageData = pager.getJSONArray("pageData");
                            // An empty page with totalRows 0 means nothing matched: the message is
                            // shown and the method returns without touching pageNo. An empty page
                            // with a nonzero total only shows a toast and falls through, so the
                            // loop adds nothing and pageNo still advances.
                            if (pageData.length() == 0) {
                                if (totalRows == 0) {
                                    tv_loading.setVisibility(View.VISIBLE);
                                    lvSousuo.setVisibility(View.GONE);
                                    lv.setVisibility(View.GONE);
                                    tv_loading.setText("搜索不到符合条件的数据");
                                    return;
                                } else {
                                    Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
                                }
                            }

                            for (int i = 0; i < pageData.length(); i++) {
                                StandardList standardList = new StandardList();
                                JSONObject jsonObject1 = pageData.getJSONObject(i);
                                String title = jsonObject1.getString("TITLE");
                                standardList.setTitle(title);
                                // This is the row's id and shadows the field id; the category id
                                // sent as typeid is unchanged.
                                int id = jsonObject1.getInt("ID");
                                standardList.setId(id);
                                try {
                                    // The publish time is read as a long under PUBLISH_TIME.time
                                    // and formatted by DateUtil as yyyy-MM-dd. Any failure, such
                                    // as a missing PUBLISH_TIME object, leaves the date as an
                                    // empty string rather than dropping the row.
                                    String date = jsonObject1.getJSONObject("PUBLISH_TIME").getLong("time")+"";
                                    String dateStr = DateUtil.getDateStr(Long.valueOf(date), "yyyy-MM-dd");
                                    standardList.setTime(dateStr);
                                }catch (Exception e){
                                    standardList.setTime("");
                                }
                                listStandards.add(standardList);
                            }
                            if (listStandards != null) {
                                // The adapter already holds this list; setData mainly triggers
                                // notifyDataSetChanged so the appended rows appear.
                                adapter.setData(listStandards);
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
                        // Malformed JSON is only logged, and the lists and loading state stay as
                        // they were.
                        e.printStackTrace();
                    }
                } else if (ADDRESS_Industry.equals(url)) {
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONObject pager = jsonObject.getJSONObject("pager");
                            int totalRows = pager.getInt("totalRows");
                            JSONArray pageData = pager.getJSONArray("pageData");
                            if (pageData.length() == 0) {
                                if (totalRows == 0) {
                                    tv_loading.setVisibility(View.VISIBLE);
                                    lvSousuo.setVisibility(View.GONE);
                                    lv.setVisibility(View.GONE);
                                    tv_loading.setText("搜索不到符合条件的数据");
                                    return;
                                } else {
                                    Toast.makeText(this, "没有更多", Toast.LENGTH_SHORT).show();
                                }
                            }

                            for (int i = 0; i < pageData.length(); i++) {
                                StandardList standardList = new StandardList();
                                JSONObject jsonObject1 = pageData.getJSONObject(i);
                                String title = jsonObject1.getString("TITLE");
                                standardList.setTitle(title);
                                int id = jsonObject1.getInt("ID");
                                standardList.setId(id);
                                try {
                                    String date = jsonObject1.getJSONObject("PUBLISH_TIME").getLong("time")+"";
                                    String dateStr = DateUtil.getDateStr(Long.valueOf(date), "yyyy-MM-dd");
                                    standardList.setTime(dateStr);
                                }catch (Exception e){
                                    standardList.setTime("");
                                }
                                listSousuo.add(standardList);
                            }
                            if (listSousuo != null) {
                                adapterSousuo.setData(listSousuo);
                                // The search page advances even when the page was empty, as in the
                                // browse branch.
                                pageNoSousuo++;
                                lv.setVisibility(View.GONE);
                                tv_loading.setVisibility(View.GONE);
                                lvSousuo.setVisibility(View.VISIBLE);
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
            case NetWorkImpl.NETWORK_ERROR://网络未连接
                // This only sets the text, so it is seen only when tv_loading is already visible,
                // as after a search click.
                tv_loading.setText("网络未连接，请检查网络设置");
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    /**
     * 初始化集合
     */
    private void initColl() {
        // Each list gets its own adapter over its own ArrayList. parsrJson appends to these lists,
        // and the adapters read them directly.
        listStandards = new ArrayList<>();
        adapter = new StandardAdapter(this, listStandards);
        lv.setAdapter(adapter);

        listSousuo = new ArrayList<>();
        adapterSousuo = new StandardAdapter(this, listSousuo);
        lvSousuo.setAdapter(adapterSousuo);

    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv_standards);
        // Both lists start hidden; parsrJson reveals one once data arrives.
        lv.setVisibility(View.GONE);
        et = (EditText) findViewById(R.id.et_sousuo);
        tv_sousuo = (TextView) findViewById(R.id.tv_sousuo);
        tv_loading = (TextView) findViewById(R.id.loading);

        lvSousuo = (ListView) findViewById(R.id.lv_sousuo);

        lvSousuo.setVisibility(View.GONE);
    }


}
