/*
 * Shows whether a car is being driven and offers a button that opens the CarQR scanner. When
 * started with a "result" extra, it parses that response's "data" object for ready and km and
 * shows a start-of-drive or end-of-drive dialog. It also toggles MyApplication.boolState. The
 * state label and button text are set after that parsing, so they show the state that follows the
 * toggle.
 */
package com.elnenex.ky.lily.add.qr;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.jsonobject.CarData;

import org.json.JSONException;
import org.json.JSONObject;

public class CarQRActivity extends AppCompatActivity {
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private LayoutInflater localinflater;
	private SurfaceView surfaceView;
	private EditText editText;
	private Handler handler;
	private static final String TAG = WeChatCaptureActivity.class.getSimpleName();
	private JSONObject jsonObject;
	private Button bttn;
	private AlertDialog.Builder buildert;
	private AlertDialog alertDialog;
	private View hint_view;
	private TextView btn;
	private TextView textView;

	private String ready;
	private String km;
	private Button qrButton;
	private TextView stateText;
	private boolean name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_qr);

		stateText = (TextView) findViewById(R.id.car_state);
		qrButton = (Button) findViewById(R.id.car_qr);
		// Any exception from reading or parsing the extra is dropped here, so the button and
		// labels below are still set up.
		try {
			String message = getIntent().getStringExtra("result");
			Log.v("tag", "message is :" + message);
			if (message != null) {
				JsonData(message);

			}
		} catch (Exception e) {

		}
		qrButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The scanner is started on top of this screen, which stays on the back stack.
				startActivity(new Intent(CarQRActivity.this,CarQR.class));
			}
		});
		// For example, with boolState false and a valid response, shDialog runs and boolState
		// becomes true, so the label shows the scanned car number followed by "行驶中...".
		if (!MyApplication.boolState) {
			stateText.setText("未驾驶车辆");
			qrButton.setText("扫码驾驶");
		} else {
			stateText.setText("车牌号:" + MyApplication.carState + "行驶中...");
			qrButton.setText("扫码结束驾驶");
		}
	}

	private void JsonData(String message) {
		try {
			// If parsing fails, no dialog shows and the driving state stays as it was; the
			// scanner's next question, flipped when it sent the request, goes back with it.
			jsonObject = new JSONObject(message).getJSONObject("data");
			// getString throws a JSONException when a key is missing, so both ready and km must be
			// present for any dialog to show.
			ready = jsonObject.getString("ready");
			km = jsonObject.getString("km");
		} catch (JSONException e) {
			e.printStackTrace();
			MyApplication.isBool = !MyApplication.boolState;
			return;
		}
		// boolState false means no drive was running, so the response confirms a start and gets
		// the plain dialog. Otherwise the trip summary with time and distance is shown.
		if (!MyApplication.boolState) {
			shDialog();
			MyApplication.boolState = true;
		} else {
			showDialog();
			MyApplication.boolState = false;
		}
	}

	private AlertDialog dialog1;

	private void shDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_caa, null);
		builder.setView(view);
		dialog1 = builder.create();
		bttn = (Button) view.findViewById(R.id.car_button);
		bttn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog1.show();// 显示对话框
		Window window = dialog1.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		// The size follows the display width: 0.6 of it for height and 0.8 for width.
		params.height = (int) (display.getWidth() * 0.6);
		params.width = (int) (display.getWidth() * 0.8);
		window.setAttributes(params);
	}

	private void showDialog() {

		Log.v("TAG", "one result");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.layout_car, null);
		longTime = (TextView) view.findViewById(R.id.car_longTime);
		longMile = (TextView) view.findViewById(R.id.car_longMile);
		CarData carData = new CarData();
		// ready is shown as it arrives, and km gets a "KM" suffix, so a km of 12.5 shows as
		// "12.5KM".
		if (km != null && ready != null) {
			longTime.setText(ready);
			longMile.setText(km + "KM");
		}
		builder.setView(view);
		dialog = builder.create();
		carButton = (Button) view.findViewById(R.id.carqr_sure);
		carButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();// 显示对话框
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		params.height = (int) (display.getWidth() * 0.6);
		// This dialog is wider than the start dialog, at 0.9 of the display width.
		params.width = (int) (display.getWidth() * 0.9);
		window.setAttributes(params);
	}

	private TextView longTime;
	private TextView longMile;
	private TextView resulttext;
	private Button carButton;
	private String scanResult;

}
