package com.elnenex.ky.lily.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel adapters.
 */
public interface WheelViewAdapter {

    /**
     * Gets items count ，得到当前条目的数目
     * 
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets a wheel item by index。返回当前条目
     * 
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a empty item view。获得一个空的Item
     * 
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * 
     * @param observer the data set observer
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer returned earlier by the {@link #registerDataSetObserver(DataSetObserver)} operation. 取消这个接口。
     * 
     * @param observer the data set observer which should be removed
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
