/*
 * Holds preset idx and compress strings, while audio stays null until assigned.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class CommonEntity {
    public String idx = "1";
    public String compress = "2";
    public String audio;
}
