/*
 * Carries one item of an operation block: a course or content card with ids, type and status
 * codes, a link, subject and text, teacher lists, a price, stock, an avatar image, an explore
 * link, attributes and label lists. OperationMatrixEntity holds a list of these and puts that list
 * through Java serialization when parceled. For that to work, this class and every object it
 * refers to must be Serializable. Nothing is computed here, and each setter stores the reference
 * it is given.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.TeacherEntity;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OperationPayloadEntity implements Serializable {
    /**
     * attr and attrEntity are two independent fields: setting one never fills or clears the other.
     */
    private String attr;
    private AttrEntity attrEntity;
    private ImageEntity avatar;
    private ExploreEntity explore;
    private String href;
    private int id;
    private OperationPayloadEntity.LectureInfo lecture_infos;
    /**
     * master and assistant are separate lists of TeacherEntity, stored by reference and null until
     * set.
     */
    private List<TeacherEntity> master;
    private int operationLiveType;
    /**
     * A boolean read through getPayloadIndex rather than an is-prefixed getter. It is false until
     * set.
     */
    private boolean payloadIndex;
    /**
     * Holds the CoursePriceEntity for this item. It is null until set, so price display code must
     * check it first.
     */
    private CoursePriceEntity price;
    private int status;
    /**
     * Stock information is typed as ClassInfo from the shared course card package.
     */
    private ClassInfo stock;
    private String subject;
    private String supplement;
    /**
     * type, status, operationLiveType, isfull and stretch are int codes whose values this class
     * does not interpret. Each reads 0 when never set.
     */
    private int type;
    private List<TeacherEntity> assistant;
    private AttributeEntity attribute;
    private String description;
    private int isfull;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList. The same
     * holds for saleLabel.
     */
    private ArrayList<CourseAttributeEntity> properties;
    private ArrayList<CourseAttributeEntity> saleLabel;
    private int stretch;
    private String txt;

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public AttrEntity getAttrEntity() {
        return attrEntity;
    }

    public void setAttrEntity(AttrEntity attrEntity) {
        this.attrEntity = attrEntity;
    }

    public ImageEntity getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageEntity avatar) {
        this.avatar = avatar;
    }

    public ExploreEntity getExplore() {
        return explore;
    }

    public void setExplore(ExploreEntity explore) {
        this.explore = explore;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OperationPayloadEntity.LectureInfo getLecture_infos() {
        return lecture_infos;
    }

    public void setLecture_infos(OperationPayloadEntity.LectureInfo lecture_infos) {
        this.lecture_infos = lecture_infos;
    }

    public List<TeacherEntity> getMaster() {
        return master;
    }

    public void setMaster(List<TeacherEntity> master) {
        this.master = master;
    }

    public int getOperationLiveType() {
        return operationLiveType;
    }

    public void setOperationLiveType(int operationLiveType) {
        this.operationLiveType = operationLiveType;
    }

    public boolean getPayloadIndex() {
        return payloadIndex;
    }

    public void setPayloadIndex(boolean payloadIndex) {
        this.payloadIndex = payloadIndex;
    }

    public CoursePriceEntity getPrice() {
        return price;
    }

    public void setPrice(CoursePriceEntity price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ClassInfo getStock() {
        return stock;
    }

    public void setStock(ClassInfo stock) {
        this.stock = stock;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSupplement() {
        return supplement;
    }

    public void setSupplement(String supplement) {
        this.supplement = supplement;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TeacherEntity> getAssistant() {
        return assistant;
    }

    public void setAssistant(List<TeacherEntity> assistant) {
        this.assistant = assistant;
    }

    public AttributeEntity getAttribute() {
        return attribute;
    }

    public void setAttribute(AttributeEntity attribute) {
        this.attribute = attribute;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsfull() {
        return isfull;
    }

    public void setIsfull(int isfull) {
        this.isfull = isfull;
    }

    public ArrayList<CourseAttributeEntity> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<CourseAttributeEntity> properties) {
        this.properties = properties;
    }

    public ArrayList<CourseAttributeEntity> getSaleLabel() {
        return saleLabel;
    }

    public void setSaleLabel(ArrayList<CourseAttributeEntity> saleLabel) {
        this.saleLabel = saleLabel;
    }

    public int getStretch() {
        return stretch;
    }

    public void setStretch(int stretch) {
        this.stretch = stretch;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    /**
     * Has no fields, so an instance carries no data beyond its presence. lecture_infos is null
     * until set.
     */
    public static class LectureInfo implements Serializable {
    }
}
