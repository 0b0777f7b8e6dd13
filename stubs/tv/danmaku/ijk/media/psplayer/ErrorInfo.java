package tv.danmaku.ijk.media.psplayer;

/**
 * Stand-in for the app's private ijkplayer fork (tv.danmaku.ijk.media.psplayer, not served; a native player): the last error, its code, message and the player's own code.
 */
public class ErrorInfo {
    public int mErrorCode;
    public String mErrorMsg;
    public int mPlayerErrorCode;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String errorMsg, int playerErrorCode) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
        mPlayerErrorCode = playerErrorCode;
    }
}
