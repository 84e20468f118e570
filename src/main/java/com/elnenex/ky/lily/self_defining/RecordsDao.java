/*
 * Keeps search history in private SharedPreferences as one JSON array string under a single key.
 * Every read parses the whole array. Every add rewrites it with the new term appended at the end.
 */
package com.elnenex.ky.lily.self_defining;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史，保存在本机，先搜的在前
 */
public class RecordsDao {
    private final SharedPreferences sharedPreferences;

    public RecordsDao(Context context) {
        sharedPreferences = context.getSharedPreferences("search_records", Context.MODE_PRIVATE);
    }

    public List<String> getRecordsList() {
        List<String> records = new ArrayList<>();
        try {
            // A missing key falls back to "[]", so a fresh install yields an empty list.
            JSONArray array = new JSONArray(sharedPreferences.getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    public boolean isHasRecord(String record) {
        return getRecordsList().contains(record);
    }

    // 已有的记录不再重复保存
    public void addRecords(String record) {
        List<String> records = getRecordsList();
        if (!records.contains(record)) {
            records.add(record);
            // commit writes before returning, so a getRecordsList call that follows sees the new
            // entry.
            sharedPreferences.edit().putString("records", new JSONArray(records).toString()).commit();
        }
    }

    public void deleteAllRecords() {
        // Removing the key is enough, because the "[]" default in getRecordsList then reads as
        // empty.
        sharedPreferences.edit().remove("records").commit();
    }
}
