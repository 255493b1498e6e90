/*
 * The answer of GetUserCard: the card number, its balance as the text sent, and the subscriber
 * number.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class UserCard implements Serializable {

    private String card_number;
    private String balance;
    private String subscriber_no;

    public String getCard_number() {
        return card_number;
    }

    public String getBalance() {
        return balance;
    }

    public String getSubscriber_no() {
        return subscriber_no;
    }
}
