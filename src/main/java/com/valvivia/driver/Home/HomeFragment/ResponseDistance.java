package com.valvivia.driver.Home.HomeFragment;

import java.util.List;

/**
 * Gson model for the Distance Matrix answer; field names match its JSON keys.
 */
public class ResponseDistance {

    /**
     * One row per origin, each with one element per destination, in request order.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private List<ElementsBean> elements;

        public List<ElementsBean> getElements() {
            return elements;
        }
    }

    public static class ElementsBean {
        /**
         * Gson leaves this null when the element has no distance key.
         */
        private DistanceBean distance;

        public DistanceBean getDistance() {
            return distance;
        }
    }

    public static class DistanceBean {
        /**
         * Readable distance, such as "3.2 km".
         */
        private String text;

        public String getText() {
            return text;
        }
    }
}
