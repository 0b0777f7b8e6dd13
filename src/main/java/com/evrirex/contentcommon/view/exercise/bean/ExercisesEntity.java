package com.evrirex.contentcommon.view.exercise.bean;

/**
 * An exercise page: its title, question ids (comma separated), url, and whether the user opened it.
 */
public class ExercisesEntity {
    private String id;
    private String title;
    private String url;
    private boolean click;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
