/*
 * Serializable aggregate that groups a ReqTracks, a ReqTrips, a list of Prices, a DiscountData and
 * a TrackData in one object, each reachable through its own getter and setter.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqChooseTrip implements Serializable {

    private ReqTracks tracks;
    private ReqTrips trips;
    /**
     * The field shares its name with the Prices type: inside ArrayList<Prices> the name resolves
     * as a type, while in the setter Prices = prices assigns this field.
     */
    private ArrayList<Prices> Prices;
    private DiscountData discount_data;
    private TrackData track_data;

    public ReqTracks getTracks() {
        return tracks;
    }

    public void setTracks(ReqTracks tracks) {
        this.tracks = tracks;
    }

    public ArrayList<Prices> getPrices() {
        return Prices;
    }

    public void setPrices(ArrayList<Prices> prices) {
        Prices = prices;
    }

    public DiscountData getDiscount_data() {
        return discount_data;
    }

    public void setDiscount_data(DiscountData discount_data) {
        this.discount_data = discount_data;
    }

    public TrackData getTrack_data() {
        return track_data;
    }

    public void setTrack_data(TrackData track_data) {
        this.track_data = track_data;
    }

    public ReqTrips getTrips() {
        return trips;
    }

    public void setTrips(ReqTrips trips) {
        this.trips = trips;
    }
}
