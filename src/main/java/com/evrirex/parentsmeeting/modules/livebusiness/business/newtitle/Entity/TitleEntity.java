/*
 * Describes one configured title: the flower count it stands for, its name, the md5 that names its
 * downloaded file, and the icon file name. The icon name is appended to a base URL to download the
 * file. NewTitleBll finds entries by count. VideoTitleBll finds them by name and never sets count,
 * so count stays 0 there.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.Entity;

public class TitleEntity {

    /**
     * 红花数量，金花数量
     */
    private int count;
    /**
     * 称号名称
     */
    private String name;
    /**
     * 图片md5，用于定位本地下载文件
     */
    private String md5;
    /**
     * 图片名字带后缀名
     */
    private String iconName;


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
