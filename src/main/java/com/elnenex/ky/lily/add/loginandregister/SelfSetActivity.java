/*
 * Lets the user edit six profile fields and change a head picture. Saving checks that every field
 * has text, sends the values through HttpToChange on a worker thread, and hands the reply to a
 * main-thread Handler. That Handler parses the JSON, stores the returned head URL and opens the
 * home screen. For the picture, a bottom popup offers the album or the camera. Either result goes
 * to a 150×150 crop, and the cropped bitmap is shown and written to external storage. The three
 * steps are chained through onActivityResult using the request codes below.
 */
package com.elnenex.ky.lily.add.loginandregister;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.http.HttpToChange;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.add.widget.SharedPreferenUrl;
import com.elnenex.ky.lily.add.widget.WeiboDialogUtils;
import com.elnenex.ky.lily.ui.HomeToActivity;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves the screen's own views and the popup buttons, so onClick switches on
 * the view id.
 */
public class SelfSetActivity extends AppCompatActivity implements View.OnClickListener {
    private Button change_btn_sureSavae;
    private EditText change_show_phone;
    private EditText change_show_companyName;
    private EditText change_show_companyTelephone;
    private EditText change_show_companyAddress;
    private EditText change_show_net;
    private EditText change_show_name;
    private CircleImageView change_show_headImage;
    private Bitmap bitmap;
    private ImageView myProfileBack;
    private ImageView change_show_head_test;
    private ContentResolver cr;
    private Uri uri;
    /**
     * These six strings are refreshed from the inputs at the start of every click, whichever view
     * was clicked.
     */
    private String phone;
    private String companyTelephone;
    private String companyName;
    private String companyAddress;
    private String name;
    private String bot;
    /**
     * A new request object is built with the current values on each valid save.
     */
    private HttpToChange httpToChange;
    /**
     * Opened just before the request thread starts and closed by updateResult.
     */
    private Dialog webDialog;
    private String url_2;
    private SharedPreferenUrl sharedPreferenUrl;

