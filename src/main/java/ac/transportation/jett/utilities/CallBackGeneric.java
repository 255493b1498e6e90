/*
 * A callback with two overloads, one receiving a bus type and one receiving a passenger list.
 */
package ac.transportation.jett.utilities;

import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.ReqPassengers;

import java.util.ArrayList;

public interface CallBackGeneric {

    void callback(BusType busType);

    void callback(ArrayList<ReqPassengers> reqPassengers);
}
