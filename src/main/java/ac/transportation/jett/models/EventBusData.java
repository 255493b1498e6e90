/*
 * Carries one int flag, isFromLogin, which reads 0 until set; not Serializable.
 */
package ac.transportation.jett.models;

public class EventBusData {

    private int isFromLogin;

    public int getIsFromLogin() {
        return isFromLogin;
    }

    public void setIsFromLogin(int isFromLogin) {
        this.isFromLogin = isFromLogin;
    }
}
