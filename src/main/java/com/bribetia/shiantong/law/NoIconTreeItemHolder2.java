/*
 * Builds the view for a child node of the regulation category tree: a text row showing the
 * category name. Tapping the row asks the hosting screen to open the regulation list for that
 * category id. The context must be a StandardCountryActivity, because the constructor casts it to
 * reach jump(int).
 */
package com.bribetia.shiantong.law;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * 法律法规TreeView子元素
 */
public class NoIconTreeItemHolder2 extends TreeNode.BaseNodeViewHolder<StandardTypes> {
    private StandardCountryActivity activity;

    public NoIconTreeItemHolder2(Context context) {
        super(context);
        // This cast throws ClassCastException if the holder is created from any other context.
        activity = (StandardCountryActivity) context;
    }



    @Override
    public View createNodeView(TreeNode node, final StandardTypes value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_tree_no_icon_view, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        tvValue.setText(value.getIndustry_name());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 activity.jump(value.getId());
            }
        });
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }
    public void jump(){
        Intent intent = new Intent(activity, ListStandardsCountryActivity.class);
    }
}
