package cmbapi;

/**
 * Stand-in for China Merchants Bank's pay SDK CMBResponse (not served): the outcome of a payment
 * (respCode 0 is paid).
 */
public class CMBResponse {
    public int respCode;
    public String respMsg;

    public CMBResponse(int respCode, String respMsg) {
        this.respCode = respCode;
        this.respMsg = respMsg;
    }
}
