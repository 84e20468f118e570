/*
 * Callback receiving a raw HTTP reply string; RegistActivity implements it to handle the
 * registration result.
 */
package com.elnenex.ky.lily.add.interfaces;

public interface ReturnHttpResult {
    void clickReturnHttpResult(String result);
}
