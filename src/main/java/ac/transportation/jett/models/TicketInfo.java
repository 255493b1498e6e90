/*
 * Groups an outbound leg and a return leg, both of type DepartureTrack, with a total price kept as
 * a String and a separate TotalPriceDiscount object. The fields carry no annotations, so a Gson
 * mapping uses their names exactly as written.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any change to
 * the fields stops older serialized bytes from loading.
 */
public class TicketInfo implements Serializable {

    private DepartureTrack departure_track;

    private DepartureTrack return_track;

    /**
     * total_price and total_price_discount are set separately; nothing checks that they agree.
     */
    private String total_price;
    private TotalPriceDiscount total_price_discount;

    public DepartureTrack getDeparture_track() {
        return departure_track;
    }

    public void setDeparture_track(DepartureTrack departure_track) {
        this.departure_track = departure_track;
    }

    public DepartureTrack getReturn_track() {
        return return_track;
    }

    public void setReturn_track(DepartureTrack return_track) {
        this.return_track = return_track;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public TotalPriceDiscount getTotal_price_discount() {
        return total_price_discount;
    }

    public void setTotal_price_discount(TotalPriceDiscount total_price_discount) {
        this.total_price_discount = total_price_discount;
    }
}
