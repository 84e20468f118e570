/*
 * Callback for a row tap, given the row's index into the backing list.
 */
package com.elnenex.ky.lily.add.interfaces;

public interface ItemClickListener {
    void onclick(int position);
}
