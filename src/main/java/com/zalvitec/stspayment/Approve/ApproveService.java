/*
 * Runs one approve request and reports the outcome as an ApproveResponse map keyed by "execCode"
 * and "ResponseHashMatch". It checks the network, loads key=value settings from the bundled
 * Generic.txt asset into the request, and picks an authentication token, preferring one fetched
 * from a merchant URL over one carried in the request. For the "smartRoute" payment type it sends
 * a signed query to the ApproveURL and then checks the reply's secure hash. The reply and any
 * timeouts are read from static SmartApprovePayment fields that process clears before sending, so
 * concurrent calls share that state. The private helpers read the req, response, utility and token
 * fields that process sets first.
 */
package com.zalvitec.stspayment.Approve;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalvitec.stspayment.StsSdk.PaymentGatway.SmartApprovePayment;
import com.zalvitec.stspayment.Utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * An instance may be reused; each process call replaces the request, response, utility and token
 * before doing any work.
 */
public class ApproveService {

    private Context context;
    /**
     * An empty value means no token was chosen; process sends nothing unless this is non-empty.
     */
    private String authenticationToken = "";
    /**
     * Replaced by the caller's request at the start of process; readGenericFile and GetMerchantUrl
     * write to and read from this object.
     */
    private ApproveRequest req = new ApproveRequest();
    private Utility utility;
    /**
     * Built fresh for each process call and returned from it; every helper adds its failure codes
     * here.
     */
    private ApproveResponse response;

    public ApproveService(Context context) {
        this.context = context;
    }

