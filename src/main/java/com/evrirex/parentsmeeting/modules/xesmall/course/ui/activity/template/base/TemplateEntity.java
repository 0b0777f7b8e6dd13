/*
 * Holds one parsed course-detail section: its templateId, optional header and footer messages, a
 * list of items of type T, tracking ids and several parameter maps. Template.parseTemplateList
 * sets the template id and both public maps after a parser returns the entity. The map fields are
 * transient, so Java serialization and Gson skip them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base;

import java.util.List;
import java.util.Map;

public class TemplateEntity<T> {
    /**
     * Stays 0 until setTemplateId is called. A value of 0 or less makes the adapter use the
     * default view type.
     */
    protected int templateId;
    private HeaderMsg headerMsg;
    private FooterMsg footerMsg;
    private List<T> itemList;
    /**
     * Built from the section's own public JSON string. It stays null when parsing that string
     * threw.
     */
    transient Map<String, Object> sectionPublicParams;

    private String clickId;
    private String showId;
    transient Map<String, Object> clickParams;
    transient Map<String, Object> showParams;
    //模块的外公体参数
    transient Map<String, Object> outPublicParams;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public List<T> getItemList() {
        return itemList;
    }

    public void setItemList(List<T> itemList) {
        this.itemList = itemList;
    }

    public HeaderMsg getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(HeaderMsg headerMsg) {
        this.headerMsg = headerMsg;
    }

    public FooterMsg getFooterMsg() {
        return footerMsg;
    }

    public void setFooterMsg(FooterMsg footerMsg) {
        this.footerMsg = footerMsg;
    }

    public Map<String, Object> getSectionPublicParams() {
        return sectionPublicParams;
    }

    public void setSectionPublicParams(Map<String, Object> sectionPublicParams) {
        this.sectionPublicParams = sectionPublicParams;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public Map<String, Object> getClickParams() {
        return clickParams;
    }

    public void setClickParams(Map<String, Object> clickParams) {
        this.clickParams = clickParams;
    }

    public Map<String, Object> getShowParams() {
        return showParams;
    }

    public void setShowParams(Map<String, Object> showParams) {
        this.showParams = showParams;
    }

    public Map<String, Object> getOutPublicParams() {
        return outPublicParams;
    }

    /**
     * Template.parseTemplateList passes the same top-level map to every entity of one parse, so a
     * change to it shows up in all sections.
     */
    public void setOutPublicParams(Map<String, Object> outPublicParams) {
        this.outPublicParams = outPublicParams;
    }

    public static class ItemListBean {

    }

    /**
     * Title, subtitle and optional jump target shown as a section header.
     */
    public static class HeaderMsg {
        private String title;
        private String subTitle;
        private JumpMsg jumpMsg;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public JumpMsg getJumpMsg() {
            return jumpMsg;
        }

        public void setJumpMsg(JumpMsg jumpMsg) {
            this.jumpMsg = jumpMsg;
        }
    }

    /**
     * Unlike HeaderMsg, these fields can only be set through the constructor and have no getters
     * in this class.
     */
    public static class FooterMsg {
        private String title;
        private String subTitle;
        private JumpMsg jumpMsg;

        public FooterMsg(String title, String subTitle, JumpMsg jumpMsg) {
            this.title = title;
            this.subTitle = subTitle;
            this.jumpMsg = jumpMsg;
        }
    }

    /**
     * Holds the URL that a header or footer links to.
     */
    public static class JumpMsg {
        private String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }
}
