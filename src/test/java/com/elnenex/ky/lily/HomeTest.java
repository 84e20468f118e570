/*
 * Checks which screens the home menu and the admin page open for accounts with different rights on
 * the server replacement. Each test logs in by hand, taps buttons and takes the intent the app
 * queued. A ShowActivity intent gives its page_index. No intent means the app showed its no-right
 * dialog instead, and the helpers check that dialog and close it so that the next tap starts
 * clean. The comments beside each login give that account's right string.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elnenex.ky.lily.add.mannagement.AccountManagementActivity;
import com.elnenex.ky.lily.add.mannagement.ActivityUserMannager;
import com.elnenex.ky.lily.add.mannagement.CollectionManagementActivity;
import com.elnenex.ky.lily.add.mannagement.FinancialStatisticsActivity;
import com.elnenex.ky.lily.add.mannagement.OrderManagementActivity;
import com.elnenex.ky.lily.add.mannagement.TopContactsActivity;
import com.elnenex.ky.lily.add.mannagement.WasteManagementActivity;
import com.elnenex.ky.lily.add.print.PrinterActivity;
import com.elnenex.ky.lily.add.showfragment.Fragment_gly;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;
import com.elnenex.ky.lily.ui.HomeToActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /** Logs in by hand (after a log-out, so the saved account does not log in by itself). */
    private HomeToActivity home(String phone) {
        // startServer clears this flag before each test, so it is set again on every call,
        // including a second login within one test.
        MyApplication.isLogOut = true;
        logIn(loginScreen(), phone, "123456");
        return next(HomeToActivity.class);
    }

    /** The page ShowActivity shows for the button, or -1 when the no-right notice came instead. */
    private int open(Activity screen, int button) {
        click(screen, button);
        // Taking the intent off the queue keeps the next tap's check from reading it, and null
        // means this tap started nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice.isShowing());
            assertEquals("您没有访问此页面权限", ((TextView) notice.findViewById(R.id.sure_data)).getText().toString());
            // Closing the notice with its own button checks that the button dismisses it and
            // leaves no dialog showing for the next tap.
            notice.findViewById(R.id.sure_btn_sure).performClick();
            assertFalse(notice.isShowing());
            return -1;
        }
        assertEquals(ShowActivity.class.getName(), started.getComponent().getClassName());
        // Every button here opens ShowActivity, so only the page index tells the pages apart, and
        // a missing extra reads as 0.
        return started.getIntExtra("page_index", 0);
    }

    @Test
    public void homeMenuOpensWhatTheFlagsAllow() {
        // staff 1010000000: 开单, 代收 and search, no 结账 and no admin page
        HomeToActivity home = home("13800000005");
        assertFalse(MyApplication.mpp);
        assertEquals(1, open(home, R.id.login_kd));
        // login_jz is refused for this staff account but gives page 2 for the admin account below,
        // as login_gly gives 9.
        assertEquals(-1, open(home, R.id.login_jz));
        assertEquals(3, open(home, R.id.login_djz));
        assertEquals(4, open(home, R.id.login_ds));
        assertEquals(5, open(home, R.id.login_wdxf));
        assertEquals(6, open(home, R.id.login_fhd));
        assertEquals(7, open(home, R.id.login_jdd));
        assertEquals(8, open(home, R.id.login_ddd));
        assertEquals(-1, open(home, R.id.login_gly));
        assertEquals(11, open(home, R.id.home_top_ss));
        // login_jsz starts no screen and only shows a toast.
        click(home, R.id.login_jsz);
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
        click(home, R.id.home_dyj);
        assertEquals(PrinterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second login in the same test takes the place of the staff account and its rights.
        HomeToActivity admin = home("13800000003");
        assertEquals(2, open(admin, R.id.login_jz));
        assertEquals(9, open(admin, R.id.login_gly));
    }

    /**
     * Opens ShowActivity straight at a page without going through the home menu, and waits until
     * the pager holds one page so that its views exist before they are tapped.
     */
    private Activity page(int index) {
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new Intent(app, ShowActivity.class).putExtra("page_index", index)).setup().get();
        waitFor("the page", () -> ((ViewPager) show.findViewById(R.id.pageToShow)).getChildCount() == 1);
        return show;
    }

    private String opened(Activity menu, int entry) {
        // Each tap comes a second after the one before, so Utils.isFastClick does not refuse it as
        // a repeat.
        pause();
        click(menu, entry);
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            Dialog notice = ShadowDialog.getLatestDialog();
            // The admin page refuses with a shorter notice than the home menu's, and this helper
            // dismisses it directly instead of pressing its button.
            assertEquals("您没有权限", ((TextView) notice.findViewById(R.id.sure_data)).getText().toString());
            notice.dismiss();
            return "refused";
        }
        return started.getComponent().getClassName();
    }

    @Test
    public void adminMenuOpensEachScreenUnderItsRight() {
        // The returned screen is not needed, because the login leaves the account's rights in
        // place for the page built next.
        home("13800000003");
        Activity menu = page(9);
        assertTrue(((ViewPager) menu.findViewById(R.id.pageToShow)).getAdapter() != null);
        // The pager's first item must be the admin fragment, whose entries are tapped next.
        assertEquals(Fragment_gly.class, ((android.support.v4.app.FragmentPagerAdapter)
                ((ViewPager) menu.findViewById(R.id.pageToShow)).getAdapter()).getItem(0).getClass());
        assertEquals(ActivityUserMannager.class.getName(), opened(menu, R.id.gly_yhly));
        assertEquals(WasteManagementActivity.class.getName(), opened(menu, R.id.gly_zfgl));
        assertEquals(AccountManagementActivity.class.getName(), opened(menu, R.id.gly_jzgl));
        assertEquals(CollectionManagementActivity.class.getName(), opened(menu, R.id.gly_dsgl));
        assertEquals(FinancialStatisticsActivity.class.getName(), opened(menu, R.id.gly_cwtj));
        assertEquals(OrderManagementActivity.class.getName(), opened(menu, R.id.gly_ddgl));
        assertEquals(TopContactsActivity.class.getName(), opened(menu, R.id.gly_cylxr));

        // an admin without the account and collection rights (1110000000)
        home("13800000008");
        // The same admin page under the limited account refuses gly_jzgl and gly_dsgl for its two
        // missing rights, while gly_zfgl still opens.
        Activity limited = page(9);
        assertEquals("refused", opened(limited, R.id.gly_jzgl));
        assertEquals("refused", opened(limited, R.id.gly_dsgl));
        assertEquals(WasteManagementActivity.class.getName(), opened(limited, R.id.gly_zfgl));
    }
}
