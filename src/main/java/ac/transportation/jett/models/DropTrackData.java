/*
 * Serializable holder for a track_id and for source and destination names, each in an _en and an
 * _ar variant, all kept as Strings with plain accessors.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class DropTrackData implements Serializable {
    /**
     * The getters do no fallback between the _en and _ar variants, so an unset variant reads as
     * null even when the other one is set.
     */
    private String destination_name_en;
    private String destination_name_ar;
    private String source_name_en;
    private String source_name_ar;
    /**
     * track_id is held as text; callers that need a number must parse it themselves.
     */
    private String track_id;

    public String getDestination_name_en() {
        return destination_name_en;
    }

    public void setDestination_name_en(String destination_name_en) {
        this.destination_name_en = destination_name_en;
    }

    public String getDestination_name_ar() {
        return destination_name_ar;
    }

    public void setDestination_name_ar(String destination_name_ar) {
        this.destination_name_ar = destination_name_ar;
    }

    public String getSource_name_en() {
        return source_name_en;
    }

    public void setSource_name_en(String source_name_en) {
        this.source_name_en = source_name_en;
    }

    public String getSource_name_ar() {
        return source_name_ar;
    }

    public void setSource_name_ar(String source_name_ar) {
        this.source_name_ar = source_name_ar;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }
}
