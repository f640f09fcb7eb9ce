/*
 * Shows one delivery request to the driver and lets them accept or reject it. onCreate finds the
 * request ID in an intent extra or in a JSON push payload, then callAPI fetches the details.
 * MyConnection reports back through OnSuccess, which tells the three endpoints apart by URL. The
 * details are parsed with Gson into orderDetails, a field shared by showData and the item adapter.
 * Accept moves on to the live order screen, and reject closes the activity.
 */
package com.valvivia.driver.OrderDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.utils.CustomRatingBar;
import com.valvivia.driver.utils.DialogsUtil;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.valvivia.driver.utils.ShowImageGlide;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONObject;

public class OrderDetails extends BasedActivity implements View.OnClickListener, MyConnection.ResponseHttpPostInterface {

    /**
     * Request ID sent with every call; onCreate sets it before any request is made.
     */
    String orderID;
    protected TextView orderNumber, totalPrice, totalItem, deliveryFee, address;
    protected TextView date;
    protected RecyclerView recycler;
    protected Button recieve, reject;
    protected Button delivered, notDelivered;
    protected TextView customerName, customerPhone;
    protected RoundedImageView customerImage;
    protected ImageView callCustomer;
    /**
     * Parsed response of the details call, null until it arrives, and read by the adapter on every
     * bind.
     */
    ResponseOrderDetails orderDetails;
    MyConnection myConnection;
    NestedScrollView nestedScrollView;

