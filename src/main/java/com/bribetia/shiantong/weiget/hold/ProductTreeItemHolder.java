/*
 * Renders a group row in a product tree with its name and an arrow icon, and swaps the icon when
 * the node expands or collapses.
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 产品树的分组行：显示分组名，点开后是该组的标准
 */
public class ProductTreeItemHolder extends TreeNode.BaseNodeViewHolder<String> {

    private ImageView arrowView;

    public ProductTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, String value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_new_product_group, null);
        // Kept in a field because toggle needs it later; toggle before createNodeView would find
        // it null.
        arrowView = (ImageView) view.findViewById(R.id.iv_product_group_icon);
        TextView tvGroup = (TextView) view.findViewById(R.id.tv_product_group_name);
        tvGroup.setText(value);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // The base class toggles first; the icon change then follows the state passed in.
        super.toggle(active);
        // 展开时 icon10，收起时 icon11
        arrowView.setImageResource(active ? R.drawable.icon10 : R.drawable.icon11);
    }
}
