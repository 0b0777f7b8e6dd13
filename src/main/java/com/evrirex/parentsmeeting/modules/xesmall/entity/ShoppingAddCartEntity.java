/*
 * Result of adding courses to a shopping cart. It holds status and type codes, a title and content
 * text, the ids of the cart entries created, and an AddShopFail list naming courses that could not
 * be added. Both lists are null until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ShoppingAddCartEntity implements Serializable {
    /**
     * Each failed entry carries only a courseId. The list itself is null if it was never set.
     */
    private List<ShoppingAddCartEntity.AddShopFail> addErrorCourseContentList;
    /**
     * Cart ids are Strings, kept in the order they were given.
     */
    private List<String> cartIdList;
    private String content;
    /**
     * Defaults to 0 when never set. This code gives no meaning to particular values.
     */
    private int status;
    private String title;
    private int type;

    public List<ShoppingAddCartEntity.AddShopFail> getAddErrorCourseContentList() {
        return addErrorCourseContentList;
    }

    public void setAddErrorCourseContentList(List<ShoppingAddCartEntity.AddShopFail> addErrorCourseContentList) {
        this.addErrorCourseContentList = addErrorCourseContentList;
    }

    public List<String> getCartIdList() {
        return cartIdList;
    }

    public void setCartIdList(List<String> cartIdList) {
        this.cartIdList = cartIdList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static nested class, so it can be created without a ShoppingAddCartEntity.
     */
    public static class AddShopFail implements Serializable {
        private String courseId;
    
        public String getCourseId() {
            return courseId;
        }
    
        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }
    }
}
