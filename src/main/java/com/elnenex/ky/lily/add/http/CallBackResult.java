/*
 * Callback that receives a request's tag together with the response body or error text.
 */
package com.elnenex.ky.lily.add.http;

/**
 * 用于Okhttp 的回调
 */

public interface CallBackResult {
    void onBackString(int tag,String result);

}
