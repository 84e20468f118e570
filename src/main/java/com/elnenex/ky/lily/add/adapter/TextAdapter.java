/*
 * Shows a list of strings as RecyclerView rows, one per string, and passes the position of a
 * tapped row to the ItemClickListener set through setItemClickListener, which must be set before
 * any tap.
 */
package com.elnenex.ky.lily.add.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;

import java.util.List;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.textViewHolder> {
    private Context context;
    /**
     * Read on each bind and count, so it must be non-null; changes to it appear only after the
     * adapter is notified.
     */
    private List<String> mList;
    private LayoutInflater mLayoutInflater;
    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TextAdapter(List<String> list, Context context) {
        mList = list;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    class textViewHolder extends RecyclerView.ViewHolder {

        private TextView tvText;

        public textViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.item_textview_text);
        }
    }

    @Override
    public textViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is given for layout params, and attachToRoot is false because the
        // RecyclerView attaches the row.
        View view = mLayoutInflater.inflate(R.layout.item_textview, parent, false);
        textViewHolder holder = new textViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(textViewHolder holder, final int position) {
        holder.tvText.setText(mList.get(position));
        // The click is bound to the text view, not the whole row, so only taps on the text reach
        // the listener, which must not be null.
        holder.tvText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onclick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
