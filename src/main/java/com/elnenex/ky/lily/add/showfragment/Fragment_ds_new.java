/*
 * Loads the current user's pending collection orders from the server, shows them in a list with
 * their summed collection amount, and lets the user submit them all against a bank account and
 * print a receipt. When the view is created, httpToDS posts a request on a background thread. The
 * OkHttp callback forwards the raw response to zcHandler, which rebuilds the list and the total on
 * the handler's thread. The submit button opens BankDialog, whose listener calls httpToTijiao;
 * tijiaoHandler then prints the receipt and reloads the list. The list and the daishou total are
 * written by zcHandler and read by httpToTijiao, so a load must succeed before a submit has
 * anything to send.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.SaveLanYaData;
import com.elnenex.ky.lily.add.adapter.OrderDSAdapter;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.interfaces.ItemClickListener;
import com.elnenex.ky.lily.add.jsonobject.Information;
import com.elnenex.ky.lily.add.print.TextClass;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.entity.OrderEntity;
import com.elnenex.ky.lily.utils.BankDialog;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_ds_new extends Fragment implements View.OnClickListener {


    private static final String TAG = "fragment_ds_nLog";
    /**
     * Content type for both POST bodies, which are JSON built by Gson from a map.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private View view;

    private Gson gson;
    private OkHttpClient client;
    /**
     * Not requested by this class itself; it is passed as the "path" extra to the scan screen.
     */
    String send_url = url.Server_path + "/skkx/Login/enquiriesOrderid";

    private ImageView img_back;
    private LinearLayout linearLayout_scan;
    private LinearLayout linearLayout_dsjl;
    private LinearLayout linearLayout_tijiao;
    private BankDialog dialog;

    private TextView tv_daishou;
    private TextView tv_heji;

    private RecyclerView recyclerView;
    private OrderDSAdapter adapter;
    private List<OrderEntity> list;
    private Information information;

    /**
     * Swipe tracking: the x of the last ACTION_DOWN and of the last ACTION_UP. These persist
     * across events, so the swipe check compares the latest down with the latest up.
     */
    private float translationStartX;
    private float translationEndX;
    private ShowActivity.MyTouchListener myTouchListener;
    private SaveLanYaData saveLanYaData;
    /**
     * Running total of collectionBehalf over the loaded orders, kept as BigDecimal so decimal
     * amounts add exactly. It is reset on every load response and sent as "money" on submit.
     */
    private BigDecimal daishou=BigDecimal.ZERO;


    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that constructs
     * the fragment. That is how OkHttp's background callback hands its result back for view
     * updates.
     */
    @SuppressLint("HandlerLeak")
    private Handler zcHandler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String result = (String) msg.obj;
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // The list and total are cleared before the code is checked. A failed load
                // therefore leaves an empty list, and the submit button then will not open the
                // dialog.
                list.clear();
                daishou=BigDecimal.ZERO;
                if(code.equals("1")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    int size = jsonArray.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject dataJsonObject = jsonArray.getJSONObject(i);
                        OrderEntity entity = new OrderEntity();
                        entity.setOrderid(dataJsonObject.getString("orderid"));
                        entity.setOrderTime(dataJsonObject.getString("orderTime"));
                        entity.setConsignor(dataJsonObject.getString("consignor"));
                        entity.setShipperCall(dataJsonObject.getString("shipperCall"));
                        entity.setConsignmentPoint(dataJsonObject.getString("consignmentPoint"));
                        entity.setConsignee(dataJsonObject.getString("consignee"));
                        entity.setPhone(dataJsonObject.getString("phone"));
                        entity.setConsigneePoint(dataJsonObject.getString("consigneePoint"));
                        entity.setFreight(dataJsonObject.getString("freight"));
                        entity.setCollectionBehalf(dataJsonObject.getString("collectionBehalf"));
                        entity.setOrderStatus(dataJsonObject.getString("orderStatus"));
                        entity.setNumber(dataJsonObject.getString("number"));
                        entity.setId(dataJsonObject.getString("id"));
                        entity.setPaymentMethod(dataJsonObject.getString("paymentMethod"));
                        list.add(entity);
                    }

                    // A fresh adapter is created and attached on each successful load. The click
                    // listener is a no-op, so tapping an order does nothing.
                    adapter = new OrderDSAdapter(list, getActivity());
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onclick(int position) {
                        }
                    });
                    adapter.notifyDataSetChanged();
                    for(int i=0;i<list.size();i++)
                    {
                        // 代收金额可带小数，空白按0计
                        String amount = list.get(i).getCollectionBehalf();
                        // Example: amounts "12.50", "" and "3" sum to 15.50, which
                        // stripTrailingZeros shows as "15.5元". A value that is not a number throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        daishou=daishou.add(amount.isEmpty() ? BigDecimal.ZERO : new BigDecimal(amount));
                    }

                    tv_daishou.setText(daishou.stripTrailingZeros().toPlainString()+"元");
                    tv_heji.setText(daishou.stripTrailingZeros().toPlainString()+"元");
                }else {
                    // On a non-success code an adapter only exists after an earlier successful
                    // load. It is pointed at the now-empty list so stale orders disappear.
                    if (adapter!=null){
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }

                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler tijiaoHandler = new Handler() {

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已离开时不再处理
            if (getActivity() == null) {
                return;
            }
            String result = (String) msg.obj;
            Log.d(TAG, "handleMessage: "+result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // "data" is read before "code" is checked. A response without a data object ends
                // in the catch, and the user sees no message.
                JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                if (jsonObject.getString("code").equals("1")){
                    information = new Information();
                    information.setId(dataJsonObject.getString("id"));
                    information.setBankAccount(dataJsonObject.getString("bankAccount"));
                    information.setBankName(dataJsonObject.getString("bankName"));
                    information.setCardName(dataJsonObject.getString("cardName"));
                    information.setDetails(dataJsonObject.getString("details"));
                    information.setMerchandiser(dataJsonObject.getString("merchandiser"));
                    information.setMoney(dataJsonObject.getString("money"));
                    information.setOrderid(dataJsonObject.getString("orderid"));
                    information.setState(dataJsonObject.getString("state"));
                    information.setStates(dataJsonObject.getString("states"));
                    information.setUserData(dataJsonObject.getString("userData"));

                    // A receipt is printed only if SaveLanYaData returns a stored device;
                    // otherwise the user is told to choose a Bluetooth device. The server-side
                    // submit has already succeeded either way.
                    saveLanYaData= new SaveLanYaData(MyApplication.getContext());
                    if (saveLanYaData.Output() != null) {
                        TextClass textClass=new TextClass(saveLanYaData.Output(),getActivity(),null,"ds",information,null);
                        textClass.onCreate();

                    } else {
                        Toast.makeText(getActivity(),"您尚未选择连接的蓝牙,请选择蓝牙后在打印",Toast.LENGTH_LONG).show();
                    }
                    // Reloads the order list after a successful submit, so the screen and daishou
                    // reflect what the server still reports.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            httpToDS();
                        }
                    }).start();
                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ds_new, container, false);
        initView();
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.ds_RelativeLayout));
        // The touch listener must be built before it is registered on the next line; the same
        // instance is unregistered in onDestroy.
        setTouchEvent();
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);
        // Initial load of the order list, started each time the view is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpToDS();
            }
        }).start();
        return view;
    }

    private void initView() {
        list = new ArrayList<>();
        gson = new Gson();
        client = new OkHttpClient();

        img_back = view.findViewById(R.id.ds_back);
        img_back.setOnClickListener(this);

        dialog = new BankDialog(getActivity());
        // The dialog supplies account number, bank name and cardholder name, which become
        // bankAccount, bankName and cardName in the submit request.
        dialog.setListener(new BankDialog.DialogListener() {
            @Override
            public void listener(final String id, final String bank, final String name) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        httpToTijiao(id, bank, name);

                    }
                }).start();
            }
        });


        linearLayout_scan = view.findViewById(R.id.ds_scan);
        linearLayout_scan.setOnClickListener(this);

        linearLayout_dsjl = view.findViewById(R.id.ds_dsjl);
        linearLayout_dsjl.setOnClickListener(this);

        linearLayout_tijiao = view.findViewById(R.id.ds_tijiao);
        linearLayout_tijiao.setOnClickListener(this);

        tv_daishou = view.findViewById(R.id.ds_daishou);
        tv_heji = view.findViewById(R.id.ds_heji);

        recyclerView = view.findViewById(R.id.ds_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

    }

    private void setTouchEvent() {

        // A rightward swipe of more than 400px closes the page
        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent event) {

                int action = event.getAction();

                // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; move events change
                // neither coordinate but still reach the check below.
                if (action == 0) {
                    translationStartX = event.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (1 == action) {
                    translationEndX = event.getX();
                }

                // Fires when the up point is more than 400px right of the down point. Example:
                // down at x=100 and up at x=550 gives 100-550=-450, which is below -400, so the
                // activity finishes. A leftward swipe gives a positive difference and is ignored.
                if (translationStartX - translationEndX < -400) {

                    getActivity().finish();

                }

            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ds_back:
                // Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so the
                // simulated back key press is sent from a new thread.
                new Thread() {
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.ds_scan:
                Intent intent = new Intent();
                intent.putExtra("path", send_url);
                intent.putExtra("name","ds");
                intent.setClass(getActivity(), WeChatCaptureActivity.class);
                // The current activity is finished before the scanner is started. The scanner is
                // opened only when Utils.isFastClick() returns true.
                getActivity().finish();
                boolean b = Utils.isFastClick();
                if (b) {
                    startActivity(intent);
                }
                break;
            case R.id.ds_tijiao:
                // The dialog only opens when at least one order is loaded, which is what lets
                // httpToTijiao drop a trailing comma from a non-empty string.
                if (dialog!=null&&list.size()!=0){
                dialog.show();}
                break;
        }
    }


    /**
     * Queries by the user's telephone number. A network failure is only logged, so the list and
     * totals keep their previous values.
     */
    private void httpToDS() {

        Map<String, String> map = new HashMap<>();
        map.put("merchandiser", GlobalVariable.getTelephone());
        String param = gson.toJson(map);

        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DS_WANCHENG).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This runs on an OkHttp worker thread, so the body is read here and only the
                // string is posted to zcHandler for the view updates.
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                zcHandler.sendMessage(message);
            }
        });

    }

    private void httpToTijiao(String id, String bank, String name) {

        // Joins all loaded order ids with commas, for example "A1,B2,". The final comma is then
        // removed to give "A1,B2".
        StringBuffer orderId=new StringBuffer();
        for (int i=0;i<list.size();i++)
        {
            orderId.append(list.get(i).getOrderid()).append(",");
        }
        orderId.deleteCharAt(orderId.length()-1);

        Map<String, Object> map = new HashMap<>();
        // The submit identifies the user by nickname, while httpToDS queries by telephone.
        map.put("merchandiser", GlobalVariable.getNickName());
        // Sends the same total last shown on screen. Gson writes the BigDecimal as a JSON number
        // and the StringBuffer of ids as a JSON string.
        map.put("money", daishou);
        map.put("bankName", bank);
        map.put("bankAccount", id);
        map.put("cardName", name);
        map.put("orderid", orderId);
        String param = gson.toJson(map);

        RequestBody requestBody = RequestBody.create(JSON, param);
        Request request = new Request.Builder().post(requestBody).url(UrlAddress.DS_TIJIAO).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Message message = new Message();
                message.obj = result;
                // The submit result goes to tijiaoHandler, which prints and reloads; a network
                // failure is only logged and the list stays unchanged.
                tijiaoHandler.sendMessage(message);
            }
        });

    }

    private void test()
    {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
