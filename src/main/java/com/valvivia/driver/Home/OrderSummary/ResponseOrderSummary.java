/*
 * Holds the order summary reply as Gson parses it: a success flag, response code and message, plus
 * one object each for completed and uncompleted orders. Each of those objects has a Count and a
 * Total kept as strings, which OrderSummary shows directly and compares with "0".
 */
package com.valvivia.driver.Home.OrderSummary;

public class ResponseOrderSummary {

    private boolean success;
    private int responseCode;
    private String responseMessage;
    /**
     * The capitalised field names double as the JSON keys, so renaming these fields breaks parsing
     * unless a serialized-name mapping is added.
     */
    private CompletedBean Completed;
    private UnCompletedBean Un_Completed;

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

    public CompletedBean getCompleted() {
        return Completed;
    }

    public void setCompleted(CompletedBean Completed) {
        this.Completed = Completed;
    }

    public UnCompletedBean getUn_Completed() {
        return Un_Completed;
    }

    public void setUn_Completed(UnCompletedBean Un_Completed) {
        this.Un_Completed = Un_Completed;
    }

    /**
     * The two nested types have the same shape; Count and Total stay as strings so they can be set
     * as text without conversion.
     */
    public static class CompletedBean {

        private String Count;
        private String Total;

        public String getCount() {
            return Count;
        }

        public void setCount(String Count) {
            this.Count = Count;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }
    }

    public static class UnCompletedBean {

        private String Count;
        private String Total;

        public String getCount() {
            return Count;
        }

        public void setCount(String Count) {
            this.Count = Count;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }
    }
}
