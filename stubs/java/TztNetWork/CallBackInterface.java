/*
 * Stand-in for the Tzt trading SDK (TztNetWork), a broker's trading service that no registry
 * serves and that cannot be reached here: the answer to a request.
 */
package TztNetWork;

public interface CallBackInterface {
    void OnError(Object sender, HS2013 request, String errorMessage);

    void OnAns(Object sender, HS2013 request, HS2013 Ans);
}
