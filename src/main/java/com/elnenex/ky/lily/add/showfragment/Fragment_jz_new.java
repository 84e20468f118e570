/*
 * A checkout page with back, scan and record buttons. Scan opens the capture activity with the
 * SHOU_ZHANG path and the name "jz" as extras, then finishes the host activity; record opens
 * RecordActivity. Both launches are guarded by Utils.isFastClick, so a launch happens only when
 * that check returns true.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.url.UrlAddress;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

/**
 * 结账：扫码收账，查看收账记录
 */
public class Fragment_jz_new extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jz, container, false);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        // Pads the title bar view so the page content sits below the status bar.
        StatesBarUtils.forStatesBarPaddingTopOnView(this, view.findViewById(R.id.jz_RelativeLayout));
        view.findViewById(R.id.jz_back).setOnClickListener(this);
        view.findViewById(R.id.jz_scan).setOnClickListener(this);
        view.findViewById(R.id.jz_record).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jz_back:
                // Finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.jz_scan:
                // 扫描界面返回时重新打开本页
                Intent intent = new Intent(getActivity(), WeChatCaptureActivity.class);
                // Extras read by the capture activity; "jz" marks this page as the origin.
                intent.putExtra("path", UrlAddress.SHOU_ZHANG);
                intent.putExtra("name", "jz");
                if (Utils.isFastClick()) {
                    startActivity(intent);
                    // The host is finished only when the scan activity was actually started, so a
                    // rejected click leaves this page open.
                    getActivity().finish();
                }
                break;
            case R.id.jz_record:
                if (Utils.isFastClick()) {
                    // The same click guard is used here, so a rapid second tap does not open a
                    // second record screen.
                    startActivity(new Intent(getActivity(), RecordActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
