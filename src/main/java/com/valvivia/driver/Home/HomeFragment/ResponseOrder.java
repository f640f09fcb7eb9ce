/*
 * Gson model for the orders endpoint's answer: a success flag, a code, a message and the list of
 * the driver's orders. Gson fills the private fields by name, so the capitalised field names have
 * to match the JSON keys exactly. A key that matches no field is left null and causes no error.
 * All order fields are strings, including the coordinates and the total, and they reach the screen
 * in the form they were sent.
 */
package com.valvivia.driver.Home.HomeFragment;

import java.util.List;

public class ResponseOrder {

    private boolean success;
    private int responseCode;
    private String responseMessage;
    /**
     * Null when the answer has no DriverOrders key. In use, the list may also hold null entries,
     * which HomeFragment adds as paging placeholders.
     */
    private List<DriverOrdersBean> DriverOrders;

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

    /**
     * Returns the stored list itself, and HomeFragment clears, appends to and removes from it
     * through this getter.
     */
    public List<DriverOrdersBean> getDriverOrders() {
        return DriverOrders;
    }

    public void setDriverOrders(List<DriverOrdersBean> DriverOrders) {
        this.DriverOrders = DriverOrders;
    }

    /**
     * Declared static, so an order can be created without an enclosing ResponseOrder.
     */
    public static class DriverOrdersBean {
        /**
         * Filled in by HomeFragment through setDistance from the distance-matrix answer rather
         * than from the orders answer. Until that happens it stays null, and the row shows it as
         * empty.
         */
        private String distance;
        /**
         * Sent as the "RequestLogId" extra when a row opens OrderDetails.
         */
        private String RequestLogId;
        /**
         * The last real order's value is sent as LoadFrom when the next page is requested.
         */
        private String RequestId;
        private String RequestDate;
        private String LogDate;
        /**
         * Shown with the currency text appended, and never parsed as a number.
         */
        private String Total;
        private String StatusId;
        private String StatusName;
        /**
         * Passed to Color.parseColor to tint the status view, so it has to be a colour string that
         * method can parse.
         */
        private String StatusColor;
        private String BranchId;
        private String BranchName;
        /**
         * Joined with the longitude as "lat,lng" to build the destination list.
         */
        private String BranchLatitude;
        private String BranchLongitude;
        private String BranchAddress;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getRequestLogId() {
            return RequestLogId;
        }

        public void setRequestLogId(String RequestLogId) {
            this.RequestLogId = RequestLogId;
        }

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

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }

        public String getStatusId() {
            return StatusId;
        }

        public void setStatusId(String StatusId) {
            this.StatusId = StatusId;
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

        public String getBranchId() {
            return BranchId;
        }

        public void setBranchId(String BranchId) {
            this.BranchId = BranchId;
        }

        public String getBranchName() {
            return BranchName;
        }

        public void setBranchName(String BranchName) {
            this.BranchName = BranchName;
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

        public String getBranchAddress() {
            return BranchAddress;
        }

        public void setBranchAddress(String BranchAddress) {
            this.BranchAddress = BranchAddress;
        }
    }
}
