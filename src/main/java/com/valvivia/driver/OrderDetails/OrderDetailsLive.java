/*
 * Shows the driver's current ongoing order and lets the driver mark it delivered or not delivered.
 * onCreate binds the views and posts the driver id to the ongoing-request endpoint. Every reply
 * comes back through OnSuccess or OnFailure, which pick their branch by the request URL. A
 * successful reply is parsed into orderDetails, and showData, the item adapter, the click handlers
 * and the rating request all read that shared object. A delivered reply opens a rating dialog, and
 * the screen closes once the rating is stored; a not-delivered reply closes it at once.
 */
package com.valvivia.driver.OrderDetails;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.valvivia.driver.R;
import com.valvivia.driver.conncetion.MyConnection;
import com.valvivia.driver.fundamental.BasedActivity;
import com.valvivia.driver.utils.DialogsUtil;
import com.valvivia.driver.utils.SharedPreferenceData;
import com.valvivia.driver.utils.ShowImageGlide;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is both the click listener for its buttons and the callback for every request it
 * sends, so each handler switches on a view id or on the request URL.
 */
public class OrderDetailsLive extends BasedActivity implements View.OnClickListener,MyConnection.ResponseHttpPostInterface {
    NestedScrollView nestedScrollView;
    protected TextView date;
    protected TextView orderNumber;
    protected TextView totalPrice;
    protected TextView totalItem;
    protected TextView deliveryFee;
    protected TextView address;
    protected RoundedImageView customerImage;
    protected TextView customerName;
    protected TextView customerPhone;
    protected ImageView callCustomer;
    protected RecyclerView recycler;
    protected Button notDelivered;
    protected Button delivered;
    /**
     * Null until the first successful ongoing-request reply, then replaced by each later one.
     */
    ResponseOrderDetails orderDetails;
    /**
     * Set in showData from RequestLogId and sent as RequestLogId by the delivered, not-delivered
     * and reject requests, so those requests carry whatever value it holds at the time of the
     * click.
     */
    String orderID;

