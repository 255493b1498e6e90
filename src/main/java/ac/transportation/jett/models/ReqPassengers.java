/*
 * One passenger's details, carried in a request body to getPassengers. Gson writes each field
 * under its own Java name, so renaming a field changes the JSON key the server receives.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * One passenger as sent to getPassengers: gender is "1" (male) or "2", country an ISO code.
 */
public class ReqPassengers implements Serializable {

    /**
     * Every value is a String, codes included, and Gson leaves a null field out of the JSON by
     * default, so a passenger with no national_id set simply has no national_id key.
     */
    private String type;
    private String name;
    private String gender;
    private String national_id;
    private String country;
    private String dob;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNational_id() {
        return national_id;
    }

    public void setNational_id(String national_id) {
        this.national_id = national_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }
}
