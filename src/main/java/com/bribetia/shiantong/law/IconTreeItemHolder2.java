/*
 * Builds the tree rows for StandardTypes, showing each industry name next to an arrow icon that
 * toggle swaps between two drawables as the node opens or closes. A node named "其他" hides its
 * arrow and gets a click listener instead. That listener hands the node's id to
 * StandardCountryActivity.jump.
 */
package com.bribetia.shiantong.law;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.unnamed.b.atv.model.TreeNode;

public class IconTreeItemHolder2 extends TreeNode.BaseNodeViewHolder<StandardTypes> {

    private ImageView arrowView;
    private StandardCountryActivity activity;

    public IconTreeItemHolder2(Context context) {
        super(context);
        // The cast means this holder can only be created with a StandardCountryActivity as its
        // context; any other context throws ClassCastException.
        activity = (StandardCountryActivity) context;
    }

    @Override
    public View createNodeView(TreeNode node, StandardTypes value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_tree_view, null);
        arrowView = (ImageView) view.findViewById(R.id.item_tree_iv_icon);
        TextView tvValue = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        tvValue.setText(value.getIndustry_name());
        // The match is on the exact name "其他"; every other node keeps its arrow and the tree's
        // default click handling.
        if ("其他".equals(value.getIndustry_name())){
            arrowView.setVisibility(View.INVISIBLE);
            node.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {
                    // The listener reads the id from the value it receives, the StandardTypes
                    // bound to the clicked node.
                    StandardTypes stand = (StandardTypes) value;
                    activity.jump(stand.getId());
                }
            });

        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        // arrowView is assigned in createNodeView, so toggle needs that method to have run on this
        // holder first.
        arrowView.setImageResource(active ? R.drawable.standard2 : R.drawable.standard1);
    }
}
