/*
 * Value holder for a subgroup post: gold kept as a string and a JSON object of robots, both null
 * until their setters are called.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.entity;

import org.json.JSONObject;

public class SubGroupPostValues {

    String gold;

    JSONObject robotsJSONObject;

    public SubGroupPostValues() {

    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public JSONObject getRobotsJSONObject() {
        return robotsJSONObject;
    }

    public void setRobotsJSONObject(JSONObject robotsJSONObject) {
        this.robotsJSONObject = robotsJSONObject;
    }
}
