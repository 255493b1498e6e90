/*
 * Request body holding only the date to search trips on.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class ReqTracks implements Serializable {

    private String date;

    public void setDate(String date) {
        this.date = date;
    }
}
