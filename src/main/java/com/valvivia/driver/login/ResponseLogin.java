/*
 * The driver record from the sign-in answer, reached through getDriverInfo. A key missing from the
 * JSON leaves its field, and its getter's result, null.
 */
package com.valvivia.driver.login;

/**
 * Gson model for the sign-in response; field names match the JSON keys.
 */
public class ResponseLogin {

    /**
     * Null when the answer carries no DriverInfo object.
     */
    private DriverInfoBean DriverInfo;

    public DriverInfoBean getDriverInfo() {
        return DriverInfo;
    }

    public static class DriverInfoBean {
        private String ID;
        private String Name;
        private String Email;
        private String Image;
        private String Phone;

        public String getID() {
            return ID;
        }

        public String getName() {
            return Name;
        }

        public String getEmail() {
            return Email;
        }

        public String getImage() {
            return Image;
        }

        public String getPhone() {
            return Phone;
        }
    }
}
