package ac.transportation.jett.models;

/**
 * One side-menu entry: the title shown (empty for the logo entries) and the id that picks its
 * action.
 */
public class MenuItems {

    private String title;
    private int id;

    public MenuItems(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getID() {
        return id;
    }
}
