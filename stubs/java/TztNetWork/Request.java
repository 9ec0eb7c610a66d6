/*
 * Stand-in for the Tzt trading SDK (TztNetWork), a broker's trading service that no registry
 * serves and that cannot be reached here: a request of one action over a link to the broker.
 * There is no connection to a broker here, so sending it always ends in OnError, "not connected".
 */
package TztNetWork;

public class Request extends HS2013 {
    public static final String NOT_CONNECTED = "not connected";

    private final Object link;
    private final CallBackInterface callBack;

    public Request(Object link, int action, CallBackInterface callBack) {
        this.link = link;
        this.callBack = callBack;
        SetInt("Action", action);
    }

    public void SendReq() {
        if (callBack != null) {
            callBack.OnError(link, this, NOT_CONNECTED);
        }
    }
}
