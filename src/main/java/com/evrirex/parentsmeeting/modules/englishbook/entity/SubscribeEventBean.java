package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * An EventBus message between the picture-book pages: the page it is meant for (a class's simple
 * name), what to do there (subject) and an optional text payload.
 */
public class SubscribeEventBean {
    public String page;
    public String subject;
    public String data;

    public SubscribeEventBean(String page, String subject, String data) {
        this.page = page;
        this.subject = subject;
        this.data = data;
    }
}
