/*
 * Groups the lectures shown in one list row. The list starts empty and is never reassigned, and
 * the item binders read only its first entry.
 */
package com.evrirex.parentsmeeting.modules.publiclive.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 公开课列表的一行，装着这一行的公开课
 */
public class PublicLiveCourseTwoEntity implements Serializable {

    private ArrayList<PublicLiveCourseEntity> publicLiveCourseEntities = new ArrayList<>();

    public ArrayList<PublicLiveCourseEntity> getPublicLiveCourseEntities() {
        return publicLiveCourseEntities;
    }

    public int size() {
        return publicLiveCourseEntities.size();
    }
}
