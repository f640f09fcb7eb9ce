/*
 * Robolectric tests of Home's orders list for seed driver 7, whose 30 orders arrive in pages. The
 * first page holds 25 rows, newest first, and the remaining 5 load when the list is scrolled to
 * its end, with a loading row shown meanwhile. The tests check row fields, badge colour, and the
 * dial and details actions. They also check that a pull returns to page one, and that a pull
 * during paging ends without duplicates. Finally they cover an empty refresh answer and driver 8,
 * who has no orders.
 */
package com.valvivia.driver.Home.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valvivia.driver.Backend;
import com.valvivia.driver.Home.Home;
import com.valvivia.driver.OrderDetails.OrderDetails;
import com.valvivia.driver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OrdersListTest {
    private Home home;
    private RecyclerView list;

    @Before
    public void openHome() throws Exception {
        Backend.start();
        home = Backend.home("7");
        list = home.findViewById(R.id.home_recycler);
    }

    private String rowText(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Collects RequestIds into a set, so its size matches the row count only when no order appears
     * twice.
     */
    private Set<String> requestIds() {
        Set<String> ids = new HashSet<>();
        for (ResponseOrder.DriverOrdersBean order : fragment().orderResponse.getDriverOrders()) {
            ids.add(order.getRequestId());
        }
        return ids;
    }

    /**
     * The fragment in Home's container; it is the orders list because these tests never pick a
     * menu item.
     */
    private HomeFragment fragment() {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /**
     * Pulls the list to refresh, as the swipe layout does.
     */
    private void pull() throws Exception {
        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // is read by reflection and called directly. This breaks if the library renames that
        // field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.findViewById(R.id.home_swipeContainer))).onRefresh();
    }

    @Test
    public void firstPageNewestFirstWithEachRowsFields() {
        // 25 is the first page's size; driver 7 has 30 orders in all.
        assertEquals(25, list.getAdapter().getItemCount());
        // Idling lays out the rows so their view holders exist for rowText.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-10 10:30", rowText(0, R.id.row_home_date));
        assertEquals("Delivered", rowText(0, R.id.row_home_status_name));
        assertEquals("Downtown", rowText(0, R.id.row_home_brunch_name));
        assertEquals("King Faisal Street", rowText(0, R.id.row_home_address));
        // Prices show two decimals followed by the currency.
        assertEquals("5.75 JOD", rowText(0, R.id.row_home_price));
        GradientDrawable badge = (GradientDrawable) ((ImageView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.row_home_status)).getDrawable();
        // A delivered order's badge is tinted green.
        assertEquals(Color.parseColor("#43A047"), badge.getColor().getDefaultColor());

        // The phone icon starts a dial intent.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_home_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(home).getNextStartedActivity().getAction());
        // Details are keyed by the row's RequestLogId, not its RequestId.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("529", details.getStringExtra("RequestLogId"));
    }

    @Test
    public void scrollingToTheEndLoadsTheRestAndPullingRefreshesPageOne() throws Exception {
        // Reaching the last row of page one appends a loading row: 26 items, with view type 1 at
        // position 25.
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(25));
        // The next page replaces the loading row with the remaining 5 orders, 30 in all, and the
        // set size shows none repeats.
        Backend.await(() -> list.getAdapter().getItemCount() == 30);
        assertEquals(30, requestIds().size());

        // a pull starts from the top of the list
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the pull the list holds page one again: 25 rows, none duplicated.
        pull();
        Backend.await(() -> list.getAdapter().getItemCount() == 25);
        assertEquals(25, requestIds().size());
    }

    @Test
    public void aPullWhileAPageIsLoadingEndsWithPageOneWhole() throws Exception {
        // Being at the end starts the next page's request before the pull.
        list.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idle();
        pull();
        // still at the end, so the refreshed first page goes on to the rest
        Backend.await(() -> list.getAdapter().getItemCount() == 30 && list.getAdapter().getItemViewType(29) == 0);
        // Waits past any late page answer, so a stale answer merging in would show as duplicates
        // or a wrong first order.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, requestIds().size());
        // Page one's newest order, RequestId 130, must still come first.
        assertEquals("130", fragment().orderResponse.getDriverOrders().get(0).getRequestId());
    }

    @Test
    public void aRefreshAnsweredWithNoOrderListEmptiesIt() {
        // Marks the answer as a refresh, so an answer without an orders array empties the list
        // instead of adding to it.
        fragment().refresh = true;
        // Calls the callback directly with a success body that has no orders array.
        fragment().OnSuccess("https://api.example/APIs/Driver_App/Request/Requests_Pagenation.php", "{\"success\":true}");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aDriverWithNoOrdersSeesNoList() {
        // Driver 8 has no orders: the list stays hidden and no adapter is set.
        Home empty = Backend.home("8");
        assertEquals(View.GONE, empty.findViewById(R.id.home_recycler).getVisibility());
        assertNull(((RecyclerView) empty.findViewById(R.id.home_recycler)).getAdapter());
    }
}
