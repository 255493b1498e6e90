/*
 * A single no-argument callback that asks the receiver to refresh.
 */
package ac.transportation.jett.utilities;

public interface CallBackRefresh {

    void refresh();
}
