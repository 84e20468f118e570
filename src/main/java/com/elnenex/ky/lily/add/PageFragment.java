/*
 * Home screen fragment that turns button taps into ShowActivity launches, each carrying a
 * page_index, after checking the user's privileges held in GlobalVariable; a refused tap shows a
 * one-button Sure dialog. onCreateView inflates the layout only once and reuses it, binds the
 * controls through find, and when MyApplication.mpp is set asks the Pgyer update manager about a
 * newer release. A Handler receives a JSON reply string, turns its data array into Show items with
 * getArrList and fills the paired image and text lists entry by entry. The scan and printer icons
 * open their own activities directly.
 */
package com.elnenex.ky.lily.add;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.elnenex.ky.lily.MyApplication;
import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.add.global_variable.GlobalVariable;
import com.elnenex.ky.lily.add.jsonobject.Show;
import com.elnenex.ky.lily.add.loginandregister.HttpToShow;
import com.elnenex.ky.lily.add.print.PrinterActivity;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.add.url.url;
import com.elnenex.ky.lily.add.widget.Sure;
import com.elnenex.ky.lily.utils.StatesBarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the eleven buttons registered in find; the scan and printer icons
 * get their own listeners.
 */
public class PageFragment extends Fragment implements View.OnClickListener{
    private static String privilege= GlobalVariable.getPrivilege();
    private View view;
    /**home*/
    private Button btn_kd,btn_ds,btn_wdxf,btn_fhd,btn_jdd,btn_ddd,btn_gly,btn_jz,btn_djz,btn_jsz,btn_top_ss;
    private ImageView homeScan,image_one,image_two,dyjImg;
    /**
     * Filled pairwise by the handler: entry i shows the name of Show item i, so this list needs at
     * least as many entries as the reply's data array.
     */
    private List<TextView> textViews=new ArrayList<>();
    /**
     * Image slots matching textViews by index; each gets the item's picture from the server path
     * or the fallback drawable.
     */
    private List<ImageView> imageViews=new ArrayList<>();
    private LinearLayout homeLinearLayout;
    /**
     * Set once the status bar padding has been applied, so returning the cached view on a later
     * onCreateView does not apply it again.
     */
    private boolean flag=false;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private FloatingActionButton phone_number;

    private HttpToShow httpToShow;

    /**更新*/

    private AppBean appBean;

