/*
 * Contact details for a request body; write-only, so Gson serializes email and mobile under those
 * keys.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class ReqContactInfo implements Serializable {

    private String email;
    private String mobile;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
