package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * One cell of the seat grid. type is "seat", "driver" or anything else (an empty cell); status is
 * "free", "selected" or anything else (taken). The adapters switch on both, so neither may be null.
 */
public class Seats implements Serializable {

    private String seat_number;
    private String type;
    private String status;

    public String getSeat_number() {
        return seat_number;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
