/*
 * Public-field holder for one student's energy entry; energy is a String while rank is an int.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

/**
 * 一个学生的能量值和排名
 */
public class EnergyEntity {
    public String id;
    public String name;
    public String avatar;
    public int rank;
    public String energy;
}
