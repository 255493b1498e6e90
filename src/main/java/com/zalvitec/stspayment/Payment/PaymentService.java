/*
 * Runs one payment: it checks the network and the asset configuration, settles on an
 * authentication token, posts the signed parameters through SmartApprovePayment and turns the
 * reply into a PaymentResponse with an exec code and a hash-match flag. process drives every step,
 * and isConfigured loads the generic settings the later steps read, so it must run first.
 * SmartApprovePayment's static reply map and time-out list are cleared before each post and read
 * after it. fail never replaces an exec code already set, so the earliest failure is reported.
 */
package com.zalvitec.stspayment.Payment;

import android.content.Context;
import android.text.TextUtils;

import com.zalvitec.stspayment.StsSdk.PaymentGatway.SmartApprovePayment;
import com.zalvitec.stspayment.Utils.Parameters;
import com.zalvitec.stspayment.Utils.Utility;

import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * The payment sibling of ApproveService: the same steps and execCodes, posting to PaymentURL.
 */
public class PaymentService {

    private Context context;
    private String authenticationToken = "";
    private PaymentRequest req = new PaymentRequest();
    private Map<String, String> generic;
    private Utility utility;
    private PaymentResponse response;

    public PaymentService(Context context) {
        this.context = context;
    }

    public PaymentResponse process(PaymentRequest paymentRequest) {

        // Each call resets response, utility and the token, so nothing from an earlier call on the
        // same instance leaks into this one.
        req = paymentRequest;
        response = new PaymentResponse();
        utility = new Utility(context);
        authenticationToken = "";

        if (!utility.isNetworkAvailable()) {
            fail(Parameters.EXEC_CODE_ONE);
        } else if (!isConfigured()) {
            fail(Parameters.EXEC_CODE_FOUR);
        } else {

            String authenticationTokenFromRequest = req.getSecKey().get(Parameters.AUTHENTICATION_TOKEN);
            String authenticationTokenFetched = "";

            // A fetch failure does not stop the flow: the exec code becomes EXEC_CODE_THREE, but a
            // token given in the request can still be used, and fail keeps that earlier code.
            try {
                authenticationTokenFetched = utility.fetchAuthenticationToken(generic.get(Parameters.MERCHANT_AUTHENTICATION_URL));
            } catch (InterruptedException | ExecutionException e) {
                fail(Parameters.EXEC_CODE_THREE);
            }

            //the fetched token comes first, then the one sent in the request
            if (!TextUtils.isEmpty(authenticationTokenFetched)) {
                authenticationToken = authenticationTokenFetched;
            } else if (!TextUtils.isEmpty(authenticationTokenFromRequest)) {
                authenticationToken = authenticationTokenFromRequest;
            }

            // Example: an empty fetched token and none in the request give EXEC_CODE_FIVE; a token
            // with a payment type other than Parameters.SMART_ROUTE_VALUE gives EXEC_CODE_SIX.
            if (TextUtils.isEmpty(authenticationToken)) {
                fail(Parameters.EXEC_CODE_FIVE);
            } else if (!Parameters.SMART_ROUTE_VALUE.equals(req.getPaymentType())) {
                fail(Parameters.EXEC_CODE_SIX);
            } else {

                // Both collections are static and shared, so they are emptied first; otherwise an
                // earlier reply or time-out would be read as this one.
                SmartApprovePayment.approveResSm.clear();
                SmartApprovePayment.timeOutList.clear();

                sendDataToServer();
                secureHashValidation();

                Map<String, String> reply = SmartApprovePayment.approveResSm;
                // A time-out wins over everything: the exec code is overwritten with EXEC_CODE_TWO
                // and the hash flag with MATCHED_VALUE, whatever validation recorded.
                if (!SmartApprovePayment.timeOutList.isEmpty()) {
                    response.addResponse(Parameters.EXEC_CODE, Parameters.EXEC_CODE_TWO);
                    response.addResponse(Parameters.RESPONSE_HASH_MATCH, Parameters.MATCHED_VALUE);
                } else if (!response.getResponse().containsKey(Parameters.EXEC_CODE) && !reply.isEmpty() && !reply.containsKey("")) {
                    // Reached only with no exec code yet and a parsed reply, since
                    // SmartApprovePayment marks an unreadable or failed reply with the key ""; the
                    // reply's pairs are then copied in.
                    response.addResponse(Parameters.EXEC_CODE, Parameters.EXEC_CODE_ZERO);
                    for (Map.Entry<String, String> entry : reply.entrySet()) {
                        response.addResponse(entry.getKey(), entry.getValue());
                    }
                } else {
                    fail(Parameters.EXEC_CODE_ONE);
                }
            }
        }

        return response;
    }

