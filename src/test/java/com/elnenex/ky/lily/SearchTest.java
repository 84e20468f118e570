/*
 * Tests SearchResultActivity as the search pages start it, using the same three extras: the kind
 * of search, the text and the calling page. Orders are created or advanced on the server
 * replacement first. The tests then check the paged list, pull-to-load-more and pull-to-refresh,
 * the no-match toasts, and which detail screen a tapped row opens: a staff detail, a VIP detail or
 * the admin order editor. Status pictures are identified by the drawable resource each ImageView
 * or background was created from.
 */
package com.elnenex.ky.lily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.elnenex.ky.lily.add.activity.SearchResultActivity;
import com.elnenex.ky.lily.add.activity.SearchResultVipXQActivity;
import com.elnenex.ky.lily.add.activity.SearchResultXQActivity;
import com.elnenex.ky.lily.add.mannagement.ActivityOrderXQ;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Opens the results as the order search pages do. */
    private XRecyclerView search(String searchNum, String searchStr, String which) {
        // The extras go in as a Bundle of strings, so the results screen must read them as
        // strings.
        Bundle bundle = new Bundle();
        bundle.putString("searchStr", searchStr);
        bundle.putString("searchNum", searchNum);
        bundle.putString("which", which);
        Activity results = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtras(bundle)).setup().get();
        return (XRecyclerView) results.findViewById(R.id.serch_recyclerview);
    }

    private int statePicture(Activity detail) {
        // Robolectric records the resource id a drawable was inflated from, so the test can
        // compare it with an R.drawable constant instead of comparing pixels.
        return shadowOf(((ImageView) detail.findViewById(R.id.result_xq_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void senderAndReceiverSearchesPageAndOpenTheStaffDetail() throws Exception {
        loggedIn("13800000005");
        for (int i = 0; i < 12; i++) {
            // Twelve orders are one more full page of ten plus two, so a second page has to load.
            newOrder("钱寄件", "孙收件" + i, "嘉善", "桐乡");
        }
        XRecyclerView list = search("1", "钱寄件", "ss");
        waitFor("the first page", () -> rows(list) == 10);
        // The drag sits inside the condition, so each check swipes up again until the two extra
        // rows arrive.
        waitFor("the second page", () -> {
            drag(list, list.getHeight() - 10, 10);
            return rows(list) == 12;
        });
        // pulled down at the top, the list starts again from page one
        list.scrollToPosition(0);
        waitFor("the top", () -> !list.canScrollVertically(-1));
        // Dragging downward from the top refreshes the list, which drops it back to the first page
        // of ten.
        drag(list, 10, list.getHeight() - 10);
        waitFor("the list again", () -> rows(list) == 10);

        tapRow(list, 0);
        Activity detail = next(SearchResultXQActivity.class);
        assertEquals("钱寄件", text(detail, R.id.result_xq_ji_name));
        // Row 0 holds the receiver numbered 11, the last order created, so the newest order comes
        // first.
        assertEquals("孙收件11", text(detail, R.id.result_xq_shou_name));
        assertEquals("12元", text(detail, R.id.result_xq_yf));
        assertEquals("下单", text(detail, R.id.result_xq_state));
        assertEquals(R.drawable.result_pt_xd, statePicture(detail));

        // Searching by receiver (kind "2") narrows the twelve orders to one.
        XRecyclerView byReceiver = search("2", "孙收件3", "ss");
        waitFor("the receiver's order", () -> rows(byReceiver) == 1);
        search("2", "无此收件人", "ss");
        waitFor("the no-match message", () -> "没有查询到数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void idSearchOpensTheDetailWithTheOrdersStatePictures() throws Exception {
        loggedIn("13800000003");
        JsonObject order = newOrder("吴寄件", "郑收件", "金通", "嘉兴");
        JsonObject id = new JsonObject();
        id.addProperty("orderid", order.get("orderid").getAsString());
        // Loading and then arrival move the order on to the "到达" state shown below.
        post("/skkx/Login/loading", id);
        post("/skkx/Login/arrivalOf", id);

        XRecyclerView list = search("0", order.get("orderid").getAsString(), "ss");
        waitFor("the order", () -> rows(list) == 1);
        // The pause separates the list loading from the row tap.
        pause();
        tapRow(list, 0);
        // For this login an id search opens the VIP detail screen, not the staff detail screen
        // used in the other test.
        Activity detail = next(SearchResultVipXQActivity.class);
        assertEquals("到达", text(detail, R.id.result_xq_state));
        assertEquals(R.drawable.vip_dh, statePicture(detail));
        assertTrue(text(detail, R.id.result_xq_time_dh).length() > 0);
        // The arrival time is filled in and the collection time left empty, matching the two steps
        // posted above.
        assertEquals("", text(detail, R.id.result_xq_time_sk));
        assertEquals(R.drawable.kd_js_yes, shadowOf(detail.findViewById(R.id.result_xq_dao).getBackground()).getCreatedFromResId());

        // An id with no order gives a different toast from a sender or receiver search with no
        // match.
        search("0", "LY999999", "ss");
        waitFor("the no-match message", () -> "没有查询到该订单".equals(ShadowToast.getTextOfLatestToast()));

        // The same id from the admin page ("gly") opens the order editor instead of a detail
        // screen.
        XRecyclerView admin = search("0", order.get("orderid").getAsString(), "gly");
        waitFor("the order", () -> rows(admin) == 1);
        pause();
        tapRow(admin, 0);
        ActivityOrderXQ edit = next(ActivityOrderXQ.class);
        assertEquals("郑收件", text(edit, R.id.kd_shou_name));
    }
}
