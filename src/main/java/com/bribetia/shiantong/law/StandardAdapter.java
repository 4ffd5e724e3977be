/*
 * Adapts a list of StandardList rows to list items that show a title and a publish date. Row views
 * are recycled through a ViewHolder stored as the view's tag. The caller can keep appending to the
 * list it passed in and then call setData to refresh.
 */
package com.bribetia.shiantong.law;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.shiantong.R;

import java.util.List;

public class StandardAdapter extends BaseAdapter {
    private List<StandardList> listStandards;
    private Context context;
    private LayoutInflater inflater;

    public StandardAdapter(Context context, List listStandards) {
        this.context = context;
        this.listStandards = listStandards;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the held list reference and notifies the view, so passing the same list back is
     * enough to show newly added rows.
     */
    public void setData(List<StandardList> listStandards) {
        this.listStandards = listStandards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving 0 rows.
        if (listStandards == null || listStandards.isEmpty()) {
            return 0;
        }
        return listStandards.size();
    }

    @Override
    public Object getItem(int i) {
        return listStandards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids do not stay stable when the data changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StandardList standardList = listStandards.get(i);
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_standard_list, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }else {
            holder = (ViewHolder)view.getTag();
        }
        holder.tv_title.setText(standardList.getTitle());
        holder.tv_time.setText(standardList.getTime());
        return view;
    }

    class ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
    }
}
