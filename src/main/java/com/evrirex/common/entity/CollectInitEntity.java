/*
 * Holds the collection count and two yes/no flags as ints; being primitives they read 0 until set,
 * so a fresh object has a count of 0 and neither flag at 1.
 */
package com.evrirex.common.entity;

/**
 * 收藏状态：收藏数、是否已收藏、能否收藏（1 是）
 */
public class CollectInitEntity {
    private int collectionNum;
    private int isCollection;
    private int canCollection;

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getCanCollection() {
        return canCollection;
    }

    public void setCanCollection(int canCollection) {
        this.canCollection = canCollection;
    }
}
