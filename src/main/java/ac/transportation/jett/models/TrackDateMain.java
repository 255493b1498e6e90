/*
 * The answer of GetReturnTrips and getPassengersPrograms: track details plus the trips grouped by
 * date in tracks.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.List;

public class TrackDateMain implements Serializable {

    private TrackData track_data;
    private List<Tracks> tracks;

    public TrackData getTrack_data() {
        return track_data;
    }

    public List<Tracks> getTracks() {
        return tracks;
    }
}
