/*
 * Public fields for a lecture advert, with courseId and course_id held as two separate strings.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LecAdvertEntity {
    public int isLearn;
    public String nonce;
    public String classId;
    public String id;
    public String courseId;
    public String course_id;//文科-1，理科-2或者不传，免费-0
    public String limit;
    public String signUpUrl;
    public String saleName;
}
