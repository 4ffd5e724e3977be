/*
 * Builds an expandable tree row for a Standard node, showing its industry name and an arrow icon
 * that toggle switches between two drawables. Only a node whose industry name equals 食品包装 gets a
 * click listener. That listener passes the clicked Standard's id to
 * MainStandardActivity.toggleMenu.
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.shiantong.MainStandardActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.model.Standard;
import com.unnamed.b.atv.model.TreeNode;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<Standard> {

    private ImageView arrowView;
    private MainStandardActivity activity;
    public IconTreeItemHolder(Context context) {
        super(context);
        // The cast requires this holder to be created with a MainStandardActivity context; any
        // other context throws ClassCastException here.
        activity = (MainStandardActivity) context;
    }

    @Override
    public View createNodeView(TreeNode node, Standard value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_tree_view, null);
        arrowView=(ImageView) view.findViewById(R.id.item_tree_iv_icon);
        TextView tvStandard = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        tvStandard.setText(value.getIndustryName());
        if ("食品包装".equals(value.getIndustryName())) {
            node.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {
                    Standard s = (Standard) value;
                    activity.toggleMenu(s.getId());
                }
            });
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
        // arrowView is assigned in createNodeView, so toggle relies on the row having been built
        // first. An active node shows icon10 and an inactive one shows icon11.
        arrowView.setImageResource(active ? R.drawable.icon10 : R.drawable.icon11);
    }
}
