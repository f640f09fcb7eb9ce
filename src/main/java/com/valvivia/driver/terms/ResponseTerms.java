package com.valvivia.driver.terms;

import java.util.List;

/**
 * Gson model for the terms response; field names match the JSON keys.
 */
public class ResponseTerms {

    /**
     * The underscored, capitalized name is the JSON key; renamed, Gson leaves the list null.
     */
    private List<TermsConditionsBean> Terms_Conditions;

    public List<TermsConditionsBean> getTerms_Conditions() {
        return Terms_Conditions;
    }

    public static class TermsConditionsBean {
        /**
         * The terms as HTML.
         */
        private String Value;

        public String getValue() {
            return Value;
        }
    }
}
