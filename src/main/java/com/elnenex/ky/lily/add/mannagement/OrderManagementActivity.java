/*
 * Runs an order search screen that keeps a local history of search terms and passes the chosen
 * term and search type on to SearchResultActivity. Saved terms come from RecordsDao into tempList
 * in stored order. reversedList copies them, reversed, into searchRecordsList, which is the same
 * list object the adapter shows. Submitting a term from the keyboard or tapping a history row
 * saves it, rebuilds the shown list and opens a dialog of three buttons. Each button sends the
 * term with a different searchNum. The scan icon opens WeChatCaptureActivity.
 */
package com.elnenex.ky.lily.add.mannagement;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.BaseActivity;
import com.elnenex.ky.lily.add.activity.SearchResultActivity;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.self_defining.RecordsDao;
import com.elnenex.ky.lily.self_defining.SearchRecordsAdapter;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理界面
 */
public class OrderManagementActivity extends BaseActivity implements View.OnClickListener{

    //共用控件
    private ImageView backImg;
    private ImageView scanImg;//扫描

    private BridgeWebView bridgeWebView;

    private EditText searchContentET;

    /**
     * Clickable text inside the inflated history view; tapping it empties both lists and the
     * stored records.
     */
    private TextView clearAllRecordsLV;
    private View recordsHistoryView;
    private ListView recordsListLv;
    /**
     * Newest-first list bound to recordsAdapter. It is only cleared and refilled, never replaced,
     * so the adapter keeps seeing the current contents.
     */
    private List<String> searchRecordsList;

    private RecordsDao recordsDao;
    /**
     * Terms in the order RecordsDao returned them, with new terms appended at the end; this is the
     * source that reversedList flips.
     */
    private List<String> tempList;
    private SearchRecordsAdapter recordsAdapter;
    /**
     * Container that holds recordsHistoryView; it is hidden whenever searchRecordsList is empty.
     */
    private LinearLayout searchRecordsLl;

    private Button btn_ss_ddh;//搜索弹框中的按钮
    private Button btn_ss_fhr;
    private Button btn_ss_shr;


