/*
 * Stores one printer address in the private preferences file "lanya" under the key "address";
 * Input overwrites it and Output reads it back.
 */
package com.elnenex.ky.lily.add;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存已连接的蓝牙打印机地址
 */
public class SaveLanYaData {
    private final SharedPreferences sharedPreferences;

    public SaveLanYaData(Context context) {
        sharedPreferences = context.getSharedPreferences("lanya", Context.MODE_PRIVATE);
    }

    public void Input(String address) {
        // commit writes synchronously, so Output sees the new value as soon as Input returns.
        sharedPreferences.edit().putString("address", address).commit();
    }

    // 尚未选择打印机时为 null
    public String Output() {
        return sharedPreferences.getString("address", null);
    }
}
