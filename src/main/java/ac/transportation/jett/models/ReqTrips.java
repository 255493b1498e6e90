/*
 * Serializable holder for one trip's values: price totals for adult, child and disabled passengers
 * plus TotalPrice, seat counts, departure and arrival date and time, duration, vehicle number,
 * trip number and ID. Every field is a String with a plain getter and setter, so nothing here
 * parses, validates or relates the values to each other.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class ReqTrips implements Serializable {
    /**
     * The four price fields are stored independently; TotalPrice is not computed from
     * AdultTotalPrice, ChildTotalPrice or DisabledTotalPrice, so a caller that sets one must set
     * any others it needs.
     */
    private String AdultTotalPrice;
    private String TotalPrice;
    private String ID;
    /**
     * ApprovedSeats, RemainingSeats and ESTIMATE_SEATS are text; compared as Strings, counts order
     * lexically, so "10" sorts before "9" unless they are parsed first.
     */
    private String ApprovedSeats;
    /**
     * Dates and times are split into separate DEPARTURE_ and ARRIVAL_ fields and kept in whatever
     * format they were set with.
     */
    private String DEPARTURE_DATE;
    private String VEHICLE_NO;
    private String ARRIVAL_TIME;
    private String ChildTotalPrice;
    private String DEPARTURE_TIME;
    private String DisabledTotalPrice;
    private String RemainingSeats;
    private String TimeDuration;
    private String ARRIVAL_DATE;
    private String ESTIMATE_SEATS;
    private String TRIP_NO;


    /**
     * Accessors follow the field names exactly, including the upper-case ones, so getTRIP_NO
     * returns TRIP_NO unchanged.
     */
    public String getTRIP_NO() {
        return TRIP_NO;
    }

    public void setTRIP_NO(String TRIP_NO) {
        this.TRIP_NO = TRIP_NO;
    }

    public String getAdultTotalPrice() {
        return AdultTotalPrice;
    }

    public void setAdultTotalPrice(String AdultTotalPrice) {
        this.AdultTotalPrice = AdultTotalPrice;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String TotalPrice) {
        this.TotalPrice = TotalPrice;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getApprovedSeats() {
        return ApprovedSeats;
    }

    public void setApprovedSeats(String ApprovedSeats) {
        this.ApprovedSeats = ApprovedSeats;
    }

    public String getDEPARTURE_DATE() {
        return DEPARTURE_DATE;
    }

    public void setDEPARTURE_DATE(String DEPARTURE_DATE) {
        this.DEPARTURE_DATE = DEPARTURE_DATE;
    }

    public String getVEHICLE_NO() {
        return VEHICLE_NO;
    }

    public void setVEHICLE_NO(String VEHICLE_NO) {
        this.VEHICLE_NO = VEHICLE_NO;
    }

    public String getARRIVAL_TIME() {
        return ARRIVAL_TIME;
    }

    public void setARRIVAL_TIME(String ARRIVAL_TIME) {
        this.ARRIVAL_TIME = ARRIVAL_TIME;
    }

    public String getChildTotalPrice() {
        return ChildTotalPrice;
    }

    public void setChildTotalPrice(String ChildTotalPrice) {
        this.ChildTotalPrice = ChildTotalPrice;
    }

    public String getDEPARTURE_TIME() {
        return DEPARTURE_TIME;
    }

    public void setDEPARTURE_TIME(String DEPARTURE_TIME) {
        this.DEPARTURE_TIME = DEPARTURE_TIME;
    }

    public String getDisabledTotalPrice() {
        return DisabledTotalPrice;
    }

    public void setDisabledTotalPrice(String DisabledTotalPrice) {
        this.DisabledTotalPrice = DisabledTotalPrice;
    }

    public String getRemainingSeats() {
        return RemainingSeats;
    }

    public void setRemainingSeats(String RemainingSeats) {
        this.RemainingSeats = RemainingSeats;
    }

    public String getTimeDuration() {
        return TimeDuration;
    }

    public void setTimeDuration(String TimeDuration) {
        this.TimeDuration = TimeDuration;
    }

    public String getARRIVAL_DATE() {
        return ARRIVAL_DATE;
    }

    public void setARRIVAL_DATE(String ARRIVAL_DATE) {
        this.ARRIVAL_DATE = ARRIVAL_DATE;
    }

    public String getESTIMATE_SEATS() {
        return ESTIMATE_SEATS;
    }

    public void setESTIMATE_SEATS(String ESTIMATE_SEATS) {
        this.ESTIMATE_SEATS = ESTIMATE_SEATS;
    }
}