    /**
     * oncreate方法
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ddgl);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this,findViewById(R.id.ddgl_RelativeLayout));
        //初始化
        initView();
        //搜索历史记录的view
        initRecordsView();
        // Must be assigned before initData, because checkRecordsSize inside initData sets this
        // layout's visibility.
        searchRecordsLl = (LinearLayout) findViewById(R.id.search_content_show_ll_ddgl);

        searchContentET = (EditText) findViewById(R.id.ddgl_edText);

        bridgeWebView = (BridgeWebView) findViewById(R.id.webViewOrder);

        // The history view is inflated separately and placed into the container here, so it exists
        // before initData and bindAdapter use its ListView.
        searchRecordsLl.addView(recordsHistoryView);
        initData();
        bindAdapter();
        initListener();
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.ddgl_back);//返回
        backImg.setOnClickListener(this);
        scanImg = (ImageView) findViewById(R.id.ddgl_scan);//扫描
        scanImg.setOnClickListener(this);
    }
    /**
     * 共用点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Handles only the back and scan icons, which initView registered with this activity as
        // their listener.
        switch (v.getId()){
            case R.id.ddgl_back://返回
                finish();
                break;
            case R.id.ddgl_scan://扫码
                Intent intent = new Intent();
                intent.setClass(this, WeChatCaptureActivity.class);
                // Both extras are read by the capture screen; the result comes back to this
                // activity with request code 0.
                intent.putExtra("name", "ss");
                intent.putExtra("which", "gly");
                startActivityForResult(intent, 0);
                break;

        }
    }
    /**
     * ---------------------------关于搜索记录的东西--------------------------
     */
    private void initRecordsView() {
        // Inflated with no parent so it can be added to searchRecordsLl later; its child views are
        // found on this view rather than on the activity.
        recordsHistoryView = LayoutInflater.from(OrderManagementActivity.this).inflate(R.layout.history_message,null);
        recordsListLv = (ListView) recordsHistoryView.findViewById(R.id.search_records_lv);
        clearAllRecordsLV = (TextView) recordsHistoryView.findViewById(R.id.clear_all_records_tv);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //建立对象
        recordsDao = new RecordsDao(this);
        searchRecordsList = new ArrayList<>();
        tempList = new ArrayList<>();
        // Loads every stored term once at startup; after this the in-memory lists are kept in step
        // with each change by hand.
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();//翻转数组
        checkRecordsSize();
    }
    /**
     * 绑定适配器
     */
    private void bindAdapter() {
        // The adapter gets the same searchRecordsList instance and the DAO, so later edits to that
        // list appear after notifyDataSetChanged.
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList, recordsDao);
        recordsListLv.setAdapter(recordsAdapter);
    }

    /**
     * 翻转历史记录list中的记录，把新搜索的记录显示在最上面
     */
    private void reversedList() {
        // Refills the list in place in reverse order, for example tempList [a, b, c] becomes
        // searchRecordsList [c, b, a], so the last term added shows first.
        searchRecordsList.clear();
        for (int i = tempList.size()-1;i >= 0;i--){
            searchRecordsList.add(tempList.get(i));
        }
    }

    //检测搜索记录个数
    private void checkRecordsSize() {
        if (searchRecordsList.size() == 0){
            searchRecordsLl.setVisibility(View.GONE);
        }else{
            searchRecordsLl.setVisibility(View.VISIBLE);
        }
    }
    private void initListener() {
        //清除历史记录
        clearAllRecordsLV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing tempList and then reversing leaves searchRecordsList empty while
                // keeping the adapter's list object; the stored records are deleted separately
                // just after.
                tempList.clear();
                reversedList();
                recordsDao.deleteAllRecords();
                recordsAdapter.notifyDataSetChanged();
                searchRecordsLl.setVisibility(View.GONE);
            }
        });

        searchContentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Acts only on the keyboard's search action; other editor actions pass through
                // untouched.
                if (i == EditorInfo.IME_ACTION_SEARCH){
                    //判断输入框内容是否为空
                    if (searchContentET.getText().toString().length()>0){
                        //展开搜索类型的dialog
                        showDialog();
                        //把搜索内容添加到数据库和当前展示历史记录的list中
                        String str = searchContentET.getText().toString();
                        // A term that is already stored is not appended again, so it keeps its old
                        // place in the list. Only a new term moves to the top.
                        if (!recordsDao.isHasRecord(str)){
                            tempList.add(str);
                        }
                        recordsDao.addRecords(str);
                        //把最新的搜索历史记录靠上放
                        reversedList();
                        //检测记录条数
                        checkRecordsSize();
                        //数据变化，刷新data
                        recordsAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(OrderManagementActivity.this,"搜索的内容不能为空",Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

        recordsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tapped row is put into the search box first, so the save and dialog steps
                // below read the same text as a typed search.
                String str = (String)adapterView.getItemAtPosition(i);
                searchContentET.setText(str);
                if (searchContentET.getText().toString().length()>0){
                    //展开搜索类型的dialog
                    showDialog();
                    String str1 = searchContentET.getText().toString();
                    if (!recordsDao.isHasRecord(str1)){
                        tempList.add(str1);
                    }
                    recordsDao.addRecords(str1);
                    //把最新的搜索历史记录靠上放
                    reversedList();
                    //检测记录条数
                    checkRecordsSize();
                    //数据变化，刷新data
                    recordsAdapter.notifyDataSetChanged();

                }else{
                    Toast.makeText(OrderManagementActivity.this,"搜索的内容不能为空",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * 选择搜索类型的弹框
     */
    private void showDialog() {

        // A new dialog is built on each search. Its buttons read the search box when tapped, not
        // when the dialog opens.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_SouSuoDialog).create();
        View inflate = LayoutInflater.from(OrderManagementActivity.this).inflate(R.layout.dialog_ss, null);// 视图是Inflater出来的，所以findViewbyId不是activity的，而是inflater出来的。
        dialog.setView(inflate);


        btn_ss_ddh = (Button) inflate.findViewById(R.id.dialog_ss_ddh);
        btn_ss_ddh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchStr = searchContentET.getText().toString().trim();
                // The three buttons differ only in this value: 0 here, 1 for btn_ss_fhr and 2 for
                // btn_ss_shr. The text is trimmed and "which" is always "gly".
                String searchNum = "0";
                // The dialog is dismissed before the next screen starts, so it is not left open
                // behind SearchResultActivity.
                dialog.dismiss();

                Intent intent = new Intent(OrderManagementActivity.this, SearchResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchStr", searchStr);
                bundle.putString("searchNum", searchNum);
                bundle.putString("which", "gly");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        btn_ss_fhr = (Button) inflate.findViewById(R.id.dialog_ss_fhr);
        btn_ss_fhr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchStr = searchContentET.getText().toString().trim();
                String searchNum = "1";
                dialog.dismiss();

                Intent intent = new Intent(OrderManagementActivity.this, SearchResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchStr", searchStr);
                bundle.putString("searchNum", searchNum);
                bundle.putString("which", "gly");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        btn_ss_shr = (Button) inflate.findViewById(R.id.dialog_ss_shr);
        btn_ss_shr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchStr = searchContentET.getText().toString().trim();
                String searchNum = "2";
                dialog.dismiss();

                Intent intent = new Intent(OrderManagementActivity.this, SearchResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchStr", searchStr);
                bundle.putString("searchNum", searchNum);
                bundle.putString("which", "gly");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        dialog.show();
    }
}
