/*
 * Holds the parsed reply of the ongoing-request endpoint, which Gson fills in
 * OrderDetailsLive.OnSuccess. Gson matches JSON keys to field names exactly by default, so
 * renaming a field, including Client_Detials, breaks mapping for that key. Gson writes the fields
 * directly, not through the setters. The nested beans hold the order summary, the client, the
 * client rating and the item rows. Any key missing from the JSON leaves its field null, false or
 * 0, which is why OrderDetailsLive checks each value before using it.
 */
package com.valvivia.driver.OrderDetails;

import java.util.List;

public class ResponseOrderDetails {

    /**
     * Copied into OrderDetailsLive.orderID and posted back as RequestLogId when the order is
     * marked delivered or not delivered.
     */
    private String RequestLogId;
    private boolean success;
    /**
     * OrderDetailsLive reads the no-order responseCode from the raw JSON in OnFailure, not from
     * this field.
     */
    private int responseCode;
    private String responseMessage;
    /**
     * Null when the key is absent; showData then skips every order summary field, and the
     * navigation button does nothing.
     */
    private OrderInfoBean OrderInfo;
    /**
     * Null when the key is absent; a successful delivered request then closes the screen without
     * opening the rating dialog.
     */
    private ClientDetialsBean Client_Detials;
    private ClientRatingBean ClientRating;
    /**
     * A null or empty list leaves the item recycler without an adapter.
     */
    private List<OrderItemsBean> OrderItems;

    public String getRequestLogId() {
        return RequestLogId;
    }

    public void setRequestLogId(String RequestLogId) {
        this.RequestLogId = RequestLogId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public OrderInfoBean getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(OrderInfoBean OrderInfo) {
        this.OrderInfo = OrderInfo;
    }

    public ClientDetialsBean getClient_Detials() {
        return Client_Detials;
    }

    public void setClient_Detials(ClientDetialsBean Client_Detials) {
        this.Client_Detials = Client_Detials;
    }

    public ClientRatingBean getClientRating() {
        return ClientRating;
    }

    public void setClientRating(ClientRatingBean ClientRating) {
        this.ClientRating = ClientRating;
    }

    public List<OrderItemsBean> getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(List<OrderItemsBean> OrderItems) {
        this.OrderItems = OrderItems;
    }

    /**
     * Every value is a String, so amounts are shown exactly as the server formats them and are
     * never parsed as numbers.
     */
    public static class OrderInfoBean {

        private String RequestId;
        private String RequestDate;
        private String LogDate;
        private String ItemsTotal;
        private String DeliveryFees;
        private String Total;
        private String RequestStatusId;
        private String StatusName;
        private String StatusColor;
        /**
         * The latitude and longitude are joined with a comma, unchanged, into the navigation URI
         * built in OrderDetailsLive.
         */
        private String RequestLatitude;
        private String RequestLongitude;
        private String RequestAddress;
        private String BranchLatitude;
        private String BranchLongitude;

        public String getRequestId() {
            return RequestId;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public String getRequestDate() {
            return RequestDate;
        }

        public void setRequestDate(String RequestDate) {
            this.RequestDate = RequestDate;
        }

        public String getLogDate() {
            return LogDate;
        }

        public void setLogDate(String LogDate) {
            this.LogDate = LogDate;
        }

        public String getItemsTotal() {
            return ItemsTotal;
        }

        public void setItemsTotal(String ItemsTotal) {
            this.ItemsTotal = ItemsTotal;
        }

        public String getDeliveryFees() {
            return DeliveryFees;
        }

        public void setDeliveryFees(String DeliveryFees) {
            this.DeliveryFees = DeliveryFees;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }

        public String getRequestStatusId() {
            return RequestStatusId;
        }

        public void setRequestStatusId(String RequestStatusId) {
            this.RequestStatusId = RequestStatusId;
        }

        public String getStatusName() {
            return StatusName;
        }

        public void setStatusName(String StatusName) {
            this.StatusName = StatusName;
        }

        public String getStatusColor() {
            return StatusColor;
        }

        public void setStatusColor(String StatusColor) {
            this.StatusColor = StatusColor;
        }

        public String getRequestLatitude() {
            return RequestLatitude;
        }

        public void setRequestLatitude(String RequestLatitude) {
            this.RequestLatitude = RequestLatitude;
        }

        public String getRequestLongitude() {
            return RequestLongitude;
        }

        public void setRequestLongitude(String RequestLongitude) {
            this.RequestLongitude = RequestLongitude;
        }

        public String getRequestAddress() {
            return RequestAddress;
        }

        public void setRequestAddress(String RequestAddress) {
            this.RequestAddress = RequestAddress;
        }

        public String getBranchLatitude() {
            return BranchLatitude;
        }

        public void setBranchLatitude(String BranchLatitude) {
            this.BranchLatitude = BranchLatitude;
        }

        public String getBranchLongitude() {
            return BranchLongitude;
        }

        public void setBranchLongitude(String BranchLongitude) {
            this.BranchLongitude = BranchLongitude;
        }
    }

    /**
     * The client who placed the order. ID is sent as ClientId in the rating request and shown in
     * the rating dialog. Phone decides whether the call button gets a listener.
     */
    public static class ClientDetialsBean {

        private String ID;
        private String Name;
        private String Phone;
        /**
         * A file name appended to the client images folder URL. Only the details view encodes its
         * spaces, turning "a b.jpg" into "a%20b.jpg".
         */
        private String Image;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }
    }

    /**
     * RateValue is kept as a String, in the same way as the other numeric values in this reply.
     */
    public static class ClientRatingBean {

        private String RateValue;

        public String getRateValue() {
            return RateValue;
        }

        public void setRateValue(String RateValue) {
            this.RateValue = RateValue;
        }
    }

    /**
     * One row of the order item list. Each row shows ItemName, plus Quantity and SubTotal, each
     * followed by a tab and a string resource.
     */
    public static class OrderItemsBean {

        private String ItemId;
        private String ItemName;
        private String Price;
        private String Image;
        private String Quantity;
        /**
         * Shown as received, followed by a tab and the jod string resource, so a SubTotal of "7"
         * becomes "7", a tab, then that text.
         */
        private String SubTotal;

        public String getItemId() {
            return ItemId;
        }

        public void setItemId(String ItemId) {
            this.ItemId = ItemId;
        }

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String ItemName) {
            this.ItemName = ItemName;
        }

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getQuantity() {
            return Quantity;
        }

        public void setQuantity(String Quantity) {
            this.Quantity = Quantity;
        }

        public String getSubTotal() {
            return SubTotal;
        }

        public void setSubTotal(String SubTotal) {
            this.SubTotal = SubTotal;
        }
    }
}
