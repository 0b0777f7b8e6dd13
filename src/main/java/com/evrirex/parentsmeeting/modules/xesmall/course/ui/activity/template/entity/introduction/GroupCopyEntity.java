/*
 * Introduction item holding a title, body text and an href String. Each setter stores its argument
 * unchanged, so a null or empty link is kept as given and must be handled by whatever displays it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

public class GroupCopyEntity extends IntroductionItemBaseEntity {
    private String href;
    private String text;
    private String title;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
