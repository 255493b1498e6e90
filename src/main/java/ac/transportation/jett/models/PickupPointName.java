/*
 * A pickup point's Arabic and English names, mapped from the name_ar and name_en keys;
 * Serializable like the other models that can hold it.
 */
package ac.transportation.jett.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PickupPointName implements Serializable {

    @SerializedName("name_ar")
    @Expose
    private String nameAr;
    @SerializedName("name_en")
    @Expose
    private String nameEn;

    public String getNameAr() {
        return nameAr;
    }

    public String getNameEn() {
        return nameEn;
    }
}
