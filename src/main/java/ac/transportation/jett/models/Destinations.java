/*
 * One destination reachable from a chosen source, as getDestinations returns it for a source_id.
 * Gson fills each field from the JSON key of the same name, and the setters let code build or
 * change an entry after parsing.
 */
package ac.transportation.jett.models;

public class Destinations {

    /**
     * Kept as text, the same type that getRequest's destination_id form field takes.
     */
    private String id;
    private String track_id;
    private String name_en;
    private String name_ar;
    private String description_en;
    private String description_ar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_ar() {
        return name_ar;
    }

    public void setName_ar(String name_ar) {
        this.name_ar = name_ar;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }

    public void setDescription_ar(String description_ar) {
        this.description_ar = description_ar;
    }
}
