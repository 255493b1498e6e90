/*
 * Carries one track's details as plain Strings: the adult, child, disabled and vip_bus values, a
 * type, a pickup point, a track id, and source and destination names in English and Arabic. It has
 * no logic; the getters and setters pass values through unchanged, and being Serializable it can
 * be passed whole by Java serialization. Field names use snake_case with no annotations, so a Gson
 * mapping reads JSON keys spelled exactly like the fields.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one and breaks reading bytes serialized before.
 */
public class TrackData implements Serializable{


    /**
     * These values are Strings, so any numeric use needs a parse by the caller, and a missing key
     * leaves them null.
     */
    private String adult;
    private String child;
    private String source_name_en;
    private String source_name_ar;
    private String destination_name_en;
    private String destination_name_ar;
    private String track_id;
    private String disabled;
    /**
     * Flag held as text; callers compare it as a String.
     */
    private String vip_bus;
    private String type;
    private String pickup_point;



    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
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

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getVip_bus() {
        return vip_bus;
    }

    public void setVip_bus(String vip_bus) {
        this.vip_bus = vip_bus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPickup_point() {
        return pickup_point;
    }

    public void setPickup_point(String pickup_point) {
        this.pickup_point = pickup_point;
    }
}
