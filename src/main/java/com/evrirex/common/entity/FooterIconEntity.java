package com.evrirex.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Configured icons of the app's footer and loading views (cached with gson under
 * "sp_efficient_footer_icon"); each icon has an id, a normal (not clicked) and a clicked picture
 * url. Id "6" is the video loading / refresh background.
 */
public class FooterIconEntity {
    private List<FooterIcon> list = new ArrayList<>();

    public static class FooterIcon {
        private String id;
        private String name;
        private String noClickUrl;
        private String clickUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNoClickUrl() {
            return noClickUrl;
        }

        public void setNoClickUrl(String noClickUrl) {
            this.noClickUrl = noClickUrl;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }
    }

    public List<FooterIcon> getList() {
        return list;
    }

    public void setList(List<FooterIcon> list) {
        this.list = list;
    }

    /** Normal picture url of the icon with this id, or null when there is none. */
    public String getNoClickUrlById(String id) {
        FooterIcon icon = findById(id);
        return icon == null ? null : icon.getNoClickUrl();
    }

    /** Clicked picture url of the icon with this id, or null when there is none. */
    public String getClickUrlById(String id) {
        FooterIcon icon = findById(id);
        return icon == null ? null : icon.getClickUrl();
    }

    private FooterIcon findById(String id) {
        if (list == null || id == null) {
            return null;
        }
        for (FooterIcon icon : list) {
            if (icon != null && id.equals(icon.getId())) {
                return icon;
            }
        }
        return null;
    }
}
