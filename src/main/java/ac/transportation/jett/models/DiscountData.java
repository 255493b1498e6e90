/*
 * The discount_data object of a trip; Gson fills only its data key.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class DiscountData implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }
}
