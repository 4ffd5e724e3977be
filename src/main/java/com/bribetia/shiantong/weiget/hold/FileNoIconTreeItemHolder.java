/*
 * Builds the tree row for a File node. The row shows the file name, an empty second text, and a
 * checkbox bound both ways to the node's selected flag. toggleSelectionMode later shows or hides
 * that checkbox and resyncs it with the node.
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.unnamed.b.atv.model.TreeNode;

import java.io.File;

public class FileNoIconTreeItemHolder extends TreeNode.BaseNodeViewHolder<File> {

    private CheckBox nodeSelector;
    public FileNoIconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, File value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_tree_file_no_icon_view, null);
        TextView tvStandard = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        TextView tvexecute = (TextView) view.findViewById(R.id.item_tree_tv_execute);
        nodeSelector = (CheckBox) view.findViewById(R.id.item_tree_cb);
        // The listener is attached before the initial setChecked below, so that call also fires it
        // and writes node.isSelected() back to the node unchanged.
        nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setSelected(isChecked);
            }
        });
        nodeSelector.setChecked(node.isSelected());
        tvStandard.setText(value.getName());
        tvexecute.setText("");
        return view;
    }

    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // This needs createNodeView to have run first, since nodeSelector is only assigned there.
        // The checked state is re-read from the base holder's mNode so the box reflects the node's
        // current flag.
        nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        nodeSelector.setChecked(mNode.isSelected());
    }
}
