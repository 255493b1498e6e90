/*
 * One date's group inside TrackDateMain's tracks list; date stays the text sent and trips keep the
 * JSON order.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.List;

/**
 * The trips of one date.
 */
public class Tracks implements Serializable {

    private String date;
    private List<Trips> trips;

    public String getDate() {
        return date;
    }

    public List<Trips> getTrips() {
        return trips;
    }
}
