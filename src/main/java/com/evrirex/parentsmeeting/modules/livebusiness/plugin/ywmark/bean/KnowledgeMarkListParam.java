/*
 * Serializable parameter object for a knowledge-mark list request. It carries the student id, the
 * paper id, the temporary paper id, the entry type and an optional ext string. It only stores
 * values and does no validation. Every long field defaults to 0 and ext defaults to null until a
 * setter is called.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

import java.io.Serializable;

public class KnowledgeMarkListParam implements Serializable {

    //学生id
    private long stuId;
    //试卷id
    private long paperId;
    //临时试卷id
    private long tmpPaperId;
    //试卷来源
    private long entryType;
    //请求是否带上额外字段
    private String ext;

    public long getStuId() {
        return stuId;
    }

    public void setStuId(long stuId) {
        this.stuId = stuId;
    }

    public long getPaperId() {
        return paperId;
    }

    public void setPaperId(long paperId) {
        this.paperId = paperId;
    }

    public long getTmpPaperId() {
        return tmpPaperId;
    }

    public void setTmpPaperId(long tmpPaperId) {
        this.tmpPaperId = tmpPaperId;
    }

    /**
     * The entry type is held as a long, not as a String or enum, so callers pass the raw numeric
     * code.
     */
    public long getEntryType() {
        return entryType;
    }

    public void setEntryType(long entryType) {
        this.entryType = entryType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
