/*
 * Three public string fields naming a package, a page and a thumbnail path.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class CourseLoadInfoEntity {
    public String packageId;
    public String pageId;
    public String thumbnailPath;
}
