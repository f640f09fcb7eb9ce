/*
 * Checks the order-details screen for an order picked by RequestLogId or by a notification's
 * message extra, with driver 7 signed in. It reads back the order's fields, totals, customer,
 * rating and items as the backend computes them, and the server's message for an unknown order. It
 * also checks accept and reject: accept replaces the screen with the ongoing-order screen, and
 * reject closes it and changes the order's status in the list.
 */
package com.valvivia.driver.OrderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.valvivia.driver.Backend;
import com.valvivia.driver.R;
import com.valvivia.driver.utils.CustomRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest {

    @Before
    public void signIn() throws Exception {
        Backend.start();
        Backend.signIn("7");
    }

    /**
     * With a null extra the intent carries none, and the screen then closes itself at once.
     */
    private OrderDetails open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class);
        if (extra != null) intent.putExtra(extra, value);
        return Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
    }

    private OrderDetails loaded(String requestLogId) {
        OrderDetails details = open("RequestLogId", requestLogId);
        Backend.await(() -> details.findViewById(R.id.order_details_scroll).getVisibility() == View.VISIBLE);
        return details;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsInfoCustomerRatingAndItems() {
        OrderDetails[] shown = new OrderDetails[1];
        assertTrue(Backend.printed(() -> shown[0] = loaded("530")).contains("/Images/Clients_Images/omar.jpg"));
        OrderDetails details = shown[0];
        assertEquals("2024-03-10 10:30", text(details, R.id.order_details_date));
        assertEquals("Order No. 130", text(details, R.id.order_details_number));
        // The backend sends ItemsTotal as the sum of price times quantity over the lines, and
        // Total as that plus DeliveryFees: 3.75 + 2.00 = 5.75.
        assertEquals("3.75 JOD", text(details, R.id.order_details_total_item));
        assertEquals("2.00 JOD", text(details, R.id.order_details_delivery_fee));
        assertEquals("5.75 JOD", text(details, R.id.order_details_total_price));
        assertEquals("Street 30, Building 33", text(details, R.id.order_details_address));
        assertEquals("Omar Saleh", text(details, R.id.order_details_customer_name));
        CustomRatingBar rating = details.findViewById(R.id.dish_details_rating_bar);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // The backend sends the mean of the customer's rates, 4 and 5, as "4.5" after trailing
        // zeros are stripped.
        assertEquals(4.5f, rating.getScore(), 0);
        // The backend sends one OrderItems entry for each line of the order's Items map, and the
        // list gets one row per entry.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.order_details_recycler)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.order_details_layout).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.order_details_live_layout).getVisibility());
    }

    @Test
    public void aNotificationsOrderIdLoadsThatOrderAndNoIdCloses() {
        // The message extra is JSON whose OrderId names the order to load.
        OrderDetails details = open("message", "{\"OrderId\":\"505\"}");
        Backend.await(() -> details.findViewById(R.id.order_details_scroll).getVisibility() == View.VISIBLE);
        assertEquals("Order No. 105", text(details, R.id.order_details_number));
        assertTrue(open(null, null).isFinishing());
    }

    @Test
    public void anUnknownOrderShowsTheServersMessage() {
        open("RequestLogId", "999");
        // The backend answers an unknown RequestLogId with success false and this message, which
        // the screen shows in a dialog.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertEquals("This order does not exist",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    @Test
    public void acceptOpensTheOrderAsOngoingInItsPlace() {
        OrderDetails details = loaded("529");
        // The backend accepts only a New order: it sets it On going for the sending driver and
        // stamps LogDate with the current time. The ongoing-order answer picks the driver's On
        // going order with the greatest LogDate, so the new screen shows this order rather than
        // one with an earlier stamp.
        details.findViewById(R.id.order_details_receive).performClick();
        Backend.await(details::isFinishing);
        OrderDetailsLive live = (OrderDetailsLive) Backend.next(details);
        Backend.await(() -> live.findViewById(R.id.order_details_scroll).getVisibility() == View.VISIBLE);
        assertEquals("Order No. 129", text(live, R.id.order_details_number));
    }

    @Test
    public void rejectClosesAndTheOrderShowsAsRejected() {
        OrderDetails details = loaded("523");
        // Rejecting also needs a New order; an order in any other status gets a refusal.
        details.findViewById(R.id.order_details_reject).performClick();
        Backend.await(details::isFinishing);
        assertEquals("Rejected", Backend.statusInList(7));
    }
}
