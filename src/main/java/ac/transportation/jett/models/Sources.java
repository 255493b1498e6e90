/*
 * A departure point from getSources; its id is the source_id that getDestinations and getRequest
 * take.
 */
package ac.transportation.jett.models;

public class Sources {

    private String id;
    private String name_en;
    private String name_ar;

    public String getId() {
        return id;
    }

    public String getName_en() {
        return name_en;
    }

    public String getName_ar() {
        return name_ar;
    }
}
