/*
 * Serializable holder for the list of diagnosis marks, each a KnowledgeMarkBean, that appears
 * inside one knowledge-point mark item.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 知识点批注里面的，诊断批注item
 */
public class KnowledgeMarkListBean implements Serializable {
    /**
     * The field name starts with a capital letter while the accessors use getDiagnosises and
     * setDiagnosises.
     */
    private List<KnowledgeMarkBean> Diagnosises;//老师批注列表


    public List<KnowledgeMarkBean> getDiagnosises() {
        return Diagnosises;
    }

    public void setDiagnosises(List<KnowledgeMarkBean> diagnosises) {
        Diagnosises = diagnosises;
    }
}
