/*
 * Shows a two-level browser of products for one industry: a grid of product types on top and a
 * list of that type's products below, and opens a product tree screen when a product is tapped.
 * Both levels come from the same POST endpoint. getApplyData sends industryId and typeId, and
 * parsrJson tells the two kinds of reply apart by their tag. The "first" request from onCreate
 * fills both grid and list, while later requests tagged with the endpoint URL replace only the
 * list. productTypes and productList hold the last parsed data, so the click handlers can map a
 * tapped position back to its item.
 */
package com.bribetia.shiantong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.model.ProductType;
import com.bribetia.shiantong.model.Products;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fragment_apply_standard)
public class ApplicableStandards extends BaseActivity {
	@ViewInject(R.id.imageview_back)
	private ImageView ivBack;
	@ViewInject(R.id.fragment_apply_gv)
	private GridView gv;
	@ViewInject(R.id.fragment_applu_lv)
	private ListView lv;
	private Intent arguments;
	/**
	 * Industry id taken from the launching intent and kept so that every type click can reuse it
	 * when it asks for products.
	 */
	private String cuttentIndustryId;
	/**
	 * Types parsed from the "first" reply, in the same order as the grid cells; the grid click
	 * handler indexes it by position.
	 */
	private List<ProductType> productTypes;
	@ViewInject(R.id.pb)
	private ProgressBar pb;
	/**
	 * Products currently shown in the list, replaced on every successful reply so that list
	 * positions map to the rows on screen.
	 */
	private List<Products> productList;
	/**
	 * Set only when the "first" reply arrives; the grid gets its adapter at the same moment, so it
	 * has no cells to tap before then.
	 */
	private ProductTypeAdapter productTypeAdapter; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any field is used: it binds the @ViewInject fields and applies the
		// @ContentView layout, and without it gv, lv, pb and ivBack stay null.
		ViewUtils.inject(this);
		arguments = getIntent();
		if (arguments != null) {
			String industryId = arguments.getStringExtra("industryId");
			this.cuttentIndustryId=industryId;
			// The initial load uses typeId "-1" with tag "first"; parsrJson reads both "typeList"
			// and "products" from the reply to this tag.
			getApplyData(industryId, "-1", "first");
		}
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 一级Tiem(也就是gridview的)的点击：得到点击的type对象然后在这个type里拿出它的产品类别；
				productTypeAdapter.setSeclectioned(position);
				ProductType productType = productTypes.get(position);
				String typeId = productType.getID();
				// The tag passed here is the endpoint URL, which parsrJson matches to refresh only
				// the product list and leave the grid as it is.
				getApplyData(cuttentIndustryId, typeId,"http://www.standards-app.example/app/suitstandard/products");
				
				
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 二级Tiem(也就是listview的)的点击：主要是生成树图
				Products products = productList.get(position);
				Intent intent = new Intent(ApplicableStandards.this, ProductTree.class);
				// putExtra only accepts a Serializable or Parcelable object here, so Products must
				// be one of the two for this line to compile.
				intent.putExtra("product", products);
				startActivity(intent);
			}

		});
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Hides the list and shows the progress bar until a reply is handled. parsrJson only fills
	 * data for the tags "first" and the endpoint URL; with any other tag the views are restored
	 * but nothing is loaded.
	 */
	public void getApplyData(String industryId, String typeId, String tag) {
		lv.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("industryId", industryId);
		params.addBodyParameter("typeId", typeId);
		getNetWork("http://www.standards-app.example/app/suitstandard/products", params, tag, NetWorkImpl.POST);
	}


	@Override
	public void parsrJson(int code, JSONObject respanse, String tag,
			Object extra) {
		// Base handling runs first, before this class reads the reply.
		super.parsrJson(code, respanse, tag, extra);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:// 如果网络链接成功的话
			// Visibility is restored on every success, whatever the tag, which undoes the hiding
			// done in getApplyData.
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			gv.setVisibility(View.VISIBLE);
			
			// The tag is compared with equals on itself, so it must not be null.
			if (tag.equals("first")) {// 数据初始回掉显示的时候：tag就是first
				// A missing key throws JSONException, which is only logged; if "typeList" is
				// missing, neither the grid nor the list gets a new adapter.
				try {
					JSONArray typeList = respanse.getJSONArray("typeList");
					productTypes = JSON.parseArray(typeList.toString(),
							ProductType.class);
					int size = productTypes.size();
					productTypeAdapter = new ProductTypeAdapter(productTypes, this);
					// One column per type puts all types in a single row; for example, 4 types
					// give 4 columns.
					gv.setNumColumns(size);
					gv.setAdapter(productTypeAdapter);
					// Position 0 is highlighted when the grid is first filled; after that, only
					// grid clicks change the highlight.
					productTypeAdapter.setSeclectioned(0);//初始化选中第一项；
					productTypeAdapter.notifyDataSetChanged();

					JSONArray products = respanse.getJSONArray("products");
					productList = JSON.parseArray(products.toString(),
							Products.class);
					ProductAdapter productAdapter = new ProductAdapter(productList,
							this);
					lv.setAdapter(productAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Reply to a type click: only the product list is rebuilt, and productTypes and the
			// grid adapter stay unchanged.
			if (tag.equals("http://www.standards-app.example/app/suitstandard/products")) { //说明是上面点击type的毁掉，也就是二级的点击回掉：
				//动态更新二级界面；
				
				try {
					JSONArray products = respanse.getJSONArray("products");
					productList = JSON.parseArray(products.toString(),
							Products.class);
					ProductAdapter productAdapter = new ProductAdapter(productList,
							this);
					// A new adapter is built for each reply instead of updating the old one, so
					// the list always matches productList.
					lv.setAdapter(productAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
			
			
			break;

		case NetWorkImpl.NETWORK_ERROR:// 网络未连接的话
			try {
				// Any exception raised while showing the toast is swallowed, and the progress bar
				// stays visible in this case.
				Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT)
						.show();
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Grid adapter that shows each type's name, colouring the selected position green and every
	 * other position black.
	 */
	public class ProductTypeAdapter extends AppBaseAdapter<ProductType> {
		
		/**
		 * -1 means nothing is selected, so every cell is black until setSeclectioned is called.
		 */
		private int clickTemp = -1;
		public ProductTypeAdapter(List<ProductType> list, Context context) {
			super(list, context);
		}

		public void setSeclectioned(int position){
			clickTemp=position;
			notifyDataSetChanged();
		}
		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView, so each redraw recolours
			// all cells from clickTemp.
			View view = inflater.inflate(R.layout.item_fragment_apply_gv, null);
			ProductType p = list.get(position);
			TextView tv = (TextView) view
					.findViewById(R.id.tv_fragment_apply_gv_item);
			tv.setText(p.getTYPE_NAME());
			//获取选择的颜色：
			if (clickTemp==position) {
				tv.setTextColor(getResources().getColor(R.color.green));
				
			}else {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			return view;
		}
		
	}

	/**
	 * List adapter that shows each product's name and reuses row views through a holder.
	 */
	public class ProductAdapter extends AppBaseAdapter<Products> {

		public ProductAdapter(List<Products> list, Context context) {
			super(list, context);
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			ViewHold vh = null;
			// The holder caches the TextView in the row's tag, so a recycled row skips
			// findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_fragment_apply_lv,
						null);
				vh = new ViewHold();
				vh.tv = (TextView) convertView.findViewById(R.id.tv_item_fragment_apply_lv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHold) convertView.getTag();
			}
			Products products = list.get(position);
			vh.tv.setText(products.getNAME());
			return convertView;
		}

		class ViewHold {
			TextView tv;
		}
	}

	

}
