/*
 * Serializable holder for a pickup point's id and two names, PickupPointName and PickupPointName2,
 * all Strings with plain accessors.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class PickUp implements Serializable {

    /**
     * Field names start with a capital letter, and the setters assign them through this. because
     * each parameter has exactly the same name as its field.
     */
    private String PickupPointID;
    private String PickupPointName;
    private String PickupPointName2;

    public String getPickupPointID() {
        return PickupPointID;
    }

    public void setPickupPointID(String PickupPointID) {
        this.PickupPointID = PickupPointID;
    }

    public String getPickupPointName() {
        return PickupPointName;
    }

    public void setPickupPointName(String PickupPointName) {
        this.PickupPointName = PickupPointName;
    }

    public String getPickupPointName2() {
        return PickupPointName2;
    }

    public void setPickupPointName2(String PickupPointName2) {
        this.PickupPointName2 = PickupPointName2;
    }
}
