/*
 * Collects the reply that PaymentService builds, exec code and hash flag included, as a string map
 * readable by key or whole.
 */
package com.zalvitec.stspayment.Payment;

import java.util.HashMap;
import java.util.Map;

public class PaymentResponse {

    private Map<String, String> response = new HashMap<>();

    public String get(String key) {
        return response.get(key);
    }

    public Map<String, String> getResponse() {
        return response;
    }

    public void addResponse(String key, String value) {
        response.put(key, value);
    }
}
