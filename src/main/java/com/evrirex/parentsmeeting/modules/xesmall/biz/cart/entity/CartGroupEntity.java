/*
 * Holds one group of cart courses; parseCartList treats the first course as the main course and
 * the rest as its children.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartGroupEntity implements Serializable {
    private List<CartCourseEntity> courseList;

    public List<CartCourseEntity> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CartCourseEntity> courseList) {
        this.courseList = courseList;
    }
}
