/*
 * Pairs one page of liked items, held in a public list that starts empty rather than null, with a
 * total count.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.ArrayList;

/**
 * 我的点赞列表的一页
 */
public class MyLikeParserResult {

    public ArrayList<MyLikeEntity> myLikeEntities = new ArrayList<>();

    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
