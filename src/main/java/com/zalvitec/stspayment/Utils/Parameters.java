/*
 * Holds only compile-time constants (string keys, status codes and file names) with no state or
 * behaviour, so callers match against these exact values.
 */
package com.zalvitec.stspayment.Utils;

public class Parameters {

    /**
     * The codes are strings, not ints, so they must be compared with equals; "1" and "01" do not
     * match.
     */
    public static final String EXEC_CODE_ONE = "1";
    public static final String EXEC_CODE_TWO = "2";
    public static final String EXEC_CODE_THREE = "3";
    public static final String EXEC_CODE_FOUR = "4";
    public static final String EXEC_CODE_FIVE = "5";
    public static final String EXEC_CODE_SIX = "6";
    public static final String EXEC_CODE_ZERO ="0";
    public static final String EXEC_CODE = "execCode";


    //Url constants
    public static final String PAYMENT_URL = "PaymentURL";
    /**
     * These are key names under which the URLs are looked up, not the URLs themselves.
     */
    public static final String MERCHANT_AUTHENTICATION_URL = "MerchantAuthenticationTokenFetchURL";
    public static final String APPROVE_URL = "ApproveURL";
    public static final String REFUND_URL = "RefundURL";
    public static final String INQUIRY_URL = "InquiryURL";


    //response constants
    public static final String RESPONSE = "Response.";
    /**
     * Unlike the keys that start with the RESPONSE prefix, this key has no prefix.
     */
    public static final String BYPASS_SECURE_HASH_VALIDATION = "ByPassSecureHashValidationForResponse";
    /**
     * Kept as a string, so a numeric -1001 has to be turned into text before it can be compared
     * with this value.
     */
    public static final String TIME_OUT_ERROR = "-1001";


    //Payment
    public static final String SMART_ROUTE_VALUE = "smartRoute";
    public static final String EZ_CONNECT_VALUE = "EzConnect";
    public static final String PAYMENT_METHOD = "PaymentMethod";
    public static final String PAYMENT_METHOD_ONE = "1";
    public static final String PAYMENT_METHOD_TWO = "2";
    public static final String SECURE_HASH  ="SecureHash";
    public static final String AUTHENTICATION_TOKEN = "AuthenticationToken";


    //SMART ROUTE
    public static final String SMART_ROUTE_SUCCESS = "00000";
    /**
     * Equals RESPONSE plus "StatusCode"; the success code above is five zeros, while
     * EZ_CONNECT_SUCCESS is four, so the two cannot be swapped.
     */
    public static final String SMART_ROUTE_RESPONSE_STATUS = "Response.StatusCode";
    public static final String SMART_ROUTE_STATUS_DESCRIPTION = "StatusDescription";

    //EZ_CONNECT
    public static final String EZ_CONNECT_SUCCESS = "0000";
    /**
     * Same value as EZ_CONNECT_RESPONSE_STATUS_MESSAGE, so either name reads the same key.
     */
    public static final String EZ_CONNECT_STATUS_MESSAGE = "StatusMessage";
    public static final String EZ_CONNECT_MISSING_CODE = "Response.EZConnectRequestStatus";

    public static final String MATCHED_VALUE = "M";
    public static final String NOT_MATCHED_VALUE ="N";
    /**
     * NOT_MATCHED_VALUE and N_VALUE are both "N", so a check against one also matches the other.
     */
    public static final String N_VALUE = "N";
    public static final String Y_VALUE = "Y";

    public static final String EZ_CONNECT_RESPONSE_STATUS = "Response.Status";
    public static final String EZ_CONNECT_RESPONSE_STATUS_MESSAGE = "StatusMessage";
    public static final String EZ_CONNECT_RESPONSE_ORIGINAL_STATUS_MESSAGE = "OriginalStatusMessage";

    /**
     * The "_1" suffix keeps this key apart from EZ_CONNECT_RESPONSE_STATUS, so both can sit in one
     * map.
     */
    public static final String EZ_CONNECT_RESPONSE_STATUS_ONE = "Response.Status_1";
    public static final String EZ_CONNECT_RESPONSE_STATUS_MESSAGE_ONE = "StatusMessage_1";

    public static final int NUMERIC_ZERO = 0;
    /**
     * These are bare file names with no directory, so the code that opens them decides where they
     * are found.
     */
    public static final String EXCLUDED_PARAMETER_FROM_SECURE_HASH_FILE = "ExcludedParametersFromSecureHash.txt";
    public static final String GENERIC_FILE = "Generic.txt";
    public static final String PARAMETER_TO_ENCRYPT_FILE = "ParametersToEncrypt.txt";
    public static final String PARAMETER_TO_ENCODE_FILE ="ParametersToEncode.txt";
    public static final String PARAMETER_TO_ENCODE_FOR_SECURE_HASH_FILE ="ParametersToEncodeForSecureHash.txt";
    /**
     * Equals RESPONSE + SECURE_HASH, that is "Response." + "SecureHash".
     */
    public static final String RESPONSE_SECURE_HASH = "Response.SecureHash";
    public static final String RESPONSE_HASH_MATCH  ="ResponseHashMatch";
    public static final String RESPONSE_GATEWAY_STATUS_DESCRIPTION = "GatewayStatusDescription";
}
