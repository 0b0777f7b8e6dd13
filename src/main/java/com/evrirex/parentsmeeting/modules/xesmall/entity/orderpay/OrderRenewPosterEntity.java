/*
 * Describes a poster built from layers: a background URL, lists of avatar, QR and text elements
 * each placed at x and y, a finished poster image URL, and share info. The nested types form a
 * chain: XYEntity gives a position, WHEntity adds width and height, HeaderEntity and QREntity
 * build on WHEntity, and TextEntity takes only a position. Every positioned element is therefore
 * Serializable through XYEntity. The class only stores these parts and does no layout or drawing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;
import java.util.List;

public class OrderRenewPosterEntity implements Serializable {
    private String posterImgUrl;
    /**
     * Not a positioned element: it only carries a title, a description and a URL.
     */
    private OrderRenewPosterEntity.ShareInfo shareInfo;
    private String showImg;
    private String bgUrl;
    /**
     * Each element list may be null or empty, since nothing here requires a poster to have any
     * element of a given kind.
     */
    private List<OrderRenewPosterEntity.HeaderEntity> headerEntities;
    private List<OrderRenewPosterEntity.QREntity> qrEntities;
    private List<OrderRenewPosterEntity.TextEntity> textEntities;

    public String getPosterImgUrl() {
        return posterImgUrl;
    }

    public void setPosterImgUrl(String posterImgUrl) {
        this.posterImgUrl = posterImgUrl;
    }

    public OrderRenewPosterEntity.ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(OrderRenewPosterEntity.ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public List<OrderRenewPosterEntity.HeaderEntity> getHeaderEntities() {
        return headerEntities;
    }

    public void setHeaderEntities(List<OrderRenewPosterEntity.HeaderEntity> headerEntities) {
        this.headerEntities = headerEntities;
    }

    public List<OrderRenewPosterEntity.QREntity> getQrEntities() {
        return qrEntities;
    }

    public void setQrEntities(List<OrderRenewPosterEntity.QREntity> qrEntities) {
        this.qrEntities = qrEntities;
    }

    public List<OrderRenewPosterEntity.TextEntity> getTextEntities() {
        return textEntities;
    }

    public void setTextEntities(List<OrderRenewPosterEntity.TextEntity> textEntities) {
        this.textEntities = textEntities;
    }

    /**
     * Gets x, y, w and h from WHEntity; shape is an int code with no constants defined here.
     */
    public static class HeaderEntity extends WHEntity {
        private String headUrl;
        private int shape;
    
        public String getHeadUrl() {
            return headUrl;
        }
    
        public void setHeadUrl(String headUrl) {
            this.headUrl = headUrl;
        }
    
        public int getShape() {
            return shape;
        }
    
        public void setShape(int shape) {
            this.shape = shape;
        }
    }

    /**
     * Placed and sized through WHEntity just like HeaderEntity, adding only one String, dataCon.
     */
    public static class QREntity extends WHEntity {
        private String dataCon;
    
        public String getDataCon() {
            return dataCon;
        }
    
        public void setDataCon(String dataCon) {
            this.dataCon = dataCon;
        }
    }

    public static class ShareInfo implements Serializable {
        private String desc;
        private String url;
        private String title;
    
        public String getDesc() {
            return desc;
        }
    
        public void setDesc(String desc) {
            this.desc = desc;
        }
    
        public String getUrl() {
            return url;
        }
    
        public void setUrl(String url) {
            this.url = url;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Extends XYEntity rather than WHEntity, so a text element has a position but no width or
     * height; color and size are Strings and need parsing before use.
     */
    public static class TextEntity extends XYEntity {
        private String color;
        private String size;
        private String text;
    
        public String getColor() {
            return color;
        }
    
        public void setColor(String color) {
            this.color = color;
        }
    
        public String getSize() {
            return size;
        }
    
        public void setSize(String size) {
            this.size = size;
        }
    
        public String getText() {
            return text;
        }
    
        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Adds a size to XYEntity; HeaderEntity and QREntity get all their geometry from here.
     */
    public static class WHEntity extends XYEntity {
        /**
         * Integer width and height, with no units or bounds set here; both are 0 when unset.
         */
        private int h;
        private int w;
    
        public int getH() {
            return h;
        }
    
        public void setH(int h) {
            this.h = h;
        }
    
        public int getW() {
            return w;
        }
    
        public void setW(int w) {
            this.w = w;
        }
    }

    /**
     * Root of the positioned types, so implementing Serializable here makes every subclass
     * serializable without declaring it again.
     */
    public static class XYEntity implements Serializable {
        /**
         * Coordinates default to 0, so an element given no position sits at the origin.
         */
        private int x;
        private int y;
    
        public int getX() {
            return x;
        }
    
        public void setX(int x) {
            this.x = x;
        }
    
        public int getY() {
            return y;
        }
    
        public void setY(int y) {
            this.y = y;
        }
    }
}
