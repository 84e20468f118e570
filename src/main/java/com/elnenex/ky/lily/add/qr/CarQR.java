/*
 * Camera scanner for car QR codes that starts or ends a drive. Each decode beeps, stores the text
 * in MyApplication.carState, and opens a confirmation dialog worded by MyApplication.isBool (true
 * means start driving). Confirming with non-empty input sends an HttpToCar request and flips
 * isBool. The result string returned through the callback is passed by handler to CarQRActivity as
 * its "result" extra. Cancelling, or confirming with empty input, restarts scanning, and Back
 * returns to HomeToActivity.
 */
package com.elnenex.ky.lily.add.qr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.AutoScannerView;
import com.google.zxing.client.android.BaseCaptureActivity;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.http.HttpToCar;
import com.elnenex.ky.lily.add.interfaces.CallBackCar;
import com.elnenex.ky.lily.ui.HomeToActivity;

public class CarQR extends BaseCaptureActivity {
	private Button car_cancel;
	private Button car_sure;
	private View hint_view;
	private EditText editText;
	private TextView resulttext;

	private TextView panduan;
	private TextView btn;
	private TextView textView;
	private static final String TAG = WeChatCaptureActivity.class
			.getSimpleName();
	private Boolean setbool = true;
	private Context context;
	private SurfaceView surfaceView;
	private AutoScannerView autoScannerView;
	private LayoutInflater localinflater;
	private String scanResult;
	private HttpToCar httpToCar;
	/**
	 * The handler is built during activity construction, so it is bound to the main looper.
	 * toResult can therefore run on any thread while the activity start still happens on the main
	 * thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent();
			String result = msg.getData().getString("result");
			intent.putExtra("result", result);
			// The application context is used so the start does not depend on this scanning
			// activity still being alive; from outside an activity it needs a new task.
			intent.setClass(MyApplication.getContext(), CarQRActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MyApplication.getContext().startActivity(intent);
		}

	};// 创建跳转界面的handler

	private AlertDialog dialog;

	private String name;

	private AlertDialog.Builder builder;

	private AlertDialog alertDialog;

	private AlertDialog.Builder buildert;

	boolean bool = true;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The layout must be set before the findViewById calls below can find the preview and
		// overlay views.
		setContentView(R.layout.activity_carqr);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view_car);
		autoScannerView = (AutoScannerView) findViewById(R.id.autoscanner_view_car);
		context = this;

	}

	protected void onResume() {
		super.onResume();
		// Each resume hands the overlay the camera manager held by BaseCaptureActivity.
		autoScannerView.setCameraManager(cameraManager);

	}

	public SurfaceView getSurfaceView() {

		// Until onCreate has stored surfaceView, this looks up R.id.preview_view, a different id
		// from the preview_view_car used in onCreate.
		return (surfaceView == null) ? (SurfaceView) findViewById(R.id.preview_view)
				: surfaceView;

	}

	@Override
	public void dealDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		Log.i(TAG, "dealDecode ~~~~~ " + rawResult.getText() + " " + barcode
				+ " " + scaleFactor);

		playBeepSoundAndVibrate(true, false);
		// carState is overwritten on every decode, before the user confirms, so a cancelled scan
		// still leaves its text there.
		MyApplication.carState=rawResult.getText();
		addDialog(rawResult);
	}

	// 获取扫描到的结果
	private void addDialog(Result rawResult) {

		localinflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		builder = new AlertDialog.Builder(this);
		// The scanned text is kept in a field because startDialog shows it and Request later sends
		// it.
		scanResult = rawResult.getText();
		startDialog();
	}

	private void startDialog() {
		View view = localinflater.inflate(R.layout.qr_car_resulte, null);
		panduan = (TextView) view.findViewById(R.id.panduan_car);
		// isBool true asks to confirm starting a drive, and false asks to confirm ending one;
		// Request flips it after each sent request.
		if (MyApplication.isBool)
			panduan.setText("是否确定驾驶");
		else
			panduan.setText("是否确定结束驾驶");
		resulttext = (TextView) view.findViewById(R.id.car_number);
		resulttext.setText(scanResult);
		editText = (EditText) view.findViewById(R.id.car_edit);

		builder = new AlertDialog.Builder(this);
		builder.setView(view);
		dialog = builder.create();
		// Touching outside cannot close the dialog; only the two buttons act on it.
		dialog.setCanceledOnTouchOutside(false);
		car_cancel = (Button) view.findViewById(R.id.car_cancel);
		car_sure = (Button) view.findViewById(R.id.car_sure);
		car_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				reScan();
			}
		});

		car_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only non-empty input reaches Request, which dismisses the dialog. Empty input
				// restarts scanning without dismissing it.
				if (editText.getText().toString().length() > 0) {
					Request(editText.getText().toString());
				} else {
					reScan();
				}
			}
		});
		dialog.show();// 显示对话框
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// Both sizes are derived from the display width; on a 1080 px wide screen the dialog is
		// 648 px high and 864 px wide.
		params.height = (int) (display.getWidth() * 0.6);
		params.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(params);
	}

	/**
	 * When starting a drive, the input goes in HttpToCar's third argument and the fourth stays
	 * empty; when ending, the input goes in the fourth argument. isBool is flipped before any
	 * response arrives.
	 */
	private void Request(String string) {
		if (MyApplication.isBool) {
			httpToCar = new HttpToCar(this, scanResult, string, "");
			MyApplication.isBool = false;
		} else {
			httpToCar = new HttpToCar(this, scanResult, "", string);
			MyApplication.isBool = true;
		}
		httpToCar.setCallBackCar(new CallBackCar() {
			@Override
			public void toResult(String str) {
				Log.v("TAG", "result:" + str);
				Bundle bundle = new Bundle();
				bundle.putString("result", str);
				Message message = new Message();
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});
		// The request starts before the dialog is dismissed; its result arrives later through
		// toResult and the handler.
		httpToCar.startRequest();
		dialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens HomeToActivity with name as the "id" extra and finishes the scanner instead
		// of taking the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 设定返回键的动作
			Intent intent = new Intent();
			intent.setClass(this, HomeToActivity.class);
			intent.putExtra("id", name);
			startActivity(intent);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows a hint dialog with the given text whose button dismisses it and restarts scanning.
	 * context must be an Activity because of the cast, and the window is fixed at 800 by 480
	 * pixels.
	 */
	private void FiletoZc(Context context, String string) {
		buildert = new AlertDialog.Builder(context);
		hint_view = ((Activity) context).getLayoutInflater().inflate(
				R.layout.qr_hint, null);
		btn = (TextView) hint_view.findViewById(R.id.qr_send_sure);
		textView = (TextView) hint_view.findViewById(R.id.qr_result_text);
		textView.setText(string);
		buildert.setView(hint_view);
		alertDialog = buildert.create();
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				reScan();

			}
		});
		alertDialog.show(); // 显示对话框
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = 480;
		params.width = 800;
		window.setAttributes(params);
	}

}
