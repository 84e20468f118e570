/*
 * Callback with one method that hands a result string to its implementer.
 */
package com.elnenex.ky.lily.add.interfaces;

public interface CallBackCar {
    void toResult(String str);
}
