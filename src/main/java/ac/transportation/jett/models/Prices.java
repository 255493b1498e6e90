/*
 * Serializable holder for one ticket price entry: its id, price and two names, plus the id and two
 * names of its price type, all stored and returned as Strings.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class Prices implements Serializable {

    private String TicketPriceID;
    /**
     * TicketPrice is text, so any arithmetic on it needs parsing first, and a null or non-numeric
     * value makes a call such as Double.parseDouble throw.
     */
    private String TicketPrice;
    private String TicketPriceName;
    private String TicketPriceName2;
    /**
     * The price-type fields are independent of the ticket-price fields; nothing here checks that a
     * PriceTypeID matches its names.
     */
    private String PriceTypeID;
    private String PriceTypeName;
    private String PriceTypeName2;

    public String getTicketPriceID() {
        return TicketPriceID;
    }

    public void setTicketPriceID(String TicketPriceID) {
        this.TicketPriceID = TicketPriceID;
    }

    public String getTicketPrice() {
        return TicketPrice;
    }

    public void setTicketPrice(String TicketPrice) {
        this.TicketPrice = TicketPrice;
    }

    public String getTicketPriceName() {
        return TicketPriceName;
    }

    public void setTicketPriceName(String TicketPriceName) {
        this.TicketPriceName = TicketPriceName;
    }

    public String getTicketPriceName2() {
        return TicketPriceName2;
    }

    public void setTicketPriceName2(String TicketPriceName2) {
        this.TicketPriceName2 = TicketPriceName2;
    }

    public String getPriceTypeID() {
        return PriceTypeID;
    }

    public void setPriceTypeID(String PriceTypeID) {
        this.PriceTypeID = PriceTypeID;
    }

    public String getPriceTypeName() {
        return PriceTypeName;
    }

    public void setPriceTypeName(String PriceTypeName) {
        this.PriceTypeName = PriceTypeName;
    }

    public String getPriceTypeName2() {
        return PriceTypeName2;
    }

    public void setPriceTypeName2(String PriceTypeName2) {
        this.PriceTypeName2 = PriceTypeName2;
    }
}
