/*
 * One attribute value as an int id with a name and an alias. AttributeEntity holds six of these,
 * and OperationPayloadEntity keeps lists of them in properties and saleLabel.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import java.io.Serializable;

public class CourseAttributeEntity implements Serializable {
    private String alias;
    private int id;
    private String name;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
