/*
 * Catalog-level preview data: a resource package with its MD5 text for checking it, and the
 * TopicResource entries the catalog uses, such as its opening audio.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 预习的目录：目录的资源包与其中的资源（开场音频等）
 */
public class PreviewCatalog {
    private String resourcePackage;
    private String resourcePackageMd5;
    private List<TopicResource> catalogResource;

    public String getResourcePackage() {
        return resourcePackage;
    }

    public String getResourcePackageMd5() {
        return resourcePackageMd5;
    }

    public List<TopicResource> getCatalogResource() {
        return catalogResource;
    }
}
