package ac.transportation.jett.models;

import java.io.Serializable;

/**
 * One leg of the booking as GetTicketsInfo returns it. Field names are the JSON keys; seats is the
 * text of the seat numbers and price a String, both shown as they arrive.
 */
public class DepartureTrack implements Serializable {

    private PickupPointData pickup_point_data;
    private String source_name_en;
    private String source_name_ar;
    private String destination_name_en;
    private String destination_name_ar;
    private String date;
    private String time;
    private String seats;
    private String price;

    public PickupPointData getPickup_point_data() {
        return pickup_point_data;
    }

    public String getSource_name_en() {
        return source_name_en;
    }

    public String getSource_name_ar() {
        return source_name_ar;
    }

    public String getDestination_name_en() {
        return destination_name_en;
    }

    public String getDestination_name_ar() {
        return destination_name_ar;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getSeats() {
        return seats;
    }

    public String getPrice() {
        return price;
    }

    public static class PickupPointData implements Serializable {

        private String name_ar;
        private String name_en;

        public String getName_ar() {
            return name_ar;
        }

        public String getName_en() {
            return name_en;
        }
    }
}
