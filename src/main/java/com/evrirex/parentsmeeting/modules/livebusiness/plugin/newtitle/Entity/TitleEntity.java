/*
 * Holds one title entry from the module config: a display name, the count that NewTitleBll matches
 * titles by, the icon file name appended to the download base URL, and the md5 that names the
 * local downloaded file. toString lists all four fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.Entity;

public class TitleEntity {

    private String name;
    private int count;
    private String iconName;
    private String md5;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getIconName() {
        return iconName;
    }

    public String getMd5() {
        return md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "TitleEntity{" +
                "count=" + count +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", iconName='" + iconName + '\'' +
                '}';
    }
}
