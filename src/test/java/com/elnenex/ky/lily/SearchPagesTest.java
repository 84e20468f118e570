/*
 * Tests the two order search screens, the staff search tab of ShowActivity and the admin
 * OrderManagementActivity. Text typed into the search box, followed by the keyboard's search key,
 * opens a dialog of search kinds, and each button starts SearchResultActivity. The three extras it
 * passes are compared as one string from extras(). The tests also check the search history list,
 * its persistence across a new activity and clearing it, and the scan button, whose decoded text
 * goes straight to the results without the dialog.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.elnenex.ky.lily.add.activity.SearchResultActivity;
import com.elnenex.ky.lily.add.mannagement.OrderManagementActivity;
import com.elnenex.ky.lily.add.qr.WeChatCaptureActivity;
import com.elnenex.ky.lily.add.showfragment.ShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchPagesTest extends AppTest {

    /** Types the text and presses the keyboard's search key; returns the search-kind dialog. */
    private AlertDialog search(Activity screen, int box, String text) {
        // Pressing the search key relies on the box's editor-action listener, so the text must be
        // typed first.
        type(screen, box, text);
        ((EditText) screen.findViewById(box)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After blank text no new dialog opens, so the value returned then is whatever dialog was
        // shown last; the blank-search caller ignores it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses a search kind in the dialog; returns what the results screen is given. */
    private Intent kind(AlertDialog dialog, int button) {
        // getNextStartedActivity consumes the intent, so each call to this method checks exactly
        // one started screen.
        dialog.findViewById(button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Joins the extras in a fixed order, for example an id search from the staff page gives "0
     * LY100001 ss". searchNum is 0 for order number, 1 for sender and 2 for receiver, following
     * the dialog buttons used, and which is "ss" on the staff page and "gly" on the admin page.
     */
    private static String extras(Intent search) {
        return search.getStringExtra("searchNum") + " " + search.getStringExtra("searchStr") + " " + search.getStringExtra("which");
    }

    @Test
    public void staffSearchPageSearchesKeepsHistoryAndScans() throws Exception {
        loggedIn("13800000005");
        ShowActivity show = Robolectric.buildActivity(ShowActivity.class,
                new Intent(app, ShowActivity.class).putExtra("page_index", 11)).setup().get();
        waitFor("the page", () -> ((ViewPager) show.findViewById(R.id.pageToShow)).getChildCount() == 1);
        // A single space counts as empty, so the search is refused with a toast and the results
        // panel stays hidden.
        search(show, R.id.ss_edText, " ");
        assertEquals("搜索的内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, show.findViewById(R.id.search_content_show_ll_ss).getVisibility());

        assertEquals("0 LY100001 ss", extras(kind(search(show, R.id.ss_edText, "LY100001"), R.id.dialog_ss_ddh)));
        assertEquals("1 钱寄件 ss", extras(kind(search(show, R.id.ss_edText, "钱寄件"), R.id.dialog_ss_fhr)));
        // The history lists the newest search first, so after searching "LY100001" and then "钱寄件"
        // the order is 钱寄件, LY100001.
        ListView history = (ListView) show.findViewById(R.id.search_records_lv);
        assertEquals("钱寄件", history.getAdapter().getItem(0));
        assertEquals(2, history.getAdapter().getCount());
        // a search from the history, this time by receiver
        history.performItemClick(null, 1, 1);
        assertEquals("2 LY100001 ss", extras(kind(ShadowAlertDialog.getLatestAlertDialog(), R.id.dialog_ss_shr)));

        click(show, R.id.ss_scan);
        WeChatCaptureActivity scanner = next(WeChatCaptureActivity.class);
        scanner.onPreviewFrame(qrFrame("LY100002,1234"));
        // peek leaves the intent queued, so the getNextStartedActivity below still returns it. A
        // scanned code keeps its comma and is searched as an order number.
        waitFor("the results", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("0 LY100002,1234 ss", extras(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void adminOrderSearchKeepsAndClearsItsHistory() throws Exception {
        loggedIn("13800000003");
        OrderManagementActivity orders = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        assertEquals("0 LY100003 gly", extras(kind(search(orders, R.id.ddgl_edText, "LY100003"), R.id.dialog_ss_ddh)));
        assertEquals("1 葛寄 gly", extras(kind(search(orders, R.id.ddgl_edText, "葛寄"), R.id.dialog_ss_fhr)));
        // A third search for text already in the history is dismissed without choosing a kind; the
        // count below stays at two.
        search(orders, R.id.ddgl_edText, "葛寄").dismiss();

        // the history is kept on the device for the next visit
        OrderManagementActivity again = Robolectric.buildActivity(OrderManagementActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_records_lv);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("葛寄", history.getAdapter().getItem(0));
        // Clearing empties the list and hides the panel that showed it.
        click(again, R.id.clear_all_records_tv);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.search_content_show_ll_ddgl).getVisibility());

        click(again, R.id.ddgl_scan);
        WeChatCaptureActivity scanner = next(WeChatCaptureActivity.class);
        // The admin page's scan passes the text unchanged even without a comma.
        scanner.onPreviewFrame(qrFrame("LY100004"));
        waitFor("the results", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("0 LY100004 gly", extras(shadowOf(app).getNextStartedActivity()));
    }
}
