/*
 * Two public string fields, id and name, with no accessors or checks.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 业务流程返回的省份
 */
public class AreaEntity {
    public String id;
    public String name;
}
