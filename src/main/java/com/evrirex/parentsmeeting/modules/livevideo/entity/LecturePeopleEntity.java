/*
 * Two public fields for a lecture's people display: onlineNum and a long id.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class LecturePeopleEntity {
    //讲座人数显示的倍数
    public int onlineNum;
    public long id;
}
