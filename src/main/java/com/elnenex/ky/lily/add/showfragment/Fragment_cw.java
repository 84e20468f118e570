/*
 * Hosts a JS-bridge web view that loads url.CW_URL, with an offline warning, a timed progress
 * spinner and an edge-swipe gesture for going back. The fragment must live inside ShowActivity,
 * which forwards touch events to a listener registered in onCreateView and unregistered in
 * onDestroy. A rightward swipe from the left edge steps back in the web history or finishes the
 * activity, and a flag reset by a timer allows one such action per 500 ms.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.url.url;

import java.util.Timer;
import java.util.TimerTask;

public class Fragment_cw extends Fragment {
    private View view;
    private ProgressDialog progressDialog;
    BridgeWebView mBridgeWebView;
    /**
     * Built in setTouchEvent and registered with ShowActivity. It receives the activity's raw
     * touch stream, not only touches on the web view.
     */
    private ShowActivity.MyTouchListener myTouchListener;
    private float translationStartX, translationEndX;
    private int counter = 0;
    /**
     * When false, further swipe matches are ignored. A timer sets it back to true 500 ms after a
     * match.
     */
    private boolean bool = true;
    AlertDialog.Builder builder;
    AlertDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cw, null);
        mBridgeWebView = (BridgeWebView) view.findViewById(R.id.webView1);
        WebSettings webSettings = mBridgeWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch the page from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mBridgeWebView.setHorizontalScrollBarEnabled(false);
        mBridgeWebView.loadUrl(url.CW_URL);
        // Must run before the registration below, or a null listener would be registered.
        setTouchEvent();
        ((ShowActivity) getActivity()).registerMyTouchListener(myTouchListener);
        init();
        return view;
    }

    private void setTouchEvent() {
        myTouchListener = new ShowActivity.MyTouchListener() {
            @Override
            public void OnTouchEvent(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                // The end position changes only on down and up. On move events both positions are
                // equal, so only the up event can complete a swipe.
                if (action == MotionEvent.ACTION_DOWN) {
                    translationStartX = motionEvent.getX();
                    // 新的一次按下，不再沿用上一次抬起的位置
                    translationEndX = translationStartX;
                } else if (action == MotionEvent.ACTION_UP) {
                    translationEndX = motionEvent.getX();
                }
                // A rightward swipe starting near the left edge navigates back
                if ((translationStartX - translationEndX < -400) &
                        (translationStartX < 100)) {
                    if (bool) {
                        if (mBridgeWebView.canGoBack())
                            mBridgeWebView.goBack();
                        else
                            getActivity().finish();
                        bool = false;
                    }
                    // Each matching event schedules another reset, so the flag returns to true 500
                    // ms after the latest match.
                    SetDelay();
                }
            }
        };
    }

    private void SetDelay() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                bool = true;
            }
        };
        new Timer().schedule(timerTask, 500);
    }

    /**
     * Shows the spinner for 490 ms. The Handler binds to the calling thread's looper, so this must
     * be called from the main thread.
     */
    public void addProgress() {
        showProgress("加载中");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeProgress();
            }
        }, 490);
    }

    public void removeProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Lazily creates one non-cancelable spinner and reuses it. A later call only updates the
     * message if the spinner is already showing.
     */
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }
    public void init(){
        // The warning appears only when Fragment_zc reports no network. Its retry button just
        // dismisses the dialog and does not reload the page.
        if(!Fragment_zc.isNetworkAvailable(getActivity())){
            builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater1 = (LayoutInflater) getActivity().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v1 =  inflater1.inflate(R.layout.fragment_loading, null);
            builder.setView(v1);
            dialog = builder.create();
            Button btn = (Button)v1. findViewById(R.id.btn_try);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // The 700 pixel width is applied after show() on the live dialog window.
            params.width = 700;
            window.setAttributes(params);
        }

    }

    @Override
    public void onDestroy() {
        // Removes the listener so ShowActivity stops forwarding touches to this destroyed
        // fragment.
        super.onDestroy();
        ((ShowActivity) getActivity()).unRegisterMyTouchListener(myTouchListener);
    }
}
