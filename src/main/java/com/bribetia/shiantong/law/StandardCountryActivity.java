/*
 * Shows the national regulation categories as an expandable tree, plus a line of regulation
 * counts. getData sends two requests, and parsrJson handles each reply by its url. The category
 * reply is a flat list of id, name and parent id that is built into the tree; the count reply
 * fills the summary text. Child-node holders call jump(int) to open the list screen for a
 * category, and the "all" text opens that screen with id -1.
 */
package com.bribetia.shiantong.law;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家法规
 */
public class StandardCountryActivity extends BaseActivity {

    /**
     * Container that receives the finished tree view.
     */
    private ViewGroup convertView;
    private AndroidTreeView tView;
    private TreeNode root;
    private TextView tv_all;
    private List<StandardTypes> standardTypes;
    private TextView tv_loading;
    private String name;
    private int id;
    private ScrollView scroll;
    private TextView tvOntime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_country);
        initView();
        setListener();
        convertView = (ViewGroup) findViewById(R.id.container);
        // root must exist before getData, because the category reply adds nodes to it.
        root = TreeNode.root();
        getData();
    }

    private void getData() {
        String URL_Industry = "http://lawapi.example/app/nationallaw/national";
        getNetWork(URL_Industry, new RequestParams(), URL_Industry, NetWorkImpl.POST);
        getNetWork("http://lawapi.example/app/nationallaw/countnum", "http://lawapi.example/app/nationallaw/countnum");

    }

    @Override
    public void parsrJson(int network_code, JSONObject jsonObject, String url, Object tag_object) {
        super.parsrJson(network_code, jsonObject, url, tag_object);
        String URL_Industry = "http://lawapi.example/app/nationallaw/national";
        switch (network_code) {
            case NetWorkImpl.NETWORK_SUCCESS:
                if (URL_Industry.equals(url)) {
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray treedata = jsonObject.getJSONArray("treedata");
                            // Rebuilt on every category reply; addTreeview reads this list while
                            // building the tree.
                            standardTypes = new ArrayList<>();
                            for (int i = 0; i < treedata.length(); i++) {
                                StandardTypes standardType = new StandardTypes();
                                JSONObject jsonObject1 = treedata.getJSONObject(i);
                                // The id and name fields are overwritten for each row and end up
                                // holding the last row's values.
                                id = jsonObject1.getInt("ID");
                                standardType.setId(id);
                                name = jsonObject1.getString("INDUSTRY_NAME");
                                standardType.setIndustry_name(name);
                                int parent_id = jsonObject1.getInt("PARENT_ID");
                                standardType.setParent_id(parent_id);
                                standardTypes.add(standardType);
                            }

                            if (standardTypes != null) {
                                for (StandardTypes standardType : standardTypes) {
                                    // Rows whose parent id is 504 become top-level nodes under
                                    // root, and each then collects its descendants through
                                    // addTreeview.
                                    if (504 == standardType.getParent_id()) {
                                        TreeNode parent = new TreeNode(standardType);
                                        root.addChild(parent.setViewHolder(new IconTreeItemHolder2(this)));
                                        addTreeview(parent , standardType.getId());
                                    }
                                }
                            }
                            // The tree view is built only after all nodes are attached. It is then
                            // shown in the scroll view in place of the loading text.
                            tView = new AndroidTreeView(this, root);
                            tView.setDefaultAnimation(true);
                            tView.setSelectionModeEnabled(true);
                            tView.setDefaultViewHolder(IconTreeItemHolder2.class);
                            convertView.addView(tView.getView());
                            tv_loading.setVisibility( View.GONE);
                            scroll.setVisibility(View.VISIBLE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if ("http://lawapi.example/app/nationallaw/countnum".equals(url)) {
                    try {
                        String success = jsonObject.getString("success");
                        // Here success is read as a string and compared with "true".
                        if("true".equals(success)){
                            JSONObject staticNum = jsonObject.getJSONObject("staticNum");
                            String TOTALNUM = staticNum.getString("TOTALNUM");
                            String ABOLISH = staticNum.getString("ABOLISH");
                            String FORTHCOMING = staticNum.getString("FORTHCOMING");
                            String NONEN = staticNum.getString("NONEN");
                            String OPERATION = staticNum.getString("OPERATION");
                            // The counts are shown exactly as received, without being parsed.
                            tvOntime.setText("国家法规总条数:"+TOTALNUM+"(现行:"+OPERATION+" 即将实施:"+FORTHCOMING+" 失效/作废:"+ABOLISH+" 其他:"+NONEN);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case NetWorkImpl.NETWORK_ERROR:
                // Other codes fall through to default, so a server failure leaves the loading text
                // unchanged.
                tv_loading.setText("网络未连接，请检查网络设置");
                break;
            default:
                break;
        }

    }

    /**
     * Attaches every row whose parent id equals id as a child of parent, then recurses from that
     * child. Example: rows A(1, parent 504), B(2, parent 1) and C(3, parent 2) give root, A, B, C,
     * with A using IconTreeItemHolder2 and B and C using NoIconTreeItemHolder2. Each call scans
     * the whole list, and the parent ids must not form a cycle, or the recursion never ends.
     */
    private void addTreeview( TreeNode parent, int id) {
        if (standardTypes != null) {
            for (StandardTypes standardType : standardTypes) {
                if (id == standardType.getParent_id()) {
                    TreeNode child = new TreeNode(standardType);
                    parent.addChild(child.setViewHolder(new NoIconTreeItemHolder2(this)));
                    addTreeview( child , standardType.getId());
                }
            }
        }
    }

    private void setListener() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StandardCountryActivity.this, ListStandardsCountryActivity.class);
                // -1 is also the value ListStandardsCountryActivity falls back to when no id extra
                // is given.
                intent.putExtra("id", -1);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_all = (TextView) findViewById(R.id.all);
        tv_loading = (TextView) findViewById(R.id.loading);
        scroll = (ScrollView) findViewById(R.id.scroll);
        tvOntime = (TextView) findViewById(R.id.tv_ontime_data);
        // The scroll content stays hidden until the tree is built.
        scroll.setVisibility(View.GONE);
        setTitle("国家法规");
    }

     /**
      * Called by NoIconTreeItemHolder2 row clicks with the tapped category's id.
      */
     public void jump(int id) {
        Intent intent = new Intent(this, ListStandardsCountryActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

}
