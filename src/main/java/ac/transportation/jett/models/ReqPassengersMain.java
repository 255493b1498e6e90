/*
 * Serializable pair of one ReqContactInfo and a list of ReqPassengers.
 */
package ac.transportation.jett.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ReqPassengersMain implements Serializable
{
    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the setters.
     */
    ReqContactInfo contact_info;
    ArrayList<ReqPassengers> passengers;

    public ReqContactInfo getContact_info() {
        return contact_info;
    }

    public void setContact_info(ReqContactInfo contact_info) {
        this.contact_info = contact_info;
    }

    public ArrayList<ReqPassengers> getPassengers() {
        return passengers;
    }

    public void setPassengers(ArrayList<ReqPassengers> passengers) {
        this.passengers = passengers;
    }
}
