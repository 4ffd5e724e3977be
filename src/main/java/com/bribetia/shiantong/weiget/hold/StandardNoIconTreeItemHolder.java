/*
 * Builds a tree row for a StandardRelation showing its title, standard number and HTML-formatted
 * status. Tapping the row opens ChaxunActivity for that standard. The standard's id is passed as
 * the Long extra "cxid", together with the boolean extra "isApplyStandard".
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bribetia.shiantong.ChaxunActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.model.StandardRelation;
import com.unnamed.b.atv.model.TreeNode;

public class StandardNoIconTreeItemHolder extends TreeNode.BaseNodeViewHolder<StandardRelation> {

    public StandardNoIconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, final StandardRelation value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_tree, null);
        TextView tvStandard = (TextView) view.findViewById(R.id.tv_chaxunTitle);
        TextView tvNo = (TextView) view.findViewById(R.id.tv_chaxunNo);
        TextView tvexecute = (TextView) view.findViewById(R.id.tv_chaxunState);
        // A single try covers all three setText calls, so an exception from the status line also
        // leaves the title and number unset.
        try {
            tvexecute.setText(Html.fromHtml(value.getSTA_STATUS_NAME()));
            tvStandard.setText(value.getCN_TITLE());
            tvNo.setText(value.getSTANDARD_NO());
        } catch (Exception e){}
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChaxunActivity.class);
                String standardId = value.getSTANDARD_ID();
                // Long.valueOf throws NumberFormatException on a null or non-numeric id such as
                // "12a". The catch then leaves "cxid" absent while "isApplyStandard" is already
                // set, and the activity still starts.
                try {
                    intent.putExtra("isApplyStandard",true);
                    intent.putExtra("cxid", Long.valueOf(standardId));
                }catch (Exception exc){}
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }
}
