/*
 * Finds nearby Bluetooth devices, connects to the one the user picks and prints tickets through
 * it. onCreate binds mPos to the mBt connection, registers this activity as mBt's IO callback and
 * registers a receiver for discovery events. The scan button turns Bluetooth on if needed and
 * starts discovery, and each newly named device found becomes a button. Tapping a button disables
 * the list and opens the connection on the thread pool, after which OnOpen stores the connected address
 * through SaveLanYaData. Opening, closing and printing all run as Runnables on es, so the work
 * happens off the UI thread.
 */
package com.elnenex.ky.lily.add.print;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Pos;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.jsonobject.Information;
import com.elnenex.ky.lily.add.jsonobject.Message;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//connect蓝牙，打印小票界面
public class PrinterActivity extends Activity implements View.OnClickListener, IOCallBack {
    private static String TAG = "PrinterActivity";
    private ImageView imageBack;                                                 //打印机返回键
    private TextView dyj_title_tv, dyj_tv;                                       //打印机标题，名字
    private Button dyj_sao_miao;                                                  //打印查看-扫描
    private Button dyj_duan_kai;                                                 //打印查看-断开
    private Button dyj_lian_jie;                                                //打印查看-连接
    private LinearLayout linearlayoutdevices;                                   //查找有哪些设备
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it lives exactly as
     * long as the activity.
     */
    private BroadcastReceiver broadcastReceiver = null;                            //蓝牙广播
    private IntentFilter intentFilter = null;                                   //蓝牙筛选器
    /**
     * Overwritten by every ACTION_FOUND broadcast, so it always holds the most recently discovered
     * device rather than the one the user tapped.
     */
    private String blueToothAddress, blueToothName;                              //蓝牙地址，名字
    /**
     * Set from the tapped button's map just before TaskOpen is submitted. This is the address
     * actually connected.
     */
    private String lianjieAddress;                                              //连接蓝牙的地址
    private String title;
    private Information information;                                            //创建一个json数据
    /**
     * TaskPrint reads getdata together with information or message, so these must be set before a
     * print task runs.
     */
    private Message message;
    private String getdata;
    private Button printCeshi;//打印测试

    /**
     * Set in onCreate and used by the tasks to get back onto the UI thread for toasts.
     */
    PrinterActivity mActivity;

    /**
     * Pool that runs TaskOpen, TaskClose and TaskPrint, all sharing the same mBt and mPos
     * instances.
     */
    ExecutorService es = Executors.newScheduledThreadPool(30);

