/*
 * Holds what an approve call sends: request parameters kept in insertion order, a separate key map
 * for authentication values, generic key-value settings and the payment type. Each getter returns
 * the live map, so entries put through it or through add and addGeneric land in the same storage.
 */
package com.zalvitec.stspayment.Approve;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApproveRequest {

    private Map<String, String> genericKeyValue = new HashMap<>();
    private Map<String, String> secKey = new HashMap<>();
    private Map<String, String> parameters = new LinkedHashMap<>();
    private String paymentType;
    private boolean logging;

    public Map<String, String> getGenericKeyValue() {
        return genericKeyValue;
    }

    public void addGeneric(String key, String value) {
        genericKeyValue.put(key, value);
    }

    public Map<String, String> getSecKey() {
        return secKey;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public boolean getLogging() {
        return logging;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public void add(String name, String value) {
        parameters.put(name, value);
    }
}
