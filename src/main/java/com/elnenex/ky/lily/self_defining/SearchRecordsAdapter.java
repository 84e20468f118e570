/*
 * Adapts the caller's list of search strings to a list view, with one text row per entry. The list
 * is held by reference, so the caller changes it and then calls notifyDataSetChanged to refresh
 * the rows.
 */
package com.elnenex.ky.lily.self_defining;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenex.ky.lily.R;

import java.util.List;

/**
 * 搜索历史列表
 */
public class SearchRecordsAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> searchRecordsList;
    private final RecordsDao recordsDao;

    public SearchRecordsAdapter(Context context, List<String> searchRecordsList, RecordsDao recordsDao) {
        this.context = context;
        this.searchRecordsList = searchRecordsList;
        this.recordsDao = recordsDao;
    }

    @Override
    public int getCount() {
        return searchRecordsList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchRecordsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Reused rows only get their text
        // reset.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row layout's params without
            // adding the view to parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_record, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.search_record_text)).setText(searchRecordsList.get(position));
        return convertView;
    }
}
