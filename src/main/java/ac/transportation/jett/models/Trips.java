/*
 * Holds one trip under the same upper-case keys as the nested Trip in TripRequestModel, but every
 * scalar, including seat counts and totals, is a String. Prices, seats and discount data refer to
 * the package-level Prices, Seats and DiscountData types. Setters copy the argument into the field
 * with no conversion or checks, and getters return the stored reference, so the lists are shared
 * with whoever passed them in.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Trips implements Serializable {
    /**
     * Nothing here renames fields, so a field-based mapper uses these names as the keys; ID,
     * TRIP_NO and the other capitalised names must keep their exact spelling for that matching.
     */
    private String ID;
    private String TRIP_NO;
    private String ESTIMATE_SEATS;
    private String DEPARTURE_DATE;
    private String DEPARTURE_TIME;
    private String ARRIVAL_DATE;
    private String ARRIVAL_TIME;
    private String VEHICLE_NO;
    private String ApprovedSeats;
    private String RemainingSeats;
    private String TimeDuration;
    /**
     * The field Prices shares its name with its element type Prices. Java keeps them apart by
     * context, but in an expression such as Prices.size() the name means this field, not the
     * class. The same holds for Seats.
     */
    private ArrayList<Prices> Prices;
    private ArrayList<Seats> Seats;
    private String AvailableSeats;
    /**
     * Totals are strings here, unlike the Double and Float totals of the nested Trip, so adding
     * them needs parsing first, e.g. new BigDecimal("10.5").add(new BigDecimal("4")) gives 14.5.
     */
    private String AdultTotalPrice;
    private String ChildTotalPrice;
    private String DisabledTotalPrice;
    private String TotalPrice;
    private DiscountData discount_data;

    public DiscountData getDiscount_data() {
        return discount_data;
    }

    public void setDiscount_data(DiscountData discount_data) {
        this.discount_data = discount_data;
    }

    public ArrayList<Seats> getSeats() {
        return Seats;
    }

    public void setSeats(ArrayList<Seats> seats) {
        // The parameter is lower-case seats, so the bare name Seats refers to the field and the
        // assignment needs no this.
        Seats = seats;
    }

    public String getDisabledTotalPrice() {
        return DisabledTotalPrice;
    }

    public void setDisabledTotalPrice(String disabledTotalPrice) {
        DisabledTotalPrice = disabledTotalPrice;
    }

    public String getAdultTotalPrice() {
        return AdultTotalPrice;
    }

    public void setAdultTotalPrice(String adultTotalPrice) {
        AdultTotalPrice = adultTotalPrice;
    }

    public String getChildTotalPrice() {
        return ChildTotalPrice;
    }

    public void setChildTotalPrice(String childTotalPrice) {
        ChildTotalPrice = childTotalPrice;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTRIP_NO() {
        return TRIP_NO;
    }

    public void setTRIP_NO(String TRIP_NO) {
        this.TRIP_NO = TRIP_NO;
    }

    public String getESTIMATE_SEATS() {
        return ESTIMATE_SEATS;
    }

    public void setESTIMATE_SEATS(String ESTIMATE_SEATS) {
        this.ESTIMATE_SEATS = ESTIMATE_SEATS;
    }

    public String getDEPARTURE_DATE() {
        return DEPARTURE_DATE;
    }

    public void setDEPARTURE_DATE(String DEPARTURE_DATE) {
        this.DEPARTURE_DATE = DEPARTURE_DATE;
    }

    public String getDEPARTURE_TIME() {
        return DEPARTURE_TIME;
    }

    public void setDEPARTURE_TIME(String DEPARTURE_TIME) {
        this.DEPARTURE_TIME = DEPARTURE_TIME;
    }

    public String getARRIVAL_DATE() {
        return ARRIVAL_DATE;
    }

    public void setARRIVAL_DATE(String ARRIVAL_DATE) {
        this.ARRIVAL_DATE = ARRIVAL_DATE;
    }

    public String getARRIVAL_TIME() {
        return ARRIVAL_TIME;
    }

    public void setARRIVAL_TIME(String ARRIVAL_TIME) {
        this.ARRIVAL_TIME = ARRIVAL_TIME;
    }

    public String getVEHICLE_NO() {
        return VEHICLE_NO;
    }

    public void setVEHICLE_NO(String VEHICLE_NO) {
        this.VEHICLE_NO = VEHICLE_NO;
    }

    public String getApprovedSeats() {
        return ApprovedSeats;
    }

    public void setApprovedSeats(String approvedSeats) {
        ApprovedSeats = approvedSeats;
    }

    public String getRemainingSeats() {
        return RemainingSeats;
    }

    public void setRemainingSeats(String remainingSeats) {
        RemainingSeats = remainingSeats;
    }

    public String getTimeDuration() {
        return TimeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        TimeDuration = timeDuration;
    }

    public ArrayList<Prices> getPrices() {
        return Prices;
    }

    public void setPrices(ArrayList<Prices> prices) {
        Prices = prices;
    }

    public String getAvailableSeats() {
        return AvailableSeats;
    }

    public void setAvailableSeats(String availableSeats) {
        AvailableSeats = availableSeats;
    }
}