    //解析返回结果，显示图片与名称
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        // The no-argument Handler binds to the looper of the thread that builds the fragment,
        // which must be the UI thread for the view updates below; msg.obj must be the raw reply
        // string.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String) msg.obj;
            try {
                // Only a reply whose code is the string "1" is shown; any other code leaves the
                // views untouched, and text that is not JSON or lacks code ends in the catch
                // below.
                if(new JSONObject(result).getString("code").equals("1")){
                    List<Show> list=getArrList(result);
                    for(int i=0;i<list.size();i++){
                        // Example: for a Show whose img is "a.jpg", the URL is Server_path
                        // followed by "a.jpg"; a failed load shows the beatiful drawable instead.
                        Glide.with(MyApplication.getContext()).load(url.Server_path+list.get(i).getImg())
                                .error(R.drawable.beatiful).into(imageViews.get(i));
                        // A null name means no outstanding employee has been uploaded for that
                        // slot, so placeholder text is shown instead.
                        if(list.get(i).getName()!=null){
                            textViews.get(i).setText(list.get(i).getName());
                        }else{
                            textViews.get(i).setText("还未上传优秀员工");
                        }
                        // Only slots that received an item are made visible; the others keep the
                        // visibility they already had.
                        imageViews.get(i).setVisibility(View.VISIBLE);
                        textViews.get(i).setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept in the field, so later calls reuse it with its state;
        // find still runs each time and rebinds the same controls.
        if (view == null){
            view = inflater.inflate(R.layout.fragment_pagehome,null);
        }
        find();
        // mpp is cleared before the check, so the update prompt appears only once until something
        // sets it true again.
        if(MyApplication.mpp){//进入判断是否进行了版本更新
            MyApplication.mpp=false;
            updateVersion();
        }
        if(!flag){
            StatesBarUtils.forStatesBarPaddingTopOnView(this,view.findViewById(R.id.home_linearLayout));
            flag=true;
        }
        return  view;
    }

    //版本更新
    private void updateVersion() {
        // onNoUpdateAvailable below is empty, so only an available update leads to a prompt.
        PgyUpdateManager.register(getActivity(),
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final String result) {
                        // 将返回值转换为AppBean对象
                        final AppBean appBean = getAppBeanFromString(result);
                        new AlertDialog.Builder(getActivity())
                                .setMessage("")
                                .setMessage("有新版本，是否更新")
                                .setNegativeButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // 开始下载
                                                startDownloadTask(getActivity(), appBean.getDownloadURL());

                                            }
                                        })
                                .setPositiveButton(
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {

                                            }
                                        }).show();
                    }

                    @Override
                    public void onNoUpdateAvailable() {
                    }
                });
    }


    /**
     * Reads the data member as a JSON array and converts each element to a Show with Gson, keeping
     * order; for example {"code":"1","data":[{...},{...}]} yields two items and an empty array
     * yields an empty list. A missing or non-array data member throws an unchecked exception that
     * the handler's JSONException catch does not stop.
     */
    public List<Show> getArrList(String arrStr){
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = parser.parse(arrStr).getAsJsonObject();  //创建JsonObject对象
        JsonArray array = object.getAsJsonArray("data");  //得到为json的数组
        Gson gson = new Gson();
        List<Show> arrayList = new ArrayList<Show>();
        for(JsonElement element:array){
            // The anonymous TypeToken resolves to the plain Show type, so each element becomes one
            // Show instance.
            Show bean=gson.fromJson(element,new TypeToken<Show>(){}.getType());
            arrayList.add(bean);
        }

        return arrayList;
    }
    /**获取组件*/
    private void find(){
        btn_kd= (Button) view.findViewById(R.id.login_kd);//开单
        btn_kd.setOnClickListener(this);
        btn_jz= (Button) view.findViewById(R.id.login_jz);//结账
        btn_jz.setOnClickListener(this);
        btn_djz= (Button) view.findViewById(R.id.login_djz);//点结账
        btn_djz.setOnClickListener(this);
        btn_ds= (Button) view.findViewById(R.id.login_ds);//当日
        btn_ds.setOnClickListener(this);
        btn_wdxf= (Button) view.findViewById(R.id.login_wdxf);//网单销废
        btn_wdxf.setOnClickListener(this);
        btn_fhd= (Button) view.findViewById(R.id.login_fhd);//返回单
        btn_fhd.setOnClickListener(this);
        btn_jdd= (Button) view.findViewById(R.id.login_jdd);//网接待单(接单)
        btn_jdd.setOnClickListener(this);
        btn_ddd= (Button) view.findViewById(R.id.login_ddd);//网调度单
        btn_ddd.setOnClickListener(this);
        btn_gly= (Button) view.findViewById(R.id.login_gly);//管理员
        btn_gly.setOnClickListener(this);
        btn_jsz= (Button) view.findViewById(R.id.login_jsz);//结算账
        btn_jsz.setOnClickListener(this);
        btn_top_ss = (Button) view.findViewById(R.id.home_top_ss);//搜索订单
        btn_top_ss.setOnClickListener(this);
        homeScan= (ImageView) view.findViewById(R.id.home_scan);//扫描
        // Starts the scanner for a result with request code 0, passing fixed path and name extras.
        homeScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("path","call phone");
                intent.putExtra("name","phone");
                intent.setClass(getActivity(), WeChatCaptureActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        dyjImg = (ImageView) view.findViewById(R.id.home_dyj);
        dyjImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrinterActivity.class);
                startActivity(intent);
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Every case reuses this one intent to ShowActivity, built on the application context and
        // started by the fragment; the cases differ only in the page_index extra.
        Intent intent = new Intent();
        intent.setClass(MyApplication.getContext(),ShowActivity.class);
        Log.v("TAG","车市："+GlobalVariable.getPrivilege());
        // Privilege is read fresh on each tap and compared character by character with "1":
        // position 0 gates pages 1, 8 and 11, position 1 gates page 2, position 2 gates page 4,
        // while pages 3, 5, 6 and 7 open for everyone. Example: "101" opens page 1, refuses page 2
        // with a dialog and opens page 4. A null or too short string throws before the check.
        switch (view.getId()){
            case R.id.login_kd://开单
                if(GlobalVariable.getPrivilege().substring(0,1).equals("1")){
                    intent.putExtra("page_index",1);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            case R.id.login_jz://结账
                if(GlobalVariable.getPrivilege().substring(1,2).equals("1")){
                    intent.putExtra("page_index",2);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            case R.id.login_djz:
                intent.putExtra("page_index",3);
                startActivity(intent);
                break;
            case R.id.login_ds://当日
                if(GlobalVariable.getPrivilege().substring(2,3).equals("1")){
                    intent.putExtra("page_index",4);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            case R.id.login_wdxf://网单销废
                intent.putExtra("page_index",5);
                startActivity(intent);
                break;
            case R.id.login_fhd://回单
                intent.putExtra("page_index",6);
                startActivity(intent);
                break;
            case R.id.login_jdd://接单
                intent.putExtra("page_index",7);
                startActivity(intent);
                break;
            case R.id.login_ddd://调度单
                if(GlobalVariable.getPrivilege().substring(0,1).equals("1")){
                    intent.putExtra("page_index",8);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            case R.id.login_gly://管理员
                // Admin page 9 depends on a separate user privilege value and opens only when its
                // text is "3" or "4".
                if(GlobalVariable.getUserprivilege().toString().equals("3")||GlobalVariable.getUserprivilege().toString().equals("4")){
                    intent.putExtra("page_index",9);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            case R.id.login_jsz:
                // No page opens for this button, and page_index 10 is never sent; jump_jsz only
                // shows a toast.
                jump_jsz();
                break;
            case R.id.home_top_ss:
                if(GlobalVariable.getPrivilege().substring(0,1).equals("1")){
                    intent.putExtra("page_index",11);
                    startActivity(intent);
                }else{
                    ShowDialog("您没有访问此页面权限");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows a Sure dialog with the given message and a single confirm button that dismisses it;
     * sure is final so the listener can reach it.
     */
    public void ShowDialog(String name){
        final Sure sure = new Sure(getContext());
        sure.setData(name);
        sure.setOnSureClickListeners("确定", new Sure.OnSureClickListeners() {
            @Override
            public void OnSureClicks() {
                sure.dismiss();
            }
        });
        sure.show();
    }

    private void jump_jsz(){
        // The toast text means under construction.
        Toast.makeText(getActivity(),"建设中",Toast.LENGTH_SHORT).show();
    }

}
