/*
 * Course entry with an id, an image address and a target address, listed in
 * ImproveMoreEntity.courses.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class LisReadCourse {

    public String courseId;
    public String img;
    public String url;

    @Override
    public String toString() {
        return "LisReadCourse{" +
                "courseId='" + courseId + '\'' +
                ", img='" + img + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
