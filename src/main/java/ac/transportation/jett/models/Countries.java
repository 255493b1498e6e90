/*
 * Serializable holder for an iso code and two name strings, nicename_en and nicename_ar, with
 * plain accessors.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the fields, so adding or removing a
 * field breaks reading earlier serialized instances.
 */
public class Countries implements Serializable {

    private String iso;
    private String nicename_en;
    private String nicename_ar;


    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getNicename_en() {
        return nicename_en;
    }

    public void setNicename_en(String nicename_en) {
        this.nicename_en = nicename_en;
    }

    public String getNicename_ar() {
        return nicename_ar;
    }

    public void setNicename_ar(String nicename_ar) {
        this.nicename_ar = nicename_ar;
    }
}