    /**
     * Most branches add execCode only when none is recorded yet, so the first failure usually
     * stands: 1 no network or no result, 2 timeout, 3 exception, 4 incomplete configuration, 5 no
     * token, 6 payment type other than smartRoute, 0 success with the reply's pairs copied in.
     * "ResponseHashMatch" is "M" alongside most failure codes, so it only means a verified hash
     * when read together with execCode 0.
     */
    public ApproveResponse process(ApproveRequest approveRequest) {

        req = approveRequest;
        response = new ApproveResponse();
        utility = new Utility(context);
        // Reset so a token chosen by an earlier call on this instance cannot be reused when this
        // call finds none.
        authenticationToken = "";

        //check network
        boolean isNetworkAvailable = utility.isNetworkAvailable();

        if (isNetworkAvailable) {

            // readGenericFile must come first in this chain, because it fills the request's
            // generic map that the later checks read for ByPassSecureHashValidationForResponse and
            // ApproveURL. Short-circuiting stops at the first failing test, and any failure leads
            // to execCode 4, unless readGenericFile already recorded 3 or 4.
            if (readGenericFile() != null && utility.readWordExcludedParameterFromSecureHash() != null
                    && utility.readWordParameterToEncodeForSecureHash() != null &&
                    utility.readWordsFromParameterToEncode() != null &&
                    req.getGenericKeyValue().containsKey("ByPassSecureHashValidationForResponse") &&
                    !req.getGenericKeyValue().get("ByPassSecureHashValidationForResponse").isEmpty() &&
                    req.getGenericKeyValue().get("ApproveURL") != null &&
                    req.getGenericKeyValue().containsKey("ApproveURL") &&
                    !req.getGenericKeyValue().get("ApproveURL").isEmpty()) {

                // Both candidates start empty, so a failed fetch leaves the fetched value empty
                // and lets the request's token be used instead.
                String getAuthenticationTokenFromRequest = "";
                String getAuthenticationTokenFetchURLResponse = "";

                //get authentication token from request if sent
                try {
                    getAuthenticationTokenFromRequest = req.getSecKey().get("AuthenticationToken");
                    System.out.println("Authentication token from request: "
                            + (getAuthenticationTokenFromRequest != null && !getAuthenticationTokenFromRequest.isEmpty() ? "present" : "missing"));
                    //fetch the authentication token
                    getAuthenticationTokenFetchURLResponse = new GetMerchantUrl().execute().get();
                    // get() blocks this thread until GetMerchantUrl finishes, and that task
                    // returns an empty string when the URL is missing, malformed or unreadable.
                    System.out.println("Authentication token from resource file: "
                            + (getAuthenticationTokenFetchURLResponse != null && !getAuthenticationTokenFetchURLResponse.isEmpty() ? "present" : "missing"));
                } catch (InterruptedException e) {
                    // Processing continues after recording execCode 3, so a token from the request
                    // can still be used; the 3 then stays because the success path only writes 0
                    // when no execCode exists.
                    if (!response.getResponse().containsKey("execCode")) {
                        response.addResponse("execCode", "3");
                        response.addResponse("ResponseHashMatch", "M");
                    }
                    if (req.getLogging()) {
                        Log.d("Error", e.toString());
                    }

                } catch (ExecutionException e) {

                    if (!response.getResponse().containsKey("execCode")) {
                        response.addResponse("execCode", "3");
                        response.addResponse("ResponseHashMatch", "M");
                    }

                    if (req.getLogging()) {
                        Log.d("Error", e.toString());
                    }

                }

                //select which authentication token use
                if (getAuthenticationTokenFetchURLResponse != null && !getAuthenticationTokenFetchURLResponse.isEmpty()) {

                    //use authentication token fetched from the merchant URL
                    authenticationToken = getAuthenticationTokenFetchURLResponse;

                } else if (getAuthenticationTokenFromRequest != null && !getAuthenticationTokenFromRequest.isEmpty()) {

                    //use authentication token from request
                    authenticationToken = getAuthenticationTokenFromRequest;

                }

                // Example: fetched "abc" and request "xyz" give "abc"; fetched "" and request
                // "xyz" give "xyz"; if both are empty, execCode 5 is recorded below.
                if (authenticationToken != null && !authenticationToken.isEmpty()) {

                    try {

                        // Sending must come before validation, because secureHashValidation reads
                        // SmartApprovePayment.approveResSm as the send left it.
                        if (req.getPaymentType() != null && req.getPaymentType().equals("smartRoute")) {

                            //Clear Static values
                            if (SmartApprovePayment.approveResSm != null) {

                                // Clearing the shared static results keeps a previous call's reply
                                // or timeouts from being read as this call's outcome.
                                SmartApprovePayment.approveResSm.clear();

                            }

                            if (SmartApprovePayment.timeOutList != null) {

                                SmartApprovePayment.timeOutList.clear();

                            }

                            //Send request data to server.
                            sendDataToServer();

                            //validate the response secure hash
                            secureHashValidation();


                        }else{

                            // Any other payment type sends nothing and records 6.
                            if (!response.getResponse().containsKey("execCode")){

                                response.addResponse("execCode","6");
                                response.addResponse("ResponseHashMatch","M");

                            }

                        }

                        try {

                            if (req.getPaymentType().equals("smartRoute")) {

                                // A non-empty timeout list overwrites any recorded execCode with
                                // 2. Otherwise the reply is copied only if no execCode exists yet
                                // and the map is non-empty with no empty-string key; failing that,
                                // 1 is recorded.
                                if (SmartApprovePayment.timeOutList != null && SmartApprovePayment.timeOutList.size() != 0){

                                    response.addResponse("execCode", "2");
                                    response.addResponse("ResponseHashMatch","M");

                                }else {

                                    if (!response.getResponse().containsKey("execCode") && SmartApprovePayment.approveResSm != null && !SmartApprovePayment.approveResSm.containsKey("") && SmartApprovePayment.approveResSm.size() != 0) {

                                        response.addResponse("execCode", "0");

                                        // Each returned pair is added to the response as it
                                        // stands, next to execCode 0 and whatever
                                        // ResponseHashMatch validation wrote.
                                        Set approveParams = SmartApprovePayment.approveResSm.entrySet();
                                        Iterator it = approveParams.iterator();

                                        while (it.hasNext()) {

                                            Map.Entry approveResParam = (Map.Entry) it.next();

                                            String key = (String) approveResParam.getKey();
                                            String value = (String) approveResParam.getValue();

                                            response.addResponse(key, value);

                                        }

                                    } else {

                                        if (!response.getResponse().containsKey("execCode")) {
                                            response.addResponse("execCode", "1");
                                            response.addResponse("ResponseHashMatch", "M");

                                        }

                                    }

                                }

                            }

                        } catch (Exception exception) {

                            // An exception while reading the results, such as a null payment type,
                            // is reported as 3 only if nothing else was recorded.
                            if (!response.getResponse().containsKey("execCode")){
                                response.addResponse("execCode", "3");
                                response.addResponse("ResponseHashMatch","M");
                            }

                            if (req.getLogging()){
                                Log.d("Error",exception.toString());
                            }
                        }

                    } catch (Exception e) {

                        if (!response.getResponse().containsKey("execCode")){
                            response.addResponse("execCode","3");
                            response.addResponse("ResponseHashMatch","M");
                        }

                        if (req.getLogging()) {
                            Log.d("Error", e.toString());
                        }
                    }

                } else {

                    if (!response.getResponse().containsKey("execCode")){

                        response.addResponse("execCode", "5");
                        response.addResponse("ResponseHashMatch","M");

                    }

                }

            }else{

                if (!response.getResponse().containsKey("execCode")){

                    response.addResponse("execCode", "4");
                    response.addResponse("ResponseHashMatch","M");

                }

            }

        } else {

            if (!response.getResponse().containsKey("execCode")){

                response.addResponse("execCode", "1");
                response.addResponse("ResponseHashMatch","M");

            }

        }

        System.out.println("Response object contain: " + response.getResponse().toString());

        return response;

    }

