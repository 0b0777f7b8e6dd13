/*
 * Holds one jump action for SchoolworkDispatcherMgr.start. act picks module or URL handling,
 * target names the module and url is the page. variety is carried but SchoolworkDispatcherMgr
 * never reads it.
 */
package com.evrirex.parentsmeeting.modules.dispatcher;

/**
 * 作业相关页面的跳转动作：act "1" 打开 target 模块，act "2" 以 target（browser）打开 url
 */
public class Action {
    private String act;
    private String target;
    private String url;
    private String variety;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }
}
