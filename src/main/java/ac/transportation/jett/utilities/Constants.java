package ac.transportation.jett.utilities;

public class Constants {

    public static final String EN = "en";
    public static final String AR = "ar";

    // Preference keys
    public static final String LANGUAGE = "LANGUAGE";
    public static final String SESSION_ID = "SESSION_ID";
    public static final String SESSION_ID_RETURN = "SESSION_ID_RETURN";
    public static final String TRANSACTION_ID = "TRANSACTION_ID";
    public static final String GOOGLE_REG_TOKEN = "GOOGLE_REG_TOKEN";
    public static final String PUBLIC_IP_ADDRESS = "PUBLIC_IP_ADDRESS";

    // Basic credentials of the notification server
    public static final String USERNAME_NOTIFICATION = "jett_app";
    public static final String PASSWORD_NOTIFICATION = "jett_notify";

    // Bundle key: true while the outbound trip is being booked
    public static final String TRIP_NUMBER = "TRIP_NUMBER";
}