    /**
     * Created on the first showPopupWindow call and reused after that.
     */
    private PopupWindow popupWindow;
    private final static String TAG = "SelfSetActivity";
    /**
     * Request codes for startActivityForResult, so onActivityResult can tell the camera, album and
     * crop results apart.
     */
    private final int TAKE_PHOTO = 1003;
    private final int CHOOSE_PHOTO = 1004;
    private final int PHOTO_REQUEST_CUT = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_set);
        // Keyed store of head URLs, read by init_HeadImage when GlobalVariable holds no head URL.
        sharedPreferenUrl = new SharedPreferenUrl("headUrl");
        StatesBarUtils.fullScreenDarkMode(this);
        StatesBarUtils.forStatesBarPaddingTopOnView(this, findViewById(R.id.my_profile_RelativeLayout));
        initView();
    }

    private void initView() {
        change_show_phone = (EditText) findViewById(R.id.change_show_phone);
        change_show_companyTelephone = (EditText) findViewById(R.id.change_show_companyNameTelephone);
        change_show_companyAddress = (EditText) findViewById(R.id.change_show_companyAddress);
        change_show_companyName = (EditText) findViewById(R.id.change_show_companyName);
        change_show_name = (EditText) findViewById(R.id.change_show_name);
        change_btn_sureSavae = (Button) findViewById(R.id.change_btn_sureSavae);
        change_show_net = (EditText) findViewById(R.id.change_show_net);
        change_show_head_test = (ImageView) findViewById(R.id.img_change_head_test);
        myProfileBack = (ImageView) findViewById(R.id.my_profile_back);
        myProfileBack.setOnClickListener(this);
        change_btn_sureSavae.setOnClickListener(this);
        // Tapping the head image opens the album/camera popup.
        change_show_head_test.setOnClickListener(this);
    }

    /**
     * Prefers the head URL in GlobalVariable and otherwise looks up the stored URL by
     * GlobalVariable.getIndentifer(). Glide then loads it at 100×100 and falls back to
     * R.drawable.head if loading fails.
     */
    private void init_HeadImage() {
        if (GlobalVariable.getHeadUrl() != null) {
            url_2 = GlobalVariable.getHeadUrl();
        } else
            url_2 = sharedPreferenUrl.GetUrl(GlobalVariable.getIndentifer());
        Glide.with(MyApplication.getContext())
                .load(url_2)
                .error(R.drawable.head)
                .override(100, 100)
                .into(change_show_headImage);
    }

    /**
     * Opens a generic content picker for images under CHOOSE_PHOTO, so its result goes through the
     * same crop step as the album.
     */
    public void GetHeadImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, CHOOSE_PHOTO);
    }

    /**
     * Results with any code other than RESULT_OK, such as a cancelled pick, skip the whole chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera was told to write into tempFile, so the crop reads that file
                    // instead of relying on the returned intent.
                    startPhotoZoom(Uri.fromFile(tempFile), 150);
                    break;
                case CHOOSE_PHOTO:
                    if (data != null) {
                        // 150 is the crop's output width and height in pixels.
                        startPhotoZoom(data.getData(), 150);
                    }
                    break;
                case PHOTO_REQUEST_CUT:
                    if (data != null) {
                        setPicToView(data);
                    }
                    // Runs even when data is null, so the result then carries no intent.
                    test(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets result code 5555 with the crop intent for whichever activity started this one; it is
     * delivered when this activity finishes.
     */
    private void test(Intent data) {
        setResult(5555, data);
    }

    /**
     * Writes the bitmap as a JPEG to skky/img.jpg on external storage, overwriting the previous
     * file each time. Write errors are only printed, and the image view is still updated.
     */
    public void SaveImage(Bitmap PhotoBitmap) {
        change_show_head_test.setImageBitmap(PhotoBitmap);
        File filest = new File(Environment.getExternalStorageDirectory() + "/skky");
        if (!filest.exists()) {
            filest.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/skky/img.jpg");
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
            BufferedOutputStream outputStream = new BufferedOutputStream(stream);
            // Quality 100 is the highest JPEG setting.
            PhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        phone = change_show_phone.getText().toString();
        companyTelephone = change_show_companyTelephone.getText().toString();
        companyName = change_show_companyName.getText().toString();
        companyAddress = change_show_companyAddress.getText().toString();
        name = change_show_name.getText().toString();
        bot = change_show_net.getText().toString();
        switch (v.getId()) {
            case R.id.change_btn_sureSavae:

                // Only length is checked, so a field holding just spaces counts as filled.
                boolean is_phone = change_show_phone.getText().toString().length() > 0;
                boolean is_companyTelephone = change_show_companyTelephone.getText().toString().length() > 0;
                boolean is_companyAddress = change_show_companyAddress.getText().toString().length() > 0;
                boolean is_companyName = change_show_companyName.getText().toString().length() > 0;
                boolean is_name = change_show_name.getText().toString().length() > 0;
                boolean is_bot = change_show_net.getText().toString().length() > 0;
                // The request is sent only when all six fields are non-empty; one empty field
                // shows the toast instead.
                boolean IsComplete = is_phone & is_companyTelephone & is_companyAddress & is_companyName & is_name & is_bot;
                if (IsComplete) {
                    webDialog = WeiboDialogUtils.createLoadingDialog(this, "修改中...");
                    httpToChange = new HttpToChange(phone, companyName, companyTelephone, companyAddress, name, bot);
                    // The request runs off the main thread, and its reply string travels in a
                    // Message so UI work happens in updateResult.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String result = httpToChange.ToRequet();
                            Message message = new Message();
                            message.obj = result;
                            updateResult.sendMessage(message);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, "您有数据尚未输入，请重新输入", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.my_profile_back:
                finish();
                break;
            case R.id.img_change_head_test:
                showPopupWindow();
                break;
            // These three ids are popup buttons, wired to this listener in showPopupWindow.
            case R.id.register_dialog_album:
                // Picks from the media store's external images; the popup is dismissed after the
                // picker is launched.
                Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent1, CHOOSE_PHOTO);
                popupWindow.dismiss();
                break;
            case R.id.register_dialog_photograph:
                TakePhoto();
                popupWindow.dismiss();
                break;
            case R.id.register_dialog_cannel:
                popupWindow.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Starts the system crop action with a 1:1 aspect ratio and a size×size output; size 150 gives
     * a 150×150 bitmap. Setting return-data puts that bitmap in the "data" extra, which
     * setPicToView reads when PHOTO_REQUEST_CUT comes back.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Expects the bitmap in the "data" extra, as requested with return-data in startPhotoZoom.
     * When there are no extras, or no bitmap in them, nothing is shown or saved.
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");
            change_show_head_test.setImageBitmap(photo);
            SaveImage(photo);
        }
    }

    private void showPopupWindow() {
        // A fresh view is inflated and wired to this listener on every call.
        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        Button btn_album = (Button) dialog.findViewById(R.id.register_dialog_album);
        Button btn_photograph = (Button) dialog.findViewById(R.id.register_dialog_photograph);
        Button btn_cannel = (Button) dialog.findViewById(R.id.register_dialog_cannel);
        btn_album.setOnClickListener(this);
        btn_photograph.setOnClickListener(this);
        btn_cannel.setOnClickListener(this);
        // The window's settings and content are applied only when it is first created.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
            popupWindow.setAnimationStyle(R.style.Photo_Dialog);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(dialog);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background has to be set, even a transparent one, for outside-touch
            // dismissal to work on older platform versions.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Shown at the bottom of the window that holds the head image view, with no offset.
        popupWindow.showAtLocation(change_show_head_test, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    /**
     * A field initializer, so the name is fixed when the activity is constructed, and every photo
     * taken in this instance goes to the same file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());

    /**
     * The camera stores its picture at tempFile, and the TAKE_PHOTO result then starts the crop
     * from that file.
     */
    private void TakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @NonNull
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        return "IMG_" + dateFormat.format(date);
    }

    @SuppressLint("HandlerLeak")
    private Handler updateResult = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;

            Log.v(TAG, "SelfSetActivity:" + str);
            // A reply that is not JSON, or that has no "code" key, closes the loading dialog and
            // shows the failure.
            try {
                JSONObject jsonObject = new JSONObject(str);
                String code = jsonObject.getString("code");
                System.out.println("SelfSetActivity  " + code);
                // Code "1" means success: the head URL from data is stored, the dialog is closed,
                // and the home screen replaces this one.
                if (code.equals("1")) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String headUrl = jsonObject1.getString("headUrl");
                    // The reply gives a path that is prefixed with url.Server_path to form the
                    // full URL saved in GlobalVariable.
                    String url_1 = url.Server_path + headUrl;
                    GlobalVariable.setHeadUrl(url_1);
                    WeiboDialogUtils.closeDialog(webDialog);
                    startActivity(new Intent(SelfSetActivity.this, HomeToActivity.class));
                    finish();
                } else if (code.equals("0")) {
                    WeiboDialogUtils.closeDialog(webDialog);
                    Toast.makeText(SelfSetActivity.this, "修改失败,请从新操作", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                WeiboDialogUtils.closeDialog(webDialog);
                Toast.makeText(SelfSetActivity.this, "修改失败,请从新操作", Toast.LENGTH_LONG).show();
            }
        }
    };
}
