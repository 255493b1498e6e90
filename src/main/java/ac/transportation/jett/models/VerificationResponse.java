/*
 * Pairs a verification status flag with a UserCard; status is a primitive boolean, so it reads
 * false when never set, while userCard stays null until set.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class VerificationResponse implements Serializable {

    private boolean status;
    private UserCard userCard;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public UserCard getUserCard() {
        return userCard;
    }

    public void setUserCard(UserCard userCard) {
        this.userCard = userCard;
    }
}
