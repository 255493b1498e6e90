/*
 * Serializable holder for a bus type string, two lists of Seats (seats and new_flow) and a return
 * session id, read and written only through plain getters and setters.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.ArrayList;

public class BusType implements Serializable {

    private String bus_type;
    /**
     * Serializing a BusType fails when these lists hold elements, unless Seats is also
     * Serializable, because ArrayList writes each element with Java serialization.
     */
    private ArrayList<Seats> seats;
    private ArrayList<Seats> new_flow;
    private String return_session_id;

    public ArrayList<Seats> getNew_flow() {
        return new_flow;
    }

    public void setNew_flow(ArrayList<Seats> new_flow) {
        this.new_flow = new_flow;
    }

    public String getBus_type() {
        return bus_type;
    }

    public void setBus_type(String bus_type) {
        this.bus_type = bus_type;
    }

    public ArrayList<Seats> getSeats() {
        return seats;
    }

    public void setSeats(ArrayList<Seats> seats) {
        this.seats = seats;
    }

    public String getReturn_session_id() {
        return return_session_id;
    }

    public void setReturn_session_id(String return_session_id) {
        this.return_session_id = return_session_id;
    }
}
