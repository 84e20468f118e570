/*
 * Wraps one named private preferences file and stores and reads string values by key. The file is
 * opened, and a single editor made, in the constructor; that editor is reused for every save.
 */
package com.elnenex.ky.lily.add.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnenex.ky.lily.MyApplication;

public class SharedPreferenUrl {
	private final SharedPreferences sharedPreferences;

	private final SharedPreferences.Editor editor;

	public SharedPreferenUrl(String spName) {
		sharedPreferences = MyApplication.getContext()
				.getSharedPreferences(spName, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
	}

	/*
	 * 保存地址、数据
	 */
	public void SaveUrl(String UrlName, String data) {
		editor.putString(UrlName, data);
		// commit writes synchronously before returning, so it blocks the calling thread until the
		// value is stored.
		editor.commit();
	}

	/*
	 * 返回名称的地址
	 */
	public String GetUrl(String UrlName) {
		// Returns null when the key has never been saved.
		return sharedPreferences.getString(UrlName, null);
	}

}
