/*
 * Collects the reply of an approve call as a string map that callers fill through addResponse and
 * read whole.
 */
package com.zalvitec.stspayment.Approve;

import java.util.HashMap;
import java.util.Map;

public class ApproveResponse {

    private Map<String, String> response = new HashMap<>();

    public Map<String, String> getResponse() {
        return response;
    }

    public void addResponse(String key, String value) {
        response.put(key, value);
    }
}
