/*
 * Shows an industry's product types as a one-row grid above a list of that industry's products,
 * and opens a product's tree screen when a list row is tapped. The industry ID comes from the
 * fragment arguments. The first request sends type "-1" with tag "first", and its reply fills both
 * the grid and the list. Tapping a grid cell highlights it and requests again with that type's ID,
 * and that reply only replaces the list. Both requests go through getApplyData, and parsrJson
 * tells the replies apart by tag, so productTypes, productTypeAdapter and productList are set only
 * by those replies.
 */
package com.bribetia.shiantong.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bribetia.shiantong.ProductTree;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.base.BaseFragment;
import com.bribetia.shiantong.model.ProductType;
import com.bribetia.shiantong.model.Products;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentApplyStandard extends BaseFragment {

	@ViewInject(R.id.fragment_apply_gv)
    private GridView gv;
	@ViewInject(R.id.fragment_applu_lv)
    private ListView lv;
	@ViewInject(R.id.pb)
    private ProgressBar pb;

	private Bundle arguments;

	/**
	 * Industry ID read once from the arguments and reused for every type request made from the
	 * grid.
	 */
	private String cuttentIndustryId;

	private List<ProductType> productTypes;
	private ProductTypeAdapter productTypeAdapter;

	/**
	 * Products of the latest reply; the list click handler indexes it by row position, so it must
	 * match the adapter currently on lv.
	 */
	private List<Products> productList;
    private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_apply_standard, container, false);
		ViewUtils.inject(this, view);

		//拿出传进来的行业ID
		arguments = getArguments();
		// Without arguments no request is sent, and the grid and list never get an adapter.
		if (arguments != null) {
			cuttentIndustryId = arguments.getString("industryId");
			getApplyData(cuttentIndustryId, "-1","first");
		}


		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                		int position, long id) {
                	// Moves the green highlight to the tapped cell right away; the grid is not
                	// rebuilt later, because the reply for this tag replaces only the list.
                	productTypeAdapter.setSeclectioned(position);
                    //得出typeId
                	ProductType productType = productTypes.get(position);
                	String typeId = productType.getID();
                    // The tag here is the URL string, which is the value parsrJson matches to
                    // refill only the product list.
                    getApplyData(cuttentIndustryId,typeId,"http://www.standards-service.example/app/suitstandard/products");
                }
            }
        );

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
            		int position, long id) {
            	Products products = productList.get(position);
            	Intent intent=new Intent(getActivity(),ProductTree.class);
            	// putExtra takes the product object whole, so Products must be Serializable or
            	// Parcelable for this call to compile.
            	intent.putExtra("product", products);
            	startActivity(intent);
            }
        });
		return view;
	}

	//按行业ID和类型ID请求产品列表
	public void getApplyData(String industryId, String typeId,String tag) {

		// The list stays hidden and the progress bar shows until parsrJson gets flag 1 or 2 and
		// swaps them back.
		lv.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("industryId", industryId);
		params.addBodyParameter("typeId",typeId);
        // The tag is handed on unchanged; parsrJson acts only on "first" or the URL string, so any
        // other tag shows the views again but parses nothing.
        getNetWork("http://www.standards-service.example/app/suitstandard/products", params, tag, NetWorkImpl.POST);
	}

	@Override
	public void parsrJson(int flag,JSONObject respanse,String tag,Object data){
		super.parsrJson(flag, respanse, tag, data);
		// Flag 1 matches the 1 passed to getNetWork. Flag 2 puts the list back and shows the
		// network-not-connected toast.
		switch (flag) {
		case NetWorkImpl.NETWORK_SUCCESS:
				pb.setVisibility(View.GONE);
			    lv.setVisibility(View.VISIBLE);
			    gv.setVisibility(View.VISIBLE);

			if (tag.equals("first")) {
				try {

					// If the reply lacks typeList or products, the JSONException is caught and
					// printed, and the progress bar stays hidden with the views left as they were.
					JSONArray typeList = respanse.getJSONArray("typeList");
					productTypes = JSON.parseArray(typeList.toString(), ProductType.class);
					// size becomes the column count below, so every type sits in one row; for
					// example, 4 types give 4 columns.
					int size = productTypes.size();
					productTypeAdapter = new ProductTypeAdapter(productTypes,getActivity());
					// 动态设置Columns的数目
					gv.setNumColumns(size);

					gv.setAdapter(productTypeAdapter);
					// The first cell starts highlighted; setSeclectioned already refreshes the
					// grid, so the next call is a second refresh.
					productTypeAdapter.setSeclectioned(0);
					productTypeAdapter.notifyDataSetChanged();

					JSONArray products = respanse.getJSONArray("products");
					productList = JSON.parseArray(products.toString(),Products.class);

					// A new adapter is built for each reply instead of updating the old one's
					// list.
					ProductAdapter productAdapter = new ProductAdapter(productList,getActivity());
					lv.setAdapter(productAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (tag.equals("http://www.standards-service.example/app/suitstandard/products")) {
				try {
					// A type reply leaves the grid and its highlight as they are and swaps only
					// the list adapter.
					JSONArray products = respanse.getJSONArray("products");
					productList = JSON.parseArray(products.toString(),Products.class);

					ProductAdapter productAdapter = new ProductAdapter(productList,getActivity());
					lv.setAdapter(productAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// The grid's visibility is not touched here, and the list comes back with whatever
			// adapter it last had.
			pb.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// Any exception while showing the toast, for example from a null getActivity() after
			// the fragment is detached, is swallowed, so the error path does not crash.
			try {
				Toast.makeText(getActivity(), "网络未连接，请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}
	}
	 /**
	  * Grid adapter that draws each product type name, green for the cell at clickTemp and black
	  * for the rest.
	  */
	 public class ProductTypeAdapter extends AppBaseAdapter<ProductType> {

			public ProductTypeAdapter(List<ProductType> list, Context context) {
				super(list, context);
			}
			/**
			 * -1 matches no position, so no cell is green until setSeclectioned is called.
			 */
			private int clickTemp = -1;

			public void setSeclectioned(int position) {
				this.clickTemp = position;
				notifyDataSetChanged();
			}
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				// A fresh view is inflated on every call and convertView is ignored, so each
				// redraw sets the color anew for its position.
				View view = inflater.inflate(R.layout.item_fragment_apply_gv, null);
					ProductType p = list.get(position);
                    TextView tv = (TextView) view.findViewById(R.id.tv_fragment_apply_gv_item);
					tv.setText(p.getTYPE_NAME());
					  if (clickTemp == position) {
					      tv.setTextColor(getResources().getColor(R.color.green));
					     } else {
							tv.setTextColor(getResources().getColor(R.color.black));
					 }

				return view;
			}
		}
	 /**
	  * List adapter that shows each product's name, reusing row views through ViewHold.
	  */
	 public class ProductAdapter extends AppBaseAdapter<Products> {

			public ProductAdapter(List<Products> list, Context context) {
				super(list, context);
			}

			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				ViewHold vh;
				// Only a new row inflates and looks up the TextView; a recycled row takes it from
				// its tag, so that tag must always be a ViewHold.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_fragment_apply_lv, null);
					vh = new ViewHold();
					vh.tv = (TextView) convertView.findViewById(R.id.tv_item_fragment_apply_lv);
					convertView.setTag(vh);
				}else {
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
