/*
 * The answer getPages gives for one page_id; Gson fills both fields from the keys of the same
 * names.
 */
package ac.transportation.jett.models;

/**
 * A page's HTML in both languages.
 */
public class StaticPages {

    private String description_en;
    private String description_ar;

    public String getDescription_en() {
        return description_en;
    }

    public String getDescription_ar() {
        return description_ar;
    }
}
