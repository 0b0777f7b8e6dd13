/*
 * Holds a status code and the display message derived from it. setStatus is the only place either
 * value changes, so the two always change together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.parentaudit;

public class StatusManager {

    /**
     * Both values stay null until setStatus is first called.
     */
    String status,statusMessage;

    public String getStatus() {
        return status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatus(String status) {
        this.status = status;
        // A switch on a String throws NullPointerException for a null argument, so callers must
        // pass a non-null code. Any code not listed, such as rtcready or rtcpushstream, falls to
        // the default fallback message.
        switch (status){
            case "forbidden":
                statusMessage="摄像头已禁用";
                break;
            case "cameraclosed":
                statusMessage="摄像头已关闭";
                break;
            case "disconnect":
                statusMessage="未连接摄像头";
                break;
            case "unsupported":
                statusMessage="设备暂不支持";
                break;
            case "camerataken":
                statusMessage="摄像头被占用";
                break;
            case "rtcfudao":
                statusMessage="辅导中";
                break;
            case "background":
                statusMessage="后台中";
                break;
            case "rtchudong":
                statusMessage="互动中";
                break;
            case "rtcgettoken":
                statusMessage="分组中";
                break;
                default:
                    statusMessage="未知异常";
        }
    }
}
