package cmbapi;

/**
 * Stand-in for China Merchants Bank's pay SDK CMBRequest (not served): one payment request.
 */
public class CMBRequest {
    public String requestData;
    public String CMBJumpAppUrl;
    public String CMBH5Url;
    public String method;
    public boolean isShowNavigationBar;
}
