/*
 * Mutable pair of ints for one scheme jump: a result code and the close-source-page flag, both 0
 * until set.
 */
package com.evrirex.common.entity;

/**
 * 一次 scheme 跳转的结果：结果码，以及跳转后是否关闭来源页（cp.closeFlag）
 */
public class SchemeEntity {
    private int code;
    private int closeFlag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCloseFlag() {
        return closeFlag;
    }

    public void setCloseFlag(int closeFlag) {
        this.closeFlag = closeFlag;
    }
}
