/*
 * Same fields and accessors as ReqChooseTrip plus one extra Data object, held in a separate
 * Serializable class rather than a subclass.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqChooseTripWithExternalData implements Serializable {

    /**
     * Serializing this object also writes data, tracks, trips, discount_data and track_data, so
     * each of those types must be Serializable whenever its field is non-null.
     */
    private Data data;
    private ReqTracks tracks;
    private ReqTrips trips;
    /**
     * As in ReqChooseTrip, the field name Prices doubles as the name of the element type.
     */
    private ArrayList<Prices> Prices;
    private DiscountData discount_data;
    private TrackData track_data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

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
