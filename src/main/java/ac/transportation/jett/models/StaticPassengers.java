/*
 * Serializable holder for a passenger's type, name, gender, date, address, id and nationality, all
 * kept as Strings.
 */
package ac.transportation.jett.models;

import java.io.Serializable;

public class StaticPassengers implements Serializable{

    private String Type;
    private String Name;
    private String Gender;
    /**
     * Date here is a String field; its name does not refer to java.util.Date, which this class
     * does not import.
     */
    private String Date;
    private String Address;
    private String Id;
    private String Nationality;

    public String getType() {
        return Type;
    }

    /**
     * The setters take lower-case parameters and assign the capitalised fields without this.,
     * which works only because the two names differ in case.
     */
    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }
}
