/*
 * A mutable record of one correction mark: a status code, an x and y position, the expected text
 * in normal and the recognised text in annotation.
 */
package com.evrirex.parentsmeeting.share.business.dctx;

/**
 * 听写识别结果里的一处批改：状态、在图片上的位置、标准答案和识别出的文字
 */
public class RecognizeMark {
    public int status;
    public int x;
    public int y;
    public String normal;
    public String annotation;

    public RecognizeMark(int status, int x, int y, String normal, String annotation) {
        this.status = status;
        this.x = x;
        this.y = y;
        this.normal = normal;
        this.annotation = annotation;
    }
}
