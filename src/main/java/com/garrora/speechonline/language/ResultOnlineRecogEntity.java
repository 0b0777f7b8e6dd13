/*
 * Holds one online recognition result. status, errorNo and wavetime can only be set, and result is
 * the only field with a getter.
 */
package com.garrora.speechonline.language;

/**
 * 在线识别结果：status 0 成功，-100 失败，errorNo 失败原因；result 识别出的文字，wavetime 音频时长
 */
public class ResultOnlineRecogEntity {
    private int status;
    private int errorNo;
    private String result;
    private int wavetime;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setWavetime(int wavetime) {
        this.wavetime = wavetime;
    }
}
