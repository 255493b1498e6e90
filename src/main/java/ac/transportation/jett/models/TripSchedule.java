/*
 * Holds one schedule row as plain string fields: track and day text in _en and _ar variants,
 * morning and evening trip text, price and child price, and the enabled, deleted, deleted_by and
 * created_on values. It carries no mapping annotations, so a field-based mapper such as Gson
 * matches these exact snake_case field names as keys, and renaming a field changes the key it
 * reads.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class TripSchedule implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String tracks_en;
    private String tracks_ar;
    private String the_days_en;
    private String the_days_ar;
    private String morning_trips;
    private String evening_trips;
    /**
     * Prices are strings, so numeric use needs parsing, e.g. Double.parseDouble(getPrice()), which
     * throws NullPointerException on null and NumberFormatException on an empty string.
     */
    private String price;
    private String child_price;
    /**
     * enabled and deleted are strings rather than booleans; Boolean.parseBoolean returns true only
     * for "true" ignoring case, so a value such as "1" reads as false.
     */
    private String enabled;
    private String deleted;
    private String deleted_by;
    private String created_on;

    public String getTracks_en() {
        return tracks_en;
    }

    public void setTracks_en(String tracks_en) {
        this.tracks_en = tracks_en;
    }

    public String getTracks_ar() {
        return tracks_ar;
    }

    public void setTracks_ar(String tracks_ar) {
        this.tracks_ar = tracks_ar;
    }

    public String getThe_days_en() {
        return the_days_en;
    }

    public void setThe_days_en(String the_days_en) {
        this.the_days_en = the_days_en;
    }

    public String getThe_days_ar() {
        return the_days_ar;
    }

    public void setThe_days_ar(String the_days_ar) {
        this.the_days_ar = the_days_ar;
    }

    public String getMorning_trips() {
        return morning_trips;
    }

    public void setMorning_trips(String morning_trips) {
        this.morning_trips = morning_trips;
    }

    public String getEvening_trips() {
        return evening_trips;
    }

    public void setEvening_trips(String evening_trips) {
        this.evening_trips = evening_trips;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChild_price() {
        return child_price;
    }

    public void setChild_price(String child_price) {
        this.child_price = child_price;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getDeleted_by() {
        return deleted_by;
    }

    public void setDeleted_by(String deleted_by) {
        this.deleted_by = deleted_by;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }


}
