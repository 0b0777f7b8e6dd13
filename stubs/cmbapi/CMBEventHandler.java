package cmbapi;

/**
 * Stand-in for China Merchants Bank's pay SDK CMBEventHandler (not served): receives the
 * payment outcome.
 */
public interface CMBEventHandler {
    void onResp(CMBResponse response);
}
