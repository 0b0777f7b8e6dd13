/*
 * Plain data holder for one channel in search results: its ids, name, images, jump url,
 * description, an int type, template entities and text labels, all public fields.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.util.List;

public class SearchResultChannelEntity {
    public String id;
    public String creatorId;
    public String name;
    public String img;
    public String jumpUrl;
    public String description;
    public String backgroundImg;
    public int type;
    public List<TemplateEntity> templateEntities;
    public List<String> labels;

}
