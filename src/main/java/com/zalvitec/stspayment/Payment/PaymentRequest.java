/*
 * Holds what PaymentService sends: parameters in insertion order, which sets their order in the
 * posted query, the payment type it checks, and the key map it reads the token from.
 */
package com.zalvitec.stspayment.Payment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PaymentRequest {

    private Map<String, String> secKey = new HashMap<>();
    private Map<String, String> parameters = new LinkedHashMap<>();
    private String paymentType;

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * PaymentService looks the token up under Parameters.AUTHENTICATION_TOKEN, so that is the key
     * to store it under.
     */
    public void setPaymentAuthenticationToken(String key, String value) {
        secKey.put(key, value);
    }

    public Map<String, String> getSecKey() {
        return secKey;
    }

    public void add(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
