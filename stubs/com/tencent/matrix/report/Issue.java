package com.tencent.matrix.report;

import org.json.JSONObject;

/**
 * Stand-in for Matrix's Issue (Matrix 2.x API; only 0.6.0 is served): what a plugin found,
 * under its tag, with the details as JSON.
 */
public class Issue {

    private final String tag;
    private final JSONObject content;

    public Issue(String tag, JSONObject content) {
        this.tag = tag;
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Issue{tag=" + tag + ", content=" + content + "}";
    }
}
