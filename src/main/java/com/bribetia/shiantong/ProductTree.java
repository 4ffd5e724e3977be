/*
 * Shows a two-level tree of the standards related to one product, which arrives as a serialized
 * Products extra. onCreate takes the product's id and name, then getData posts the id and shows a
 * waiting dialog. parsrJson builds the tree from the reply and attaches an AndroidTreeView to
 * product_container, hiding the dialog whatever the result code. With no product extra the screen
 * shows a toast and returns early, so no request is sent and the back button gets no listener.
 */
package com.bribetia.shiantong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.model.Products;
import com.bribetia.shiantong.model.StandardRelation;
import com.bribetia.shiantong.util.L;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.bribetia.shiantong.weiget.hold.ProductTreeItemHolder;
import com.bribetia.shiantong.weiget.hold.StandardNoIconTreeItemHolder;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTree extends BaseActivity {

	private View rootView;
	private ViewGroup containerView;
	private AndroidTreeView tView;
	private TextView tvTitle;
	private ImageView ivBack;
	private TreeNode root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_product_tree, null);
		setContentView(rootView);
		tvTitle = (TextView) rootView.findViewById(R.id.textview_title);
		ivBack = (ImageView) rootView.findViewById(R.id.imageview_back);
		containerView = (ViewGroup) rootView.findViewById(R.id.product_container);
		Products products = (Products) getIntent().getSerializableExtra("product");
		if (products == null) {
			Toast.makeText(this, "未选择产品", Toast.LENGTH_SHORT).show();
			return;
		}
		String productId = products.getID();
		String name = products.getNAME();
		L.d(":::::productId:::::"+productId);
		tvTitle.setText(name);
		// The root must exist before getData, because parsrJson attaches the parsed group nodes to
		// it.
		root = TreeNode.root();
		getData(productId);

		ivBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获得产品树
	 */
	public void getData(String id) {
		showWaittingDialog(true, "正在加载中...");
		RequestParams params = new RequestParams();
		L.i("获得产品树id:" + id);
		params.addBodyParameter("productId", id);
		String url = "http://www.standards-api.example/app/suitstandard/standardbypid";
		// The url doubles as the request tag; parsrJson branches only on the result code and never
		// checks the tag.
		getNetWork(url, params, url, NetWorkImpl.POST);
	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag,
			Object data) {
		super.parsrJson(code, respanse, tag, data);

		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			toastor.showToast("数据出错");
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			try {
				List<TreeNode> nodes = new ArrayList<TreeNode>();
				// The reply is expected to hold an array of objects whose keys are group names
				// mapped to arrays of StandardRelation. For example, [{"A":[x,y],"B":[]}] yields
				// group A with two leaf children and group B with none.
				JSONArray standardRelation = respanse.getJSONArray("standardRelation");
				for (int i = 0; i < standardRelation.length(); i++) {
					JSONObject jsonObject = standardRelation.getJSONObject(i);
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						TreeNode t = new TreeNode(key);
						t.setViewHolder(new ProductTreeItemHolder(this));
						JSONArray jsonArray = jsonObject.getJSONArray(key);
						// fastjson turns the org.json array back into text and maps each element
						// to StandardRelation; each one becomes a leaf node drawn without an icon.
						List<StandardRelation> standardRelations = JSON.parseArray(jsonArray.toString(),StandardRelation.class);
						for (StandardRelation s : standardRelations) {
							TreeNode childNode = new TreeNode(s);
							childNode.setViewHolder(new StandardNoIconTreeItemHolder(this));
							t.addChild(childNode);
						}
						nodes.add(t);
					}
				}
				// The view is built and attached only after every group parsed. A JSONException
				// drops all built nodes, and nothing is shown.
				root.addChildren(nodes);
				tView = new AndroidTreeView(this, root);
				tView.setSelectionModeEnabled(true);
				tView.setDefaultViewHolder(ProductTreeItemHolder.class);
				containerView.addView(tView.getView());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
		// Runs after every branch, so the dialog shown by getData is dismissed on failure, error
		// and success alike.
		showWaittingDialog(false, "");
	}
}
