/*
 * Notifies a listener that a string value was added or removed.
 */
package ac.transportation.jett.utilities;

public interface CallBackAddRemoveString {

    void callbackAdd(String value);

    void callbackRemove(String value);
}
