/*
 * Hosts one fragment, chosen by the "page_index" extra, inside a ViewPager. It also lets fragments
 * observe raw touch events. Fragments register a MyTouchListener, and dispatchTouchEvent passes
 * each event to every registered listener before normal dispatch. Index values 1 to 9 and 11 each
 * select a single fragment. Any other value, including the default 0, leaves the pager with an
 * empty fragment list.
 */
package com.elnenex.ky.lily.add.showfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elnenex.ky.lily.R;
import com.elnenex.ky.lily.utils.AndroidBug5497Workaround;

import java.util.ArrayList;

public class ShowActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private MyViewPager myViewPager;
    private TextView show_title;
    /**
     * Listeners are held until unregistered; a fragment that registers must also unregister, as
     * Fragment_wdxf_new does in onDestroy.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    //用于Fragment中获得activity里的触摸事件
    public void registerMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.add(myTouchListener);
    }

    public void unRegisterMyTouchListener(MyTouchListener myTouchListener) {
        myTouchListeners.remove(myTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list is walked with a for-each loop, so a listener must not register or unregister
        // from inside OnTouchEvent, or the ArrayList iterator throws
        // ConcurrentModificationException.
        for (MyTouchListener myTouchListener : myTouchListeners) {
            myTouchListener.OnTouchEvent(ev);
        }
        // Listeners only observe: the event still goes through normal dispatch, and its result is
        // returned whatever the listeners did.
        return super.dispatchTouchEvent(ev);
    }

    //触摸事件回调接口
    public interface MyTouchListener {
        void OnTouchEvent(MotionEvent ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        // Defaults to 0 when the extra is absent, which matches no branch below.
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        viewPager = findViewById(R.id.pageToShow);
        AndroidBug5497Workaround.assistActivity(this);
        //碎片管理器

        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction();

        if (pageIndex == 1) {
            fragments.add(new Fragment_kd_new());
        } else if (pageIndex == 2) {
            fragments.add(new Fragment_jz_new());
        } else if (pageIndex == 3) {
            fragments.add(new Fragment_djz_new());
        } else if (pageIndex == 4) {
            fragments.add(new Fragment_ds_new());
        } else if (pageIndex == 5) {
            // Index 5 selects the order list fragment that pages results and closes this activity
            // on a rightward swipe.
            fragments.add(new Fragment_wdxf_new());
        } else if (pageIndex == 6) {
            fragments.add(new Fragment_fhd_new());
        } else if (pageIndex == 7) {
            fragments.add(new Fragment_jdd_new());
        }else if (pageIndex == 8) {
            fragments.add(new Fragment_ddd_new());
        }else if (pageIndex == 9) {
            fragments.add(new Fragment_gly());
        }else if (pageIndex == 11) {
            fragments.add(new Fragment_ss());
        }
        // The adapter receives the list after it has been filled, so the pager shows at most one
        // page.
        myViewPager = new MyViewPager(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(myViewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }
}
