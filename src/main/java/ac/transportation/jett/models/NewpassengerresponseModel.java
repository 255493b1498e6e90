/*
 * The answer of getPassengers: whether the passengers were accepted, the server's message, and
 * trip_path. Gson maps each JSON key through its @SerializedName.
 */
package ac.transportation.jett.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewpassengerresponseModel {

    /**
     * Primitive, so a missing status key reads as false.
     */
    @SerializedName("status")
    @Expose
    private boolean status;
    /**
     * "round-trip" while the return leg is still to be booked.
     */
    @SerializedName("trip_path")
    @Expose
    private String tripPath;
    @SerializedName("message")
    @Expose
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getTripPath() {
        return tripPath;
    }

    public String getMessage() {
        return message;
    }
}
