/*
 * Builds a tree row for a File node showing its name, and for a directory also its entry count.
 * The row's text view is kept in a field so setValue can later replace its text.
 */
package com.bribetia.shiantong.weiget.hold;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.unnamed.b.atv.model.TreeNode;

import java.io.File;

public class FileTreeItemHolder extends TreeNode.BaseNodeViewHolder<File> {

    private ImageView arrowView;
    private TextView tvStandard;

    public FileTreeItemHolder(Context context) {
        super(context);
    }

    /**
     * Precondition: createNodeView must have run first, because it is what assigns tvStandard.
     */
    public void setValue(String value) {
        tvStandard.setText(value);
    }

    @Override
    public View createNodeView(TreeNode node, File value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_file_tree_view, null);
        arrowView = (ImageView) view.findViewById(R.id.item_tree_iv_icon);
        tvStandard = (TextView) view.findViewById(R.id.item_tree_tv_standard);
        if (value.isDirectory()) {
            File[] listFiles = value.listFiles();
            // A directory shows its entry count, e.g. "docs(3)" for three files or subfolders; one
            // that can't be listed shows 0.
            tvStandard.setText(value.getName() + "(" + (listFiles == null ? 0 : listFiles.length) + ")");
        } else {
            tvStandard.setText(value.getName());
        }
        return view;
    }

    /**
     * This only forwards to the base toggle. arrowView is looked up in createNodeView, but this
     * class never changes its image.
     */
    @Override
    public void toggle(boolean active) {
        super.toggle(active);
    }
}
