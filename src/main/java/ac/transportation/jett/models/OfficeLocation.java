package ac.transportation.jett.models;

/**
 * An office with its names, the phone number to dial and its position. latitude and longitude are
 * kept as the text sent, ready to go into a map address.
 */
public class OfficeLocation {

    private String office_name_en;
    private String office_name_ar;
    private String phone;
    private String latitude;
    private String longitude;

    public String getOffice_name_en() {
        return office_name_en;
    }

    public String getOffice_name_ar() {
        return office_name_ar;
    }

    public String getPhone() {
        return phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