    CustomRatingBar rateCustomer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.fragment_order_details);
        // Direct path: the launching screen passes the request ID under RequestLogId.
        orderID = getIntent().getStringExtra("RequestLogId");
        mContext = this;
        myConnection = new MyConnection();
        initView();


        if (orderID != null && !orderID.isEmpty()) {
            callAPI();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().get("message") != null) {
            // Fallback for a notification launch: the message extra holds JSON text whose OrderId
            // field is the ID, so {"OrderId":"42"} gives orderID "42". Bad JSON or a missing key
            // throws and closes the activity.
            try {
                JSONObject object = new JSONObject(getIntent().getExtras().get("message").toString());
                orderID = object.getString("OrderId");
                if (orderID != null && !orderID.isEmpty()) {
                    callAPI();
                } else
                    finish();
            } catch (Exception e) {
                finish();
            }

        } else {
            // With no source for an ID there is nothing to load, so the screen closes.
            finish();
        }

    }

    private void callAPI() {
        // Content stays hidden while loading; showData makes it visible again once the response
        // arrives.
        nestedScrollView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        // This URL string is also the key OnSuccess matches on, so the two must stay identical.
        myConnection.callAPI(mContext, "https://backend.example/APIs/Driver_App/Request/RequestDetails.php", params, this, true, MyConnection.POST, false);
    }

    @Override
    public void OnFailure(String url, String response, String message) {
        // An error dialog appears only when the server sent a message. Failures without one are
        // silent.
        if (message != null && !message.isEmpty()) {
            DialogsUtil.showError(mContext, getString(R.string.warting), message);
        }
    }

    @Override
    public void onConnectionFail(boolean connection) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_back:
                finish();
                break;
            case R.id.order_details_receive:
                callAPIAccept();
                break;
            case R.id.order_details_reject:
                callAPIReject();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with result code 5 triggers recreate, which runs onCreate again and
        // reloads the details from the same intent.
        if (requestCode == 100) {
            if (resultCode == 5) {
                recreate();
            }
        }
    }

    private void callAPINotDelivered() {
    }

    private void callAPIDelivered() {
    }

    private void callAPIAccept() {
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        params.put("DriverId", SharedPreferenceData.getPrefData(mContext, "userID"));
        // Unlike reject, accept also sends the stored driver ID along with the request ID.
        myConnection.callAPI(mContext, "https://backend.example/APIs/Driver_App/Request/AcceptRequest.php", params, this, true, MyConnection.POST, false);
    }

    private void callAPIReject() {
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        myConnection.callAPI(mContext, "https://backend.example/APIs/Driver_App/Request/RejectRequest.php", params, this, true, MyConnection.POST, false);
    }

    private void initView() {
        findViewById(R.id.order_back).setOnClickListener(this);
        date = findViewById(R.id.order_details_date);
        orderNumber = findViewById(R.id.order_details_number);
        totalPrice = findViewById(R.id.order_details_total_price);
        totalItem = findViewById(R.id.order_details_total_item);
        deliveryFee = findViewById(R.id.order_details_delivery_fee);
        address = findViewById(R.id.order_details_address);
        customerImage = findViewById(R.id.order_details_customer_image);
        customerName = findViewById(R.id.order_details_customer_name);
        customerPhone = findViewById(R.id.order_details_customer_phone);
        callCustomer = findViewById(R.id.order_details_call);
        recycler = findViewById(R.id.order_details_recycler);


        notDelivered = findViewById(R.id.order_details_not_delivered);
        notDelivered.setOnClickListener(this);
        delivered = findViewById(R.id.order_details_delivered);
        recieve = findViewById(R.id.order_details_receive);
        reject = findViewById(R.id.order_details_reject);

        delivered.setOnClickListener(this);
        recieve.setOnClickListener(this);
        reject.setOnClickListener(this);

        nestedScrollView = findViewById(R.id.order_details_scroll);

        // The phone text and call button start hidden; showData fills the text and sets the
        // button's listener but leaves their visibility as set here.
        callCustomer.setVisibility(View.GONE);
        customerPhone.setVisibility(View.GONE);

        // Rating bar for the customer; showData makes it visible only after a rating parses.
        rateCustomer = findViewById(R.id.dish_details_rating_bar);
    }

    @Override
    public void OnSuccess(String url, String json) {
        // Putting the constant first keeps a null url from throwing; an unmatched url is ignored.
        if ("https://backend.example/APIs/Driver_App/Request/RequestDetails.php".equals(url)) {
            orderDetails = new Gson().fromJson(json, ResponseOrderDetails.class);
            showData();
            // Scrolls to the top once the content is shown, so a fresh load starts at its header.
            nestedScrollView.scrollTo(0, 0);
        } else if ("https://backend.example/APIs/Driver_App/Request/AcceptRequest.php".equals(url)) {
            // On accept, the base class helper hands off to OrderDetailsLive.
            startActivityWithFinished(OrderDetailsLive.class);
        } else if ("https://backend.example/APIs/Driver_App/Request/RejectRequest.php".equals(url)) {
            finish();
        }
    }

    private void showData() {
        nestedScrollView.setVisibility(View.VISIBLE);
        // Only the plain details layout is shown here; the go and live layouts on the same screen
        // stay hidden.
        findViewById(R.id.order_details_go).setVisibility(View.GONE);
        findViewById(R.id.order_details_live_layout).setVisibility(View.GONE);
        findViewById(R.id.order_details_layout).setVisibility(View.VISIBLE);


        // Each field is set only when its value is present, so a missing value leaves the layout's
        // default text.
        if (orderDetails.getOrderInfo() != null) {
            if (orderDetails.getOrderInfo().getRequestDate() != null) {
                date.setText(orderDetails.getOrderInfo().getRequestDate());
            }

            if (orderDetails.getOrderInfo().getTotal() != null) {
                // Amounts show the raw server value followed directly by the jod string: a total
                // of "12.50" prints "12.50" and then that text, with no space added.
                totalPrice.setText(orderDetails.getOrderInfo().getTotal() + getString(R.string.jod));
            }

            if (orderDetails.getOrderInfo().getDeliveryFees() != null) {
                deliveryFee.setText(orderDetails.getOrderInfo().getDeliveryFees() + getString(R.string.jod));
            }

            if (orderDetails.getOrderInfo().getItemsTotal() != null) {
                totalItem.setText(orderDetails.getOrderInfo().getItemsTotal() + getString(R.string.jod));
            }

            if (orderDetails.getOrderInfo().getRequestAddress() != null) {
                address.setText(orderDetails.getOrderInfo().getRequestAddress());
            }

            if (orderDetails.getOrderInfo().getRequestId() != null) {
                // The order number shows as the order_numjber prefix followed directly by the
                // request ID.
                orderNumber.setText(getString(R.string.order_numjber) + orderDetails.getOrderInfo().getRequestId());
            }
        }

        if (orderDetails.getClient_Detials() != null) {
            if (orderDetails.getClient_Detials().getPhone() != null) {
                // The call button gets its click listener only when a phone number exists.
                callCustomer.setOnClickListener(this);
                customerPhone.setText(orderDetails.getClient_Detials().getPhone());
            }

            if (orderDetails.getClient_Detials().getName() != null) {
                customerName.setText(orderDetails.getClient_Detials().getName());
            }

            if (orderDetails.getClient_Detials().getImage() != null) {
                // Customer images are loaded from the clients' image folder, with spaces
                // percent-encoded.
                String url = "https://backend.example/APIs/Driver_App/Images/Clients_Images/" + orderDetails.getClient_Detials().getImage().replaceAll(" ", "%20");
                System.out.println("url_ : " + url);
                ShowImageGlide.showImageGlide(url, customerImage, null, this);
            }

            // The rating is checked only when client details exist, because this test sits inside
            // that block.
            if (orderDetails.getClientRating() != null) {
                try {
                    // RateValue arrives as text, so "4.5" becomes 4.5f. A null or non-numeric
                    // value throws, is logged, and the bar keeps its earlier visibility.
                    rateCustomer.setScore(Float.parseFloat(orderDetails.getClientRating().getRateValue()));
                    rateCustomer.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // With no items, no adapter is set and the list stays empty; getItemCount depends on this
        // check because it calls size() directly.
        if (orderDetails.getOrderItems() != null && orderDetails.getOrderItems().size() != 0) {
            recycler.setAdapter(new OrderDetailsAdapter());
        }


    }

    /**
     * Adapter over the item list of orderDetails, read from the activity field on each call rather
     * than from a copy.
     */
    public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.ViewHolderData> {

        @NonNull
        @Override
        public ViewHolderData onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolderData(LayoutInflater.from(OrderDetails.this).inflate(R.layout.row_items_order_details, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderData holder, int position) {
            holder.name.setText(orderDetails.getOrderItems().get(position).getItemName());
            // Quantity and subtotal are joined to their unit words with a tab: a quantity of 3
            // prints 3, a tab, then the items string.
            holder.qty.setText(orderDetails.getOrderItems().get(position).getQuantity() + "\t" + getString(R.string.items));
            holder.price.setText(orderDetails.getOrderItems().get(position).getSubTotal() + "\t" + getString(R.string.jod));
        }

        @Override
        public int getItemCount() {
            return orderDetails.getOrderItems().size();
        }


        /**
         * The holder keeps the three row text views, so binding does not look them up again.
         */
        public class ViewHolderData extends RecyclerView.ViewHolder {
            protected TextView qty, name, price;

            public ViewHolderData(@NonNull View itemView) {
                super(itemView);
                initView(itemView);
            }

            private void initView(View itemView) {
                name = itemView.findViewById(R.id.row_items_name);
                qty = itemView.findViewById(R.id.row_items_qty);
                price = itemView.findViewById(R.id.row_items_price);
            }
        }
    }
}
