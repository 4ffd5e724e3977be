/*
 * Builds a tree row for a Standard node showing its industry name. Tapping the row passes that
 * Standard's id to MainStandardActivity.toggleMenu.
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bribetia.shiantong.MainStandardActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.model.Standard;
import com.unnamed.b.atv.model.TreeNode;

public class NoIconTreeItemHolder extends TreeNode.BaseNodeViewHolder<Standard> {

    private MainStandardActivity activity;
    public NoIconTreeItemHolder(Context context) {
        super(context);
        // Construction needs a MainStandardActivity context; any other context throws
        // ClassCastException.
        activity = (MainStandardActivity) context;
    }

    @Override
    public View createNodeView(TreeNode node, final Standard value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_tree_no_icon_view, null);
        TextView tvStandard = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        tvStandard.setText(value.getIndustryName());
        // The listener sits on the row view rather than on the TreeNode. The final value parameter
        // lets it capture this row's Standard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleMenu(value.getId());
            }
        });
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }
}
