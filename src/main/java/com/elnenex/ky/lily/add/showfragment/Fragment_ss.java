/*
 * An order search page with a search box, a history list stored through RecordsDao, and a scan
 * button. Submitting with the keyboard's search action or tapping a history row runs search.
 * search saves the term, refreshes the history, and opens a dialog with three buttons; each button
 * starts SearchResultActivity with the term and its own index as searchNum. showRecords rebuilds
 * searchRecordsList from the DAO after every change and hides the history panel when the list is
 * empty.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.activity.SearchResultActivity;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.self_defining.RecordsDao;
import com.elnenex.ky.lily.self_defining.SearchRecordsAdapter;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索订单：按订单号、发货人、收货人搜索，保留搜索历史，也可扫码搜索
 */
public class Fragment_ss extends Fragment implements View.OnClickListener {
    private EditText searchContentET;
    private LinearLayout searchRecordsLl;
    private RecordsDao recordsDao;
    private SearchRecordsAdapter recordsAdapter;
    /**
     * Shared by reference with recordsAdapter; showRecords edits it in place so that
     * notifyDataSetChanged sees the change, and reassigning it would detach the adapter.
     */
    private List<String> searchRecordsList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ss, container, false);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.ss_RelativeLayout));
        view.findViewById(R.id.ss_back).setOnClickListener(this);
        view.findViewById(R.id.ss_scan).setOnClickListener(this);
        searchContentET = (EditText) view.findViewById(R.id.ss_edText);
        searchRecordsLl = (LinearLayout) view.findViewById(R.id.search_content_show_ll_ss);
        // Inflated without a parent and then added to searchRecordsLl, so hiding searchRecordsLl
        // hides the whole history block.
        View recordsHistoryView = inflater.inflate(R.layout.history_message, null);
        searchRecordsLl.addView(recordsHistoryView);
        ListView recordsListLv = (ListView) recordsHistoryView.findViewById(R.id.search_records_lv);

        recordsDao = new RecordsDao(getActivity());
        recordsAdapter = new SearchRecordsAdapter(getActivity(), searchRecordsList, recordsDao);
        recordsListLv.setAdapter(recordsAdapter);
        // Must run after recordsAdapter and searchRecordsLl are both set, since showRecords uses
        // each of them.
        showRecords();

        recordsHistoryView.findViewById(R.id.clear_all_records_tv).setOnClickListener(this);
        searchContentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search IME action triggers a search; returning false leaves the
                // editor's default handling in place.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return false;
            }
        });
        recordsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row text goes into the box first because search reads its input from the
                // box.
                searchContentET.setText((String) adapterView.getItemAtPosition(i));
                search();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ss_back:
                getActivity().finish();
                break;
            case R.id.ss_scan:
                Intent intent = new Intent(getActivity(), WeChatCaptureActivity.class);
                intent.putExtra("name", "ss");
                intent.putExtra("which", "ss");
                startActivity(intent);
                break;
            case R.id.clear_all_records_tv:
                // Clears the stored history, then showRecords finds an empty list and hides the
                // panel.
                recordsDao.deleteAllRecords();
                showRecords();
                break;
            default:
                break;
        }
    }

    // 新的在前
    private void showRecords() {
        // Inserting each record at index 0 reverses the DAO's order; for example, a DAO list of
        // [a, b, c] is shown as [c, b, a].
        searchRecordsList.clear();
        for (String record : recordsDao.getRecordsList()) {
            searchRecordsList.add(0, record);
        }
        recordsAdapter.notifyDataSetChanged();
        searchRecordsLl.setVisibility(searchRecordsList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void search() {
        String searchStr = searchContentET.getText().toString().trim();
        // Input that is blank after trimming, such as "  ", is rejected with a toast and nothing
        // is saved.
        if (searchStr.length() <= 0) {
            Toast.makeText(getActivity(), "搜索的内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The term is saved before a search type is chosen, so it stays in history even if the
        // dialog is dismissed.
        recordsDao.addRecords(searchStr);
        showRecords();
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_SouSuoDialog).create();
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ss, null);
        dialog.setView(inflate);
        // The array index becomes searchNum: dialog_ss_ddh sends "0", dialog_ss_fhr "1" and
        // dialog_ss_shr "2".
        int[] buttons = {R.id.dialog_ss_ddh, R.id.dialog_ss_fhr, R.id.dialog_ss_shr};
        for (int i = 0; i < buttons.length; i++) {
            // A final per-iteration copy that the click listener can capture.
            final String searchNum = String.valueOf(i);
            inflate.findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    Bundle bundle = new Bundle();
                    // Reads the box again at click time rather than using searchStr, so it sends
                    // whatever the box holds when the button is tapped.
                    bundle.putString("searchStr", searchContentET.getText().toString().trim());
                    bundle.putString("searchNum", searchNum);
                    bundle.putString("which", "ss");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }
        dialog.show();
    }
}
