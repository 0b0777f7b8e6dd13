/*
 * Public fields with a preset sid string, while data stays null and every int field defaults to
 * zero.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

public class BaseEntity {
    public String sid = "7dbb864c-3333-3333-3333-16d65b3c6748";
    public String data;
    public int test_id;
    public int material_id;
    public int paper_id;
    public int paper_type;
    public int stu_id;
}