    MyConnection myConnection ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view in it.
        super.setContentView(R.layout.fragment_order_details);
        mContext = this;
        myConnection = new MyConnection();
        initView();
        // Runs after initView because callAPI hides nestedScrollView, which initView assigns.
        callAPI();
    }

    private void callAPI() {
        // The order content stays hidden until showData makes it visible, and it stays hidden if
        // the request fails.
        nestedScrollView.setVisibility(View.GONE);
        RequestParams params = new RequestParams();
        // The driver id comes from the "userID" shared preference, the same value the rating
        // request sends as DriverId.
        params.put("DriverId", SharedPreferenceData.getPrefData(mContext, "userID"));
        myConnection.callAPI(mContext, "https://api.driver-service.example/APIs/Driver_App/Request/On_Going_Request.php", params, this, true, MyConnection.POST, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_details_call:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // This listener is registered only in showData when a phone number exists, so the
                // client details are loaded by the time a tap arrives. ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call.
                intent.setData(Uri.parse("tel:" + orderDetails.getClient_Detials().getPhone()));
                startActivity(intent);
                break;

            case R.id.order_back:
                finish();
                break;

            case R.id.order_details_go:
                // The navigation button is wired in initView before any data loads, so it does
                // nothing until an order with its info section has arrived. The latitude and
                // longitude are concatenated as given, for example "31.9,35.9" gives
                // google.navigation:q=31.9,35.9.
                if (orderDetails == null || orderDetails.getOrderInfo() == null) {
                    break;
                }
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + orderDetails.getOrderInfo().getRequestLatitude() + ","+orderDetails.getOrderInfo().getRequestLongitude());
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage limits the intent to the maps app package, so no chooser is shown.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
                break;

            case R.id.order_details_not_delivered:
                callAPINotDelivered();
                break;

            case R.id.order_details_delivered:
                callAPIDelivered();
                break;
        }
    }

    /**
     * On success, OnSuccess either opens the rating dialog or closes the screen.
     */
    private void callAPIDelivered() {
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        myConnection.callAPI(mContext, "https://api.driver-service.example/APIs/Driver_App/Request/Request_Delivered.php", params, this, true, MyConnection.POST, false);
    }

    /**
     * On success, OnSuccess closes the screen without asking for a rating.
     */
    private void callAPINotDelivered() {
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        myConnection.callAPI(mContext, "https://api.driver-service.example/APIs/Driver_App/Request/Request_NotDelivered.php", params, this, true, MyConnection.POST, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100 && resultCode == 5){
            // recreate re-runs onCreate, which fetches the ongoing order again and redraws it.
            recreate();
        }
    }

    /**
     * Posts the same RequestLogId as the delivered and not-delivered requests, but to the reject
     * endpoint.
     */
    private void callAPIReject() {
        RequestParams params = new RequestParams();
        params.put("RequestLogId", orderID);
        myConnection.callAPI(mContext, "https://api.driver-service.example/APIs/Driver_App/Request/RejectRequest.php", params, this, true, MyConnection.POST, false);
    }

    /**
     * Only the back and navigation listeners are set here; the call listener is set in showData
     * once a phone number is known.
     */
    private void initView() {
        findViewById(R.id.order_back).setOnClickListener(this);
        findViewById(R.id.order_details_go).setOnClickListener(this);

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
        delivered.setOnClickListener(this);
        nestedScrollView = findViewById(R.id.order_details_scroll);

    }

    @Override
    public void OnSuccess(String url, String response) {
        // The branch is chosen by exact string equality, so each URL here must match the string
        // passed to callAPI character for character.
        if("https://api.driver-service.example/APIs/Driver_App/Request/On_Going_Request.php".equals(url)){
            // By default Gson fills fields by their Java names, so JSON keys must match
            // ResponseOrderDetails exactly.
            orderDetails = new Gson().fromJson(response,ResponseOrderDetails.class);
            showData();
            // Returns the view to the top after its content has been refilled.
            nestedScrollView.scrollTo(0,0);
        }
        else if("https://api.driver-service.example/APIs/Driver_App/Request/Request_NotDelivered.php".equals(url)){
            finish();
        }
        else if("https://api.driver-service.example/APIs/Driver_App/Request/Request_Delivered.php".equals(url)){
            // A successful delivery opens the rating dialog instead of closing the screen. The
            // screen closes later, once Add_ClientRate succeeds; with no client details there is
            // no customer to rate, so it closes now.
            if (orderDetails.getClient_Detials() == null) {
                finish();
            } else {
                showDialogRating();
            }
        }
        else if("https://api.driver-service.example/APIs/Driver_App/User/Add_ClientRate.php".equals(url)){
            finish();
        }

    }

    private void showData() {
        orderID =orderDetails.getRequestLogId();
        nestedScrollView.setVisibility(View.VISIBLE);
        // Switches from the generic order layout to the live-order layout and shows the navigation
        // button.
        findViewById(R.id.order_details_go).setVisibility(View.VISIBLE);
        findViewById(R.id.order_details_live_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.order_details_layout).setVisibility(View.GONE);

        // Each field is written only when its value is non-null, so a missing key leaves that
        // view's text as it was.
        if(orderDetails.getOrderInfo()!= null) {
            if(orderDetails.getOrderInfo().getRequestDate() != null) {
                date.setText(orderDetails.getOrderInfo().getRequestDate());
            }
            if(orderDetails.getOrderInfo().getTotal() != null) {
                // The amount string is shown as received, followed by the jod string resource; a
                // Total of "12.5" becomes "12.5" plus that text.
                totalPrice.setText(orderDetails.getOrderInfo().getTotal() + getString(R.string.jod));

            }
            if(orderDetails.getOrderInfo().getDeliveryFees() != null) {
                deliveryFee.setText(orderDetails.getOrderInfo().getDeliveryFees() + getString(R.string.jod));
            }
            if(orderDetails.getOrderInfo().getItemsTotal() != null) {
                totalItem.setText(orderDetails.getOrderInfo().getItemsTotal() + getString(R.string.jod));
            }
            if(orderDetails.getOrderInfo().getRequestAddress() != null) {
                address.setText(orderDetails.getOrderInfo().getRequestAddress());
            }
            if(orderDetails.getOrderInfo().getRequestId() != null) {
                // The order_numjber resource is used as a prefix, with the RequestId appended
                // after it.
                orderNumber.setText(getString(R.string.order_numjber)+orderDetails.getOrderInfo().getRequestId());
            }
        }
        if(orderDetails.getClient_Detials() != null) {
            if(orderDetails.getClient_Detials().getPhone() != null) {
                callCustomer.setOnClickListener(this);
                customerPhone.setText(orderDetails.getClient_Detials().getPhone());
            }
            if(orderDetails.getClient_Detials().getName() != null) {
                customerName.setText( orderDetails.getClient_Detials().getName());
            }
            if(orderDetails.getClient_Detials().getImage() != null) {
                // Spaces in the file name are encoded as %20, so "a b.jpg" becomes "a%20b.jpg".
                // The rating dialog builds its image URL from the same folder but leaves the name
                // unencoded.
                String url = "https://api.driver-service.example/APIs/Driver_App/Images/Clients_Images/" + orderDetails.getClient_Detials().getImage().replaceAll(" ", "%20");
                System.out.println("url_ : " + url);
                ShowImageGlide.showImageGlide(url, customerImage, null, OrderDetailsLive.this);
            }
        }
        // The adapter is attached only when there is at least one item, so an empty or missing
        // list leaves the recycler without an adapter.
        if(orderDetails.getOrderItems() != null && orderDetails.getOrderItems().size() != 0) {
            recycler.setAdapter(new OrderDetailsAdapter());
        }



    }

    public void showDialogRating(){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        // Back presses and taps outside do not close the dialog; it is dismissed only by a submit
        // with a rating above zero.
        dialog.setCancelable(false);

        final TextView nameView = dialog.findViewById(R.id.dialog_rate_name);
        TextView idView = dialog.findViewById(R.id.dialog_rate_id);
        RoundedImageView imageView = dialog.findViewById(R.id.dialog_rate_image);
        Button submit = dialog.findViewById(R.id.dialog_rate_submit);
        final SimpleRatingBar ratingBar = dialog.findViewById(R.id.dialog_rating);
        // When the "language" preference equals "Ar", the stars are aligned to the right.
        if (SharedPreferenceData.getPrefData(mContext, "language").equals("Ar")) {
            ratingBar.setGravity(SimpleRatingBar.Gravity.Right);
        }

        // Runs only when the client details are present; OnSuccess closes the screen otherwise.
        idView.setText(getResources().getString(R.string.user_id_xml, orderDetails.getClient_Detials().getID()));
        nameView.setText(orderDetails.getClient_Detials().getName());
        ShowImageGlide.showImageGlide("https://api.driver-service.example/APIs/Driver_App/Images/Clients_Images/" + orderDetails.getClient_Detials().getImage(), imageView,null ,mContext);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A zero rating is ignored and the dialog stays open; a positive rating is sent
                // and the dialog is dismissed.
                if(ratingBar.getRating() > 0){
                    callAPIRatingClient(ratingBar.getRating());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

    }

    /**
     * A successful reply closes the screen through OnSuccess. On failure, OnFailure shows only the
     * error message, and the screen stays open with the dialog already gone.
     */
    private void callAPIRatingClient(float rateValue) {
        RequestParams params = new RequestParams();
        params.put("DriverId", SharedPreferenceData.getPrefData(mContext, "userID"));
        params.put("ClientId",orderDetails.getClient_Detials().getID());
        params.put("Rate",rateValue);
        myConnection.callAPI(mContext, "https://api.driver-service.example/APIs/Driver_App/User/Add_ClientRate.php", params, this, true, MyConnection.POST, false);
    }

    @Override
    public void OnFailure(String url, String response, String message) {
        // An error dialog is shown for any request whose failure carries a non-empty message,
        // before the URL-specific handling below.
        if(message != null && !message.isEmpty()){
            DialogsUtil.showError(mContext,getString(R.string.warting),message);
        }
        if(url.equals("https://api.driver-service.example/APIs/Driver_App/Request/On_Going_Request.php")) {
            try {
                // The raw reply is parsed here instead of through Gson. If parsing fails, the
                // stack trace is printed and the views are left unchanged.
                JSONObject object = new JSONObject(response);
                if (object.has("responseCode")) {
                    if(object.getInt("responseCode")==3){
                        // responseCode 3: no ongoing order
                        nestedScrollView.setVisibility(View.GONE);
                        findViewById(R.id.order_details_live_layout).setVisibility(View.GONE);
                        findViewById(R.id.order_details_no_order).setVisibility(View.VISIBLE);}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if("https://api.driver-service.example/APIs/Driver_App/User/Add_ClientRate.php".equals(url)){

        }

    }

    @Override
    public void onConnectionFail(boolean responseFail) {

    }


    /**
     * The adapter keeps no list of its own; every bind and count reads orderDetails directly.
     */
    public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.ViewHolderData> {

        @Override
        public ViewHolderData onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The row is inflated against the parent so it gets that parent's layout params, and
            // attachToRoot is false because RecyclerView attaches rows itself.
            return new ViewHolderData(LayoutInflater.from(OrderDetailsLive.this).inflate(R.layout.row_items_order_details, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolderData holder, int position) {
            holder.name.setText(orderDetails.getOrderItems().get(position).getItemName());
            // Builds the quantity text from Quantity, a tab and the items string resource; a
            // Quantity of "2" becomes "2", a tab, then that text.
            holder.qty.setText(orderDetails.getOrderItems().get(position).getQuantity() + "\t" + getString(R.string.items));
            holder.price.setText(orderDetails.getOrderItems().get(position).getSubTotal()  + "\t" + getString(R.string.jod));
        }

        @Override
        public int getItemCount() {
            return orderDetails.getOrderItems().size();
        }


        /**
         * Looks up the three text views of a row once, so that binding only sets their text.
         */
        public class ViewHolderData extends RecyclerView.ViewHolder {
            protected TextView name;
            protected TextView qty;
            protected TextView price;

            public ViewHolderData(View itemView) {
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
