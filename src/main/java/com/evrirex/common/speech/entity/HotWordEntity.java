/*
 * Plain holder for a hot or history search word, with an int id and a name; id is 0 and name null
 * until they are set.
 */
package com.evrirex.common.speech.entity;

/**
 * 语音搜索的热词或历史词
 */
public class HotWordEntity {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