    Pos mPos = new Pos();
    BTPrinting mBt = new BTPrinting();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_dyj);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.dyj_RelativeLayout));
        initview();
        // Binds the Pos command layer to the Bluetooth transport, so Pos output goes over mBt's
        // connection.
        mPos.Set(mBt);
        // Registers this activity's OnOpen, OnOpenFailed and OnClose to hear about connection
        // events from mBt.
        mBt.SetCallBack(this);
        mActivity = this;
        // Registered before any scan can start, so no ACTION_FOUND broadcast is missed.
        initBroadcast();//注册广播


    }

    private void initview() {
        linearlayoutdevices = findViewById(R.id.linearLayoutLists);//查找有哪些设备

        imageBack = findViewById(R.id.dyj_back);
        imageBack.setOnClickListener(this);
        dyj_title_tv = findViewById(R.id.dyj_title_tv);
        dyj_tv = findViewById(R.id.dyj_tv);

        dyj_sao_miao = findViewById(R.id.dyj_sao_miao);//扫描连接设备
        dyj_sao_miao.setOnClickListener(this);

        dyj_duan_kai = findViewById(R.id.dyj_duan_kai);//打印查看-断开
        dyj_duan_kai.setOnClickListener(this);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dyj_back:
                finish();

                break;
            case R.id.dyj_sao_miao://扫描连接设备
                // ClickSearch may call finish() when the device has no Bluetooth adapter, yet the
                // toast is still shown.
                ClickSearch();
                title = dyj_sao_miao.getText().toString();
                Toast.makeText(mActivity, "Connecting...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.dyj_duan_kai://断开链接
                // Both title views are set to the disconnect button's own label, and then the
                // close runs on the pool.
                title = dyj_duan_kai.getText().toString();
                dyj_title_tv.setText(title);
                dyj_tv.setText(title);
                es.submit(new TaskClose(mBt));
                break;

        }
    }

    /**
     * 搜索蓝牙设备
     */
    private void ClickSearch() {
        // Returns null on hardware without Bluetooth, and the activity is closed in that case.
        BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null == m_BluetoothAdapter) {
            finish();
        } else {
            if (!m_BluetoothAdapter.isEnabled()) {
                // When enable() refuses, the method returns without starting discovery.
                boolean bRet = m_BluetoothAdapter.enable();
                if (!bRet) {
                    Log.v(TAG, "UnEnable BluetoothAdapter");
                    return;
                }
                // 等待蓝牙打开
                while (m_BluetoothAdapter.isEnabled() == false) {
                }
                Log.v(TAG, "Enable BluetoothAdapter");
            }
            // Cancelling first means a scan already under way is restarted rather than left
            // running alongside.
            m_BluetoothAdapter.cancelDiscovery();
            boolean bRet = m_BluetoothAdapter.startDiscovery();
        }
    }


    /**
     * 连接蓝牙地址
     */
    @SuppressLint("SetTextI18n")
    private void blueToothLian() {//连接蓝牙
        Log.v(TAG, "连接蓝牙地址：" + blueToothAddress);
        Log.v(TAG, "连接蓝牙名称：" + blueToothName);
        Toast.makeText(mActivity, "Connecting...", Toast.LENGTH_SHORT).show();
        es.submit(new TaskOpen(mBt, lianjieAddress, mActivity));
    }

    /**
     * 广播
     */
    private void initBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothDevice.ACTION_FOUND.equals(action)) { // //如果是发现了蓝牙设备
                    // A new map is made for each found device and captured by that device's button
                    // listener, so each map holds a single name-to-address pair.
                    Map<String, String> map = new HashMap<>();

                    if (device != null) {
                        blueToothAddress = device.getAddress();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        }
                        // Devices with no name, or whose name equals their address, are all
                        // labelled "BT".
                        blueToothName = device.getName();
                        if (null == blueToothName) {
                            blueToothName = "BT";
                        } else if (blueToothName.equals(blueToothAddress)) {
                            blueToothName = "BT";
                        }
                        Button btn = new Button(context);
                        btn.setText(blueToothName);
                        // Duplicates are detected by button text, so only the first device with a
                        // given label is shown. For example, a second unnamed device also gets
                        // "BT", matches the existing "BT" button and is skipped.
                        for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
                            Button btnTemp = (Button) linearlayoutdevices.getChildAt(i);
                            if (btnTemp.getText().equals(btn.getText())) return; // 已添加过同名设备
                        }
                        map.put(blueToothName, blueToothAddress);
                        btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 文字靠左、垂直居中
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(mActivity, "Connecting...", Toast.LENGTH_SHORT).show();


                                // Every device button is disabled so a tap cannot start a second
                                // connection while one is being opened.
                                linearlayoutdevices.setEnabled(false);// Disable all devices
                                for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
                                    Button btnTemp = (Button) linearlayoutdevices.getChildAt(i);
                                    btnTemp.setEnabled(false);//禁用全部设备
                                }
                                // Looks up the address by the button's label in this button's own
                                // map, then connects to it.
                                lianjieAddress = map.get((btn.getText()).toString());
                                blueToothLian();
                                dyj_title_tv.setText("连接到打印机:" + btn.getText().toString());
                            }
                        });

                        // Sets the button background to alpha 100 out of 255, which makes it
                        // partly see-through.
                        btn.getBackground().setAlpha(100); // /设置背景的透明度

                        linearlayoutdevices.addView(btn);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) { // 开始搜索
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//蓝牙搜索结束

                }
            }
        };

        // Register the BroadcastReceiver
        intentFilter = new IntentFilter();
        // Discovery started and finished are also routed to the receiver, where they currently do
        // nothing.
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        Log.v(TAG, "注册广播");//注册广播
        registerReceiver(broadcastReceiver /* Broadcast receiver */, intentFilter /* intentFiler */);

    }


    private void ClickPrints() {//打印提交给线程池
        es.submit(new TaskPrint(mPos));
    }


    private void uninitBroadcast() {
        // The null check keeps onDestroy from calling unregisterReceiver when no receiver was ever
        // created.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 点击打印线程池
     */
    public class TaskPrint implements Runnable {
        Pos pos = null;

        public TaskPrint(Pos pos) {
            this.pos = pos;
        }

        Prints p = new Prints();

        @Override
        public void run() {
            // getdata must be non-null here. "ds" selects the Information payload and anything
            // else selects the Message payload.
            if (getdata.equals("ds")) {
                p.SetInformetion(information, getdata, null);
                // The payload is cleared after it is handed to Prints, so each print needs fresh
                // data to be set.
                information = null;
            } else {
                p.SetMsg(message, getdata, null);
                message = null;
            }
            // Layout, cutter, drawer, beeper, copy count, content and compression settings come
            // from static fields on HomeToActivity, so they can be changed there without touching
            // this task.
            final boolean bPrintResult = p.PrintTicket(PrinterActivity.this, pos,
                    HomeToActivity.nPrintWidth, HomeToActivity.bCutter, HomeToActivity.bDrawer,
                    HomeToActivity.bBeeper, HomeToActivity.nPrintCount, HomeToActivity.nPrintContent,
                    HomeToActivity.nCompressMethod, HomeToActivity.bCheckReturn);
            boolean bIsOpened = pos.GetIO().IsOpened();
            // Toasts must be shown on the UI thread, so the result is posted back through
            // mActivity.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity.getApplicationContext(),
                            bPrintResult ? getResources().getString(R.string.printsuccess) :
                                    getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public class TaskOpen implements Runnable {
        BTPrinting bt = null;
        String address = null;
        Context context = null;

        public TaskOpen(BTPrinting bt, String address, Context context) {
            this.bt = bt;
            this.address = address;
            this.context = context;
        }

        @Override
        public void run() {
            // The return value is not read here. Success reaches the app through the OnOpen
            // callback registered on mBt.
            boolean bOpenResult = bt.Open(address, context);
        }
    }

    public class TaskClose implements Runnable {
        BTPrinting bt = null;

        public TaskClose(BTPrinting bt) {
            this.bt = bt;
        }

        @Override
        public void run() {
            // Runs on the pool so that a slow Bluetooth close does not block the UI thread.
            boolean bCloseResult = bt.Close();
        }
    }

    public class TaskTest implements Runnable {
        Pos pos = null;
        BTPrinting bt = null;
        String address = null;
        Context context = null;

        public TaskTest(Pos pos, BTPrinting bt, String address, Context context) {
            this.pos = pos;
            this.bt = bt;
            this.address = address;
            this.context = context;
            // Rebinds the given Pos to the given transport, replacing any earlier binding made in
            // onCreate.
            this.pos.Set(bt);
        }

        @Override
        public void run() {
            long lOpenUsedTime, lTicketUsedTime;
            long lStartTime = System.currentTimeMillis();
            // Runs two open-print-close rounds in a row against the same address.
            boolean bOpenResult = bt.Open(address, context);
            lOpenUsedTime = System.currentTimeMillis() - lStartTime;
            if (bOpenResult) {
                // Produces the date and time as one string with wide spacing, and this string is
                // appended to every test line.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String date_time = formatter.format(curDate);
                lStartTime = System.currentTimeMillis();
                pos.POS_S_Align(0);
                // Prints four lines numbered 0001 to 0004, each followed by the current timestamp.
                pos.POS_S_TextOut("0001" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0002" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0003" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0004" + date_time + "\r\n", 0, 0, 0, 0, 0);
                lStartTime = System.currentTimeMillis();
                // Its true or false result picks the "Succeed" or "Failed" text printed on the
                // next line.
                boolean bTicketResult = pos.POS_TicketSucceed(1, 30);
                lTicketUsedTime = System.currentTimeMillis() - lStartTime;
                pos.POS_S_TextOut(" Ticket UsedTime: " + (bTicketResult ? "Succeed" : "Failed") + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_Beep(1, 0);
                // The connection is closed after each round, so the second round has to open it
                // again.
                boolean bCloseResult = bt.Close();
            }
            //第二个
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            bOpenResult = bt.Open(address, context);
            if (bOpenResult) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String date_time = formatter.format(curDate);
                lStartTime = System.currentTimeMillis();
                pos.POS_S_Align(0);
                pos.POS_S_TextOut("0011" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0022" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0033" + date_time + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_S_TextOut("0044" + date_time + "\r\n", 0, 0, 0, 0, 0);
                lStartTime = System.currentTimeMillis();
                boolean bTicketResult = pos.POS_TicketSucceed(1, 30);
                lTicketUsedTime = System.currentTimeMillis() - lStartTime;
                pos.POS_S_TextOut(" Ticket UsedTime: " + (bTicketResult ? "Succeed" : "Failed") + "\r\n", 0, 0, 0, 0, 0);
                pos.POS_Beep(1, 0);
                boolean bCloseResult = bt.Close();
            }

        }
    }

    @Override
    public void OnOpen() {
        // Runs on the UI thread and saves the address just connected to through SaveLanYaData once a
        // connection opens.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.v("blueToothAddress", lianjieAddress);
                SaveLanYaData saveLanYaData = new SaveLanYaData(PrinterActivity.this);
                saveLanYaData.Input(lianjieAddress);

            }
        });
    }

    @Override
    public void OnOpenFailed() {
        // The device list was disabled for the attempt; it is enabled again so another printer
        // can be chosen or the same one tried again.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                linearlayoutdevices.setEnabled(true);
                for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
                    linearlayoutdevices.getChildAt(i).setEnabled(true);
                }
            }
        });
    }

    @Override
    public void OnClose() {
        // A closed connection frees the device list as a failed one does.
        OnOpenFailed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver only after the activity is destroyed, so discovery broadcasts
        // keep arriving for as long as it exists.
        uninitBroadcast();
    }

}
