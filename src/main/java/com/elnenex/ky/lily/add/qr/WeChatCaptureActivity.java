/*
 * Runs a barcode/QR scanner screen whose behaviour depends on the "name" intent extra, which picks
 * the label, the request sent for each decoded code and where the back key leads. The base capture
 * activity reports each decode to dealDecode, which stores the text in scanResult and sends it to
 * one of two Request overloads. "phone" mode posts the code as an order id through ObjectHttp; the
 * other modes send a map to the "path" URL through HttpToClient, except "ss", which opens a search
 * screen. Both clients report back to onBackString, which reads data.phone and offers to call it.
 * Any failure shows the hint dialog from FiletoZc, whose button resumes scanning.
 */
package com.elnenex.ky.lily.add.qr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.activity.SearchResultActivity;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.http.CallBackResult;
import com.elnenex.ky.lily.add.http.HttpToClient;
import com.elnenex.ky.lily.add.http.ObjectHttp;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.add.widget.SureDialog;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as the CallBackResult for its own requests, so every server reply in every mode arrives in
 * onBackString.
 */
public class WeChatCaptureActivity extends BaseCaptureActivity implements CallBackResult {
    private static final String TAG = WeChatCaptureActivity.class.getSimpleName();
    private SurfaceView surfaceView;
    private AutoScannerView autoScannerView;
    private ImageView scanBack;
    private HttpToClient httpToClient;
    private LayoutInflater localinflater;
    private AlertDialog.Builder builder, buildert;
    private LinearLayout souDong;
    private TextView scanTextView, textView;
    private EditText id;
    private Context context;
    private View hint_view;
    private TextView btn;
    private SureDialog sure;
    /**
     * send_url is the endpoint for every non-"phone" request, and scanResult holds the most recent
     * decoded text that the mode branches read.
     */
    private String send_url, telephone, name, scanResult;
    private String[] qr;
    private AlertDialog alertDialog;
    boolean bool = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view);
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.scan_linearLayout));

        scanBack = (ImageView) findViewById(R.id.scan_back);
        scanBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Simulate a hardware back key press off the UI thread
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
            }
        });

        scanTextView = (TextView) findViewById(R.id.scan_text_view);
        // Callers must supply "name". Every mode check in this class calls equals on it without a
        // null check.
        send_url = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");

        souDong = (LinearLayout) findViewById(R.id.souDong);
        // Only "fhd" mode shows the manual order-id entry row, so the typed-input path exists only
        // in that mode.
        if (name.equals("fhd")) {
            souDong.setVisibility(View.VISIBLE);
            id = (EditText) findViewById(R.id.input_id);
            id.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                    // The search key sends typed text through the same Request path as a scanned
                    // code. Empty input instead shows a prompt that closes after 500 ms. Returning
                    // false leaves the IME's default handling in place.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        if (id.getText().toString().length() > 0) {
                            Request(id.getText().toString(), 0);
                        } else {
                            showdialog();
                        }
                    }
                    return false;
                }
            });
        }

        if (name.equals("jz")) {
            scanTextView.setText("扫描收账");
        } else if (name.equals("ds")) {
            scanTextView.setText("扫描代收");
        } else if (name.equals("fhd")) {
            scanTextView.setText("扫描发货");
        } else if (name.equals("jdd")) {
            scanTextView.setText("扫描收货");
        } else if (name.equals("ss")) {
            scanTextView.setText("扫描订单进行搜索");
        }
        context = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands the inherited cameraManager to the overlay view on every resume.
        autoScannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        // Falls back to a fresh view lookup when the field has not been assigned yet.
        return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view) : surfaceView;
    }

    @Override
    public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode + " " + scaleFactor);
        playBeepSoundAndVibrate(true, false);
        // The code is stored in a field because the "jz", "jdd" and "ss" branches read scanResult
        // rather than their str argument.
        scanResult = rawResult.getText();
        localinflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        builder = new AlertDialog.Builder(this);
        // "phone" mode takes the one-argument overload, which queries the order and later offers a
        // call; all other modes use the mapped request.
        if (name.equals("phone")) {
            Request(scanResult);
        } else {
            Request(scanResult, 0);
        }
    }

    private void Request(String str, int msg) {
        // The telephone is read from GlobalVariable on each request, so a change there is picked
        // up on the next scan.
        telephone = GlobalVariable.getTelephone();
        // Only this branch uses str, which is why typed ids (available only in "fhd") reach the
        // server.
        if (name.equals("fhd")) {
            Map<String, String> map = new HashMap<>();
            map.put("orderid", str);
            map.put("telephone", telephone);
            httpToClient = new HttpToClient();
            httpToClient.getMsg(this, send_url, map, this);

        } else if (name.equals("jz")) {
            Map<String, String> map = new HashMap<>();
            map.put("orderid", scanResult);
            map.put("telephone", telephone);
            httpToClient = new HttpToClient();
            Log.d("123123", "Request: " + System.currentTimeMillis());
            httpToClient.getMsg(this, send_url, map, this);
        } else if (name.equals("ds")) {
            Map<String, String> map = new HashMap<>();

            try {
                // For "A123,xyz", orderid becomes "A123". The part after the comma only has to
                // exist. Merchandiser and dot come from GlobalVariable instead of the code.
                qr = scanResult.split(",");
                // Fails for codes without a second comma-separated part
                String url = qr[1];
                map.put("orderid", qr[0]);
                map.put("merchandiser", GlobalVariable.getTelephone());
                map.put("dot", GlobalVariable.getDot());
                httpToClient = new HttpToClient();
                httpToClient.getMsg(this, send_url, map, this);
            } catch (Exception e) {
                FiletoZc(context, "该二维码有疑问,请求联系客服");
            }
        } else if (name.equals("jdd")) {
            Map<String, String> map = new HashMap<>();
            map.put("orderid", scanResult);
            httpToClient = new HttpToClient();
            httpToClient.getMsg(this, send_url, map, this);
        } else if (name.equals("ss")) {
            // "ss" makes no network call. It hands the scanned text to SearchResultActivity with
            // searchNum "0".
            Map<String, String> map = new HashMap<>();
            map.put("orderid", scanResult);
            Intent intent = new Intent(this, SearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("searchStr", scanResult);
            bundle.putString("searchNum", "0");
            // The launching intent must carry "which". "gly" is forwarded unchanged, and any other
            // value becomes "ss".
            if (getIntent().getStringExtra("which").equals("gly")) {
                bundle.putString("which", "gly");
            } else {
                bundle.putString("which", "ss");
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
    /**
     * ACTION_CALL places the call directly, without the dialer confirmation, and needs the
     * CALL_PHONE permission. The scanner is finished before the call starts.
     */
    private void Call(String phone)
    {
        Intent intentT = new Intent();
        intentT.setAction(Intent.ACTION_CALL);
        intentT.setData(Uri.parse("tel:"+phone));
        finish();
        startActivity(intentT);
    }
    private void Request(String s)
    {
        String phone = "";
        try
        {
            // Keeps the text before the first comma as the order id, so "A123,foo" queries "A123".
            // Text with no comma is used whole, because split returns the single original string.
            String[] result = s.split(",");
            Log.e(TAG, "Phone message is :"+result[0] );
            phone = result[0];
        }
        catch(Throwable a)
        {
            Log.e(TAG, "Phone message is :"+s );
            SetPhone(s);
            throw a;
        }
        Log.e(TAG, "Phone message is :"+phone );
        SetPhone(phone);
    }
    private void SetPhone(String s)
    {
        // Posts {"orderid": s} to the order-query path under Server_path with request tag 0. The
        // reply comes back through onBackString.
        String url = com.elnenex.ky.lily.add.url.url.Server_path + "/skkx/Login/orderQuery";
        try
        {
            JSONObject object = new JSONObject();
            object.put("orderid",s);
            ObjectHttp objectHttp = new ObjectHttp(this,object,url,0);
            objectHttp.setCallBackResult(this);
            objectHttp.ToUncoupled();
        }
        catch(Exception ex)
        {

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = false;
        // The back key maps each mode to a ShowActivity page and passes the mode as "id": "fhd"
        // goes to 6, "jz" to 2, "ds" to 4 and "jdd" to 7. "phone" reports RESULT_CANCELED to its
        // caller. "ss" and unknown modes just finish. Returns false even when back is handled
        // here.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("id", name);
            if (name.equals("fhd")) {
                intent.putExtra("page_index", 6);
                intent.setClass(this, ShowActivity.class);
                startActivity(intent);
            } else if (name.equals("jz")) {
                intent.putExtra("page_index", 2);
                intent.setClass(this, ShowActivity.class);
                startActivity(intent);
            } else if (name.equals("ds")) {
                intent.putExtra("page_index", 4);
                intent.setClass(this, ShowActivity.class);
                startActivity(intent);
            } else if (name.equals("jdd")) {
                intent.putExtra("page_index", 7);
                intent.setClass(this, ShowActivity.class);
                startActivity(intent);
            } else if (name.equals("phone"))
            {
                this.setResult(RESULT_CANCELED);
            }
            finish();
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

    /**
     * Shows the message in the qr_hint layout. Its button dismisses the dialog and calls reScan so
     * decoding resumes after a rejected code.
     */
    private void FiletoZc(Context context, String str) {
        buildert = new AlertDialog.Builder(context);
        hint_view = ((Activity) context).getLayoutInflater().inflate(R.layout.qr_hint, null);
        btn = (TextView) hint_view.findViewById(R.id.qr_send_sure);
        textView = (TextView) hint_view.findViewById(R.id.qr_result_text);
        textView.setText(str);
        buildert.setView(hint_view);
        alertDialog = buildert.create();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                reScan();
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The fixed 800x480 pixel size is applied after show() on the live dialog window.
        params.height = 480;
        params.width = 800;
        window.setAttributes(params);
    }

    @Override
    public void onBackString(int tag, String string) {
        try
        {
            // Expects a reply shaped like {"data":{"phone":"..."}}. If parsing fails or either key
            // is missing, the catch shows the hint dialog instead of the call prompt.
            JSONObject object = new JSONObject(string);
            String phone = object.getJSONObject("data").getString("phone");
            sure = new SureDialog(this);
            sure.setData("是否拨打:"+phone);
            sure.setTitle("提示");
            // Confirming dials the number through Call. Cancelling closes the dialog and the
            // scanner, so no further scan happens.
            sure.setOnSureClickListeners("确认", new SureDialog.OnSureClickListeners() {
                @Override
                public void OnSureClicks() {
                    Call(phone);
                }
            });
            sure.setOnCancelListeners(new SureDialog.OnCancelClickListeners() {
                @Override
                public void OnCancelClicks() {
                    sure.dismiss();
                    finish();
                }
            });
            sure.show();
        }
        catch(Exception ex)
        {
            FiletoZc(context, "该二维码有疑问,请求联系客服");
        }
    }
    private void showdialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage("请输入订单号");
        dialog.show();
        // A background thread waits 500 ms and then dismisses the prompt, so it closes on its own.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        }.start();
    }
}
