package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * status is the text "true" when the discounted price applies; both fields are Strings as sent.
 */
public class TotalPriceDiscount implements Serializable {

    private String status;
    private String price;

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }
}
