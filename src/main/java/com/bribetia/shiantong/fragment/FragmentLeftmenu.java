/*
 * Builds the side menu's expandable tree of standards from the standard.json asset and places it
 * in the layout's container view. Entries whose parent ID is "1053" become top-level nodes drawn
 * with IconTreeItemHolder. addTreeView then hangs beneath each node every entry whose parent ID
 * equals that node's ID, recursively, drawn with NoIconTreeItemHolder. If the asset yields null,
 * only the empty root is shown.
 */
package com.bribetia.shiantong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.BaseFragment;
import com.bribetia.shiantong.model.Standard;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.bribetia.shiantong.weiget.hold.IconTreeItemHolder;
import com.bribetia.shiantong.weiget.hold.NoIconTreeItemHolder;

import java.util.List;

public class FragmentLeftmenu extends BaseFragment {

    private List<Standard> standards;
    private View view;
	private AndroidTreeView tView;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_slidingleft, container, false);
		
	    ViewGroup containerView = (ViewGroup)view.findViewById(R.id.container);


        TreeNode root = TreeNode.root();


        standards = loadAssetsJson("standard.json", Standard.class);
        if (standards != null) {
            for(Standard s : standards){
                String parentId = s.getParentId();
                // The literal is compared first, so a null parentId fails the test instead of
                // throwing.
                if ("1053".equals(parentId)) {
                    //创建顶层树节点，以 holder 的形式加载，并递归添加其子节点
                    TreeNode t = new TreeNode(s);
                    root.addChild(t.setViewHolder(new IconTreeItemHolder(getActivity())));
		    String id = s.getId();
                    addTreeView(t, id);
                }
            }
        }

        tView = new AndroidTreeView(getActivity(), root);//将树的数据传给 view
        tView.setDefaultAnimation(true);
        tView.setSelectionModeEnabled(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyle);//容器格式通过style设置
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        containerView.addView(tView.getView());
		return view;
	}
	/**
	 * Scans the whole list once per node, so building the tree costs about n×n comparisons for n
	 * entries; an entry with a null parentId is never attached here, since equals with a null
	 * argument returns false.
	 */
	private void addTreeView(TreeNode t, String id) {
        if (standards != null) {
            for(Standard s : standards){
                String parentId = s.getParentId();
                if (id.equals(parentId)) {
                    TreeNode child = new TreeNode(s);
                    t.addChild(child.setViewHolder(new NoIconTreeItemHolder(getActivity())));
                    String childId = s.getId();
                    addTreeView(child, childId);
                }
            }
        }
    }
}
