/*
 * Admin menu that sends the user to one of seven management screens. Each row and the back image
 * use this fragment as their click listener, and onClick picks the target activity by view id. The
 * bookkeeping and collection entries also check one character of the privilege string each, and
 * show a notice dialog when it is not "1". Every start goes through Utils.isFastClick(), and
 * back() injects a BACK key press.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.mannagement.AccountManagementActivity;
import com.elnenex.ky.lily.add.mannagement.ActivityUserMannager;
import com.elnenex.ky.lily.add.mannagement.CollectionManagementActivity;
import com.elnenex.ky.lily.add.mannagement.FinancialStatisticsActivity;
import com.elnenex.ky.lily.add.mannagement.OrderManagementActivity;
import com.elnenex.ky.lily.add.mannagement.TopContactsActivity;
import com.elnenex.ky.lily.add.mannagement.WasteManagementActivity;
import com.elnenex.ky.lily.add.widget.Sure;
import com.elnenex.ky.lily.utils.StatesBarUtils;
import com.elnenex.ky.lily.utils.Utils;

public class Fragment_gly extends Fragment implements View.OnClickListener{

    private View view;
    private ImageView imageBak;
    private RelativeLayout gly_ddgl,gly_cwtj,gly_cylxr,gly_dsgl,gly_jzgl,gly_yhgl,gly_zfgl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the layout's root are not
        // applied.
        view = inflater.inflate(R.layout.fragment_gly,null);
        StatesBarUtils.fullScreenDarkMode(getActivity());
        StatesBarUtils.forStatesBarPaddingTopOnView(this,view.findViewById(R.id.gly_RelativeLayout));
        initview();
        return view;
    }
    private void initview() {
        imageBak = view.findViewById(R.id.gly_back);
        imageBak.setOnClickListener(this);
        //用户管理
        gly_yhgl = view.findViewById(R.id.gly_yhly);
        gly_yhgl.setOnClickListener(this);
        //常用联系人
        gly_cylxr = view.findViewById(R.id.gly_cylxr);
        gly_cylxr.setOnClickListener(this);
        //订单管理
        gly_ddgl = view.findViewById(R.id.gly_ddgl);
        gly_ddgl.setOnClickListener(this);
        //财务统计
        gly_cwtj = view.findViewById(R.id.gly_cwtj);
        gly_cwtj.setOnClickListener(this);
        //代收管理
        gly_dsgl = view.findViewById(R.id.gly_dsgl);
        gly_dsgl.setOnClickListener(this);
        //记账管理
        gly_jzgl = view.findViewById(R.id.gly_jzgl);
        gly_jzgl.setOnClickListener(this);
        //作废管理
        gly_zfgl = view.findViewById(R.id.gly_zfgl);
        gly_zfgl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each screen is opened only when Utils.isFastClick() returns true; the user, void,
        // financial statistics, order and contact entries have no privilege check.
        switch (view.getId()){
            //返回
            case R.id.gly_back:
                back();
                break;
                //用户管理
            case R.id.gly_yhly:
                Intent userIntent = new Intent(getActivity(), ActivityUserMannager.class);
                if (Utils.isFastClick()) {
                    startActivity(userIntent);
                }
                break;
                //作废管理
            case R.id.gly_zfgl:
                Intent zfglIntent = new Intent(getActivity(), WasteManagementActivity.class);
                if (Utils.isFastClick()) {
                    startActivity(zfglIntent);
                }
                break;
                //记账管理
            case R.id.gly_jzgl:
                // Bookkeeping management opens only when the character at index 3 of the privilege
                // string is "1".
                if (GlobalVariable.getPrivilege().substring(3,4).equals("1")) {
                    Intent jzglIntent = new Intent(getActivity(), AccountManagementActivity.class);
                    if (Utils.isFastClick()) {
                        startActivity(jzglIntent);
                    }
                }else {
                    ShowDialog("您没有权限");
                }
                break;
                //代收管理
            case R.id.gly_dsgl:
                // Collection management opens only when the character at index 6 of the privilege
                // string is "1".
                if (GlobalVariable.getPrivilege().substring(6,7).equals("1")) {
                    Intent dsintent = new Intent(getActivity(), CollectionManagementActivity.class);
                    if (Utils.isFastClick()) {
                        startActivity(dsintent);
                    }
                }else {
                    ShowDialog("您没有权限");
                }
                break;
                //财务统计
            case R.id.gly_cwtj:
                Intent financialInten = new Intent(getActivity(), FinancialStatisticsActivity.class);
                if (Utils.isFastClick()) {
                    startActivity(financialInten);
                }
                break;
                //订单管理
            case R.id.gly_ddgl:
                Intent orderIntent = new Intent(getActivity(), OrderManagementActivity.class);
                if (Utils.isFastClick()) {
                    startActivity(orderIntent);
                }
                break;
                //常用联系人
            case R.id.gly_cylxr:
                Intent contactsIntent = new Intent(getActivity(), TopContactsActivity.class);
                if (Utils.isFastClick()) {
                    startActivity(contactsIntent);
                }
                break;
        }
    }

    private void back() {
        // The BACK key is sent from a new thread because Instrumentation's synchronous key
        // injection may not be called from the main thread; exceptions are printed and ignored.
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
    /**
     * Shows a Sure dialog with the given text and one "确定" button that only dismisses it.
     */
    public void ShowDialog(String content){
        Sure sure = new Sure(getContext());
        sure.setData(content);
        sure.setOnSureClickListeners("确定", new Sure.OnSureClickListeners() {
            @Override
            public void OnSureClicks() {
                sure.dismiss();
            }
        });
        sure.show();
    }
}