    /**
     * Checks only smartRoute replies. With the bypass flag "N", it recomputes the hash over the
     * reply map using the chosen token and compares it with Response.SecureHash, writing "N" on
     * mismatch and "M" on match. With "Y" it writes "M" at once. Any other flag value adds nothing
     * here.
     */
    private void secureHashValidation() {

        try {

            if (req.getPaymentType().equals("smartRoute")) {

                if (req.getGenericKeyValue().get("ByPassSecureHashValidationForResponse").equals("N")) {

                    // If the reply lacks Response.StatusCode, this equals call throws on the null
                    // value and control goes to the catch below instead of the else-if branch.
                    // With status "00000" but no Response.SecureHash, the comparison further down
                    // throws in the same way.
                    if (!SmartApprovePayment.approveResSm.containsKey("") &&
                            SmartApprovePayment.approveResSm.get("Response.StatusCode").equals("00000")) {

                        // The hash is computed over the whole reply map, which includes the
                        // received Response.SecureHash entry; utility decides which parameters
                        // take part.
                        String secureHash = utility.secureHashForResponse(authenticationToken, SmartApprovePayment.approveResSm);

                        System.out.println("Generated secureHash: " + secureHash);

                        String receivedHash = SmartApprovePayment.approveResSm.get("Response.SecureHash");

                        System.out.println("Received secureHash: " + receivedHash);
                        System.out.println("Message ID: " + SmartApprovePayment.approveResSm.get("Response.MessageID") +
                                " - transaction ID: " + SmartApprovePayment.approveResSm.get("Response.TransactionID") +
                                ", Generated secureHash: " + secureHash);
                        System.out.println("Message ID: " + SmartApprovePayment.approveResSm.get("Response.MessageID") +
                                " - transaction ID: " + SmartApprovePayment.approveResSm.get("Response.TransactionID") +
                                ", Received secureHash: " + receivedHash);

                        //compare secure hash
                        if (!receivedHash.equals(secureHash)) {

                            System.out.println("Received secure hash does not equal with generated secure hash");
                            response.addResponse("ResponseHashMatch", "N");

                        } else {

                            System.out.println("Received secureHash is equal with generated secureHash");

                            String responseStatusCode = SmartApprovePayment.approveResSm.get("Response.StatusCode");

                            System.out.println("Approve status: " + responseStatusCode);
                            response.addResponse("ResponseHashMatch", "M");

                        }

                    } else if (SmartApprovePayment.approveResSm != null &&
                            !SmartApprovePayment.approveResSm.containsKey("") && SmartApprovePayment.approveResSm.size() != 0) {

                        // For a non-success status, a reply without a hash counts as a match
                        // ("M"), while one with a hash is compared as in the success case.
                        if (SmartApprovePayment.approveResSm.containsKey("Response.SecureHash")) {

                            String secureHash = utility.secureHashForResponse(authenticationToken, SmartApprovePayment.approveResSm);

                            System.out.println("Generated secureHash: " + secureHash);

                            String receivedHash = SmartApprovePayment.approveResSm.get("Response.SecureHash");

                            System.out.println("Received secureHash: " + receivedHash);
                            System.out.println("Message ID: " + SmartApprovePayment.approveResSm.get("Response.MessageID") +
                                    " - transaction ID: " + SmartApprovePayment.approveResSm.get("Response.TransactionID") +
                                    ", Generated secureHash: " + secureHash);
                            System.out.println("Message ID: " + SmartApprovePayment.approveResSm.get("Response.MessageID") +
                                    " - transaction ID: " + SmartApprovePayment.approveResSm.get("Response.TransactionID") +
                                    ", Received secureHash: " + receivedHash);

                            //compare secure hash
                            if (!receivedHash.equals(secureHash)) {

                                System.out.println("Received secure hash does not equal with generated secure hash");
                                response.addResponse("ResponseHashMatch", "N");

                            } else {

                                System.out.println("Received secure hash is equal with generated secure hash");

                                String responseStatusCode = SmartApprovePayment.approveResSm.get("Response.StatusCode");

                                System.out.println("Approve status: " + responseStatusCode);
                                response.addResponse("ResponseHashMatch", "M");
                            }

                        } else {

                            response.addResponse("ResponseHashMatch", "M");

                        }

                    } else {

                        // An empty reply, or one with an empty-string key, is marked as a hash
                        // mismatch.
                        response.addResponse("ResponseHashMatch", "N");

                    }


                } else if (req.getGenericKeyValue().get("ByPassSecureHashValidationForResponse").
                        equals("Y")) {

                    response.addResponse("ResponseHashMatch", "M");

                }

            }

        } catch (Exception e) {

            // The mismatch flag is written even when an execCode already exists, so a failed check
            // always leaves "N".
            if (!response.getResponse().containsKey("execCode")) {
                response.addResponse("execCode", "3");
            }
            response.addResponse("ResponseHashMatch", "N");

            if (req.getLogging()) {
                Log.d("Error", e.toString());
            }

        }

    }