    /**
     * Loads generic as a side effect. Every asset list must exist and the generic file must give
     * non-empty values for the bypass flag and the payment URL; the merchant authentication URL is
     * not checked here.
     */
    private boolean isConfigured() {
        generic = utility.readGenericFile();
        return generic != null && utility.readWordExcludedParameterFromSecureHash() != null
                && utility.readWordParameterToEncodeForSecureHash() != null
                && utility.readWordsFromParameterToEncode() != null
                && !TextUtils.isEmpty(generic.get(Parameters.BYPASS_SECURE_HASH_VALIDATION))
                && !TextUtils.isEmpty(generic.get(Parameters.PAYMENT_URL));
    }

    /**
     * Sets MATCHED_VALUE as the hash flag along with the exec code, but only while no exec code is
     * present.
     */
    private void fail(String execCode) {
        if (!response.getResponse().containsKey(Parameters.EXEC_CODE)) {
            response.addResponse(Parameters.EXEC_CODE, execCode);
            response.addResponse(Parameters.RESPONSE_HASH_MATCH, Parameters.MATCHED_VALUE);
        }
    }

    private void sendDataToServer() {
        try {
            // Any exception while hashing, building the query or posting is reported as
            // EXEC_CODE_THREE.
            String secureHash = utility.secureHashForRequest(authenticationToken, req.getParameters());
            SmartApprovePayment.sendRequest(context, authenticationToken,
                    utility.requestQuery(secureHash, req.getParameters()), generic.get(Parameters.PAYMENT_URL));
        } catch (Exception e) {
            fail(Parameters.EXEC_CODE_THREE);
        }
    }

    /**
     * As in ApproveService: unless bypassed, a reply carrying Response.SecureHash must match the
     * hash of its own values, and a successful reply must carry one.
     */
    private void secureHashValidation() {
        try {
            Map<String, String> reply = SmartApprovePayment.approveResSm;
            // Y_VALUE records a match without checking and N_VALUE checks the reply; any other
            // value records no hash flag.
            String byPass = generic.get(Parameters.BYPASS_SECURE_HASH_VALIDATION);
            if (Parameters.Y_VALUE.equals(byPass)) {
                response.addResponse(Parameters.RESPONSE_HASH_MATCH, Parameters.MATCHED_VALUE);
            } else if (Parameters.N_VALUE.equals(byPass)) {
                String receivedHash = reply.get(Parameters.RESPONSE_SECURE_HASH);
                boolean matched = !reply.isEmpty() && !reply.containsKey("") && (receivedHash != null
                        ? receivedHash.equals(utility.secureHashForResponse(authenticationToken, reply))
                        : !Parameters.SMART_ROUTE_SUCCESS.equals(reply.get(Parameters.SMART_ROUTE_RESPONSE_STATUS)));
                response.addResponse(Parameters.RESPONSE_HASH_MATCH, matched ? Parameters.MATCHED_VALUE : Parameters.NOT_MATCHED_VALUE);
            }
        } catch (Exception e) {
            if (!response.getResponse().containsKey(Parameters.EXEC_CODE)) {
                response.addResponse(Parameters.EXEC_CODE, Parameters.EXEC_CODE_THREE);
            }
            response.addResponse(Parameters.RESPONSE_HASH_MATCH, Parameters.NOT_MATCHED_VALUE);
        }
    }
}
