/*
 * Drives the ongoing-order screen against the backend: driver 7 has an ongoing order to show, and
 * driver 8 has none. The tests press call, navigate, delivered and not delivered, then check the
 * intents started and the status the backend reports for the order afterwards. Delivering, rating
 * and refusing change backend state, so every test begins with Backend.start. One test feeds the
 * screen a reply directly through OnSuccess to see how it copes with parts of the reply missing.
 */
package com.valvivia.driver.OrderDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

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
public class OrderDetailsLiveTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * The id is set before the screen is built, so the screen's first load runs for that driver.
     */
    private OrderDetailsLive open(String driverId) {
        Backend.signIn(driverId);
        return Robolectric.buildActivity(OrderDetailsLive.class).setup().get();
    }

    private OrderDetailsLive ongoing() {
        OrderDetailsLive live = open("7");
        // The scroll view turning visible marks a loaded order, the same sign OrderDetailsTest
        // waits for.
        Backend.await(() -> live.findViewById(R.id.order_details_scroll).getVisibility() == View.VISIBLE);
        return live;
    }

    @Test
    public void showsTheOngoingOrderAndCallsAndNavigates() {
        // A one-slot array carries the screen out of the lambda, since a lambda can capture only
        // effectively final locals; the printed text must include the customer's image path.
        OrderDetailsLive[] shown = new OrderDetailsLive[1];
        assertTrue(Backend.printed(() -> shown[0] = ongoing()).contains("/Images/Clients_Images/omar.jpg"));
        OrderDetailsLive live = shown[0];
        assertEquals("Order No. 127", ((TextView) live.findViewById(R.id.order_details_number)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.order_details_live_layout).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.order_details_go).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.order_details_layout).getVisibility());

        // Calling opens the dialer with the customer's number, as ACTION_DIAL, rather than placing
        // the call.
        live.findViewById(R.id.order_details_call).performClick();
        Intent call = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0781111111", call.getDataString());
        live.findViewById(R.id.order_details_go).performClick();
        Intent go = shadowOf(live).getNextStartedActivity();
        assertEquals("google.navigation:q=31.927,35.827", go.getDataString());
    }

    @Test
    public void withNoOngoingOrderShowsTheNoOrderView() {
        OrderDetailsLive live = open("8");
        // The backend answers driver 8 with a refusal, code 3, because none of that driver's
        // orders is On going; the screen shows this as the no-order view.
        Backend.await(() -> live.findViewById(R.id.order_details_no_order).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.order_details_scroll).getVisibility());
    }

    @Test
    public void deliveredAsksForARatingAndSendsOnlyOneAboveZero() {
        OrderDetailsLive live = ongoing();
        live.findViewById(R.id.order_details_delivered).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rating) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Omar Saleh", ((TextView) dialog.findViewById(R.id.dialog_rate_name)).getText().toString());
        assertEquals("ID: 1", ((TextView) dialog.findViewById(R.id.dialog_rate_id)).getText().toString());

        // Submitting with the bar still at zero leaves the dialog open; the backend would refuse a
        // zero rate too, as it takes only rates above 0 and up to 5.
        dialog.findViewById(R.id.dialog_rate_submit).performClick();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.dialog_rating)).setRating(1);
        dialog.findViewById(R.id.dialog_rate_submit).performClick();
        assertFalse(dialog.isShowing());
        Backend.await(live::isFinishing);

        // The backend appends the new rate to the customer's list, so order 530, shown for the
        // same customer, now averages it in.
        assertEquals("Delivered", Backend.statusInList(3));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetails.class).putExtra("RequestLogId", "530");
        OrderDetails details = Robolectric.buildActivity(OrderDetails.class, intent).setup().get();
        CustomRatingBar rating = details.findViewById(R.id.dish_details_rating_bar);
        Backend.await(() -> rating.getVisibility() == View.VISIBLE);
        // (4 + 5 + 1) / 3 shown to the nearest half star
        assertEquals(3.5f, rating.getScore(), 0);
    }

    @Test
    public void aReplyWithoutOrderInfoOrCustomerNeitherNavigatesNorAsksForARating() {
        OrderDetailsLive live = ongoing();
        // Hands the screen a success reply with no OrderInfo or Client_Detials, as if it came from
        // the ongoing-order call.
        live.OnSuccess("https://api.driver-service.example/APIs/Driver_App/Request/On_Going_Request.php",
                "{\"success\":true,\"RequestLogId\":\"527\"}");
        live.findViewById(R.id.order_details_go).performClick();
        // With no order info nothing is started for navigation; delivered then closes the screen
        // without a rating dialog, yet the backend still records the order as Delivered.
        assertNull(shadowOf(live).getNextStartedActivity());
        live.findViewById(R.id.order_details_delivered).performClick();
        Backend.await(live::isFinishing);
        assertEquals("Delivered", Backend.statusInList(3));
    }

    @Test
    public void notDeliveredClosesAndTheOrderShowsAsNotDelivered() {
        OrderDetailsLive live = ongoing();
        // The backend allows this only for an order that is On going, which it moves to Not
        // delivered.
        live.findViewById(R.id.order_details_not_delivered).performClick();
        Backend.await(live::isFinishing);
        assertEquals("Not delivered", Backend.statusInList(3));
    }
}