    /**
     * Signs the request parameters with the chosen token, builds the query from that hash and the
     * same parameters, and hands it to SmartApprovePayment.sendRequest with the ApproveURL taken
     * from the generic settings. Any exception is recorded as execCode 3 if none exists.
     */
    private void sendDataToServer() {

        //get ApproveURL
        String approveURL = (req.getGenericKeyValue().get("ApproveURL"));

        System.out.println("ApproveURL: " + approveURL);

        try {

            //Secure hash for the request
            String secureHash = utility.secureHashForRequest(authenticationToken, req.getParameters());

            System.out.println("SecureHash for request: " + secureHash);

            //request Query
            StringBuffer requestQuery = utility.requestQuery(secureHash, req.getParameters());

            System.out.println("RequestQuery for server: " + requestQuery);

            //send the parameters to server.
            SmartApprovePayment.sendRequest(context, authenticationToken, requestQuery, approveURL);

        } catch (Exception e) {
            if (!response.getResponse().containsKey("execCode")){
                response.addResponse("execCode", "3");
                response.addResponse("ResponseHashMatch","M");
            }

            if (req.getLogging()){
                Log.d("Error",e.toString());
            }
        }

    }

    /**
     * Returns the file's lines joined with no separator, or null if the asset cannot be opened or
     * read (execCode 4). process only tests the result for null, so an empty file passes as "".
     * Each line also becomes a generic entry on the request.
     */
    private String readGenericFile() {

        StringBuilder genericKeyValue = null;

        try {

            //read the generic file
            ArrayList<String> genericList = new ArrayList<>();
            BufferedReader genericReader = null;
            genericKeyValue = new StringBuilder();

            try {

                InputStream genericInput = context.getAssets().open("Generic.txt");
                genericReader = new BufferedReader(new InputStreamReader(genericInput, "UTF8"));

                String genericLine;

                // Every line is stored for parsing and also appended to the returned text, with
                // its line break dropped.
                while ((genericLine = genericReader.readLine()) != null) {
                    genericList.add(genericLine);
                    genericKeyValue.append(genericLine);
                }

                genericReader.close();

                //read and get key and the values
                for (String keyValueLine : genericList) {
                    String[] readerKeyValue = keyValueLine.split("=", 2);
                    String key = readerKeyValue[0].trim();
                    String value = "";

                    try {

                        value = readerKeyValue[1].trim();

                    } catch (IndexOutOfBoundsException ex) {

                        ex.printStackTrace();
                        // A line without '=' yields a single element, so reading index 1 throws;
                        // the key is then stored with an empty value, and the next statement
                        // stores it again with the still-empty value.
                        req.addGeneric(key, "");

                    }

                    req.addGeneric(key, value);

                }

                return genericKeyValue.toString();

            } catch (IndexOutOfBoundsException e) {

                response.addResponse("execCode", "3");
                response.addResponse("ResponseHashMatch", "M");

                if (req.getLogging()) {
                    Log.d("Error", e.toString());
                }

                return null;
            }

        } catch (IOException e){

            if (!response.getResponse().containsKey("execCode")){
                response.addResponse("execCode", "4");
                response.addResponse("ResponseHashMatch","M");
            }

            if (req.getLogging()){
                Log.d("Error",e.toString());
            }

        }

        return null;
    }

    /**
     * Fetches the token text from MerchantAuthenticationTokenFetchURL in the generic map on a
     * background thread; process waits for it with get().
     */
    private class GetMerchantUrl extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... strings) {

            URL getAuthenticationTokenFetchURL;
            String getAuthenticationTokenFetchURLResponse = "";

            try {

                // This reads the generic map that readGenericFile filled on the calling thread
                // before the task was started.
                getAuthenticationTokenFetchURL = new URL(req.getGenericKeyValue().get("MerchantAuthenticationTokenFetchURL"));

                //closed on every path, the stream of the connection with it
                try (BufferedReader getAuthenticationTokenBufferedReader = new BufferedReader(new InputStreamReader(getAuthenticationTokenFetchURL.openStream()))) {

                    String getAuthenticationTokenFetchURLInputLine;

                    while ((getAuthenticationTokenFetchURLInputLine=getAuthenticationTokenBufferedReader.readLine()) != null){

                        // Lines are joined without separators, so a multi-line body becomes one
                        // string, and an error partway through returns what was read so far.
                        getAuthenticationTokenFetchURLResponse += getAuthenticationTokenFetchURLInputLine;

                    }

                }

            } catch (MalformedURLException exception) {

                if (req.getLogging()) {
                    Log.d("Error", exception.toString());
                }

            } catch (IOException exception) {

                if (req.getLogging()) {
                    Log.d("Error", exception.toString());
                }

            }

            // Returns an empty string when opening the URL fails, because errors are only logged
            // and never rethrown.
            return getAuthenticationTokenFetchURLResponse;

        }

        /**
         * Does nothing beyond the base call; the result reaches process only through get().
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }
}
