/*
 * Holds one course entry of the shopping cart as filled from server fields, plus client-side links
 * that form a parent/child tree of courses. setHasPromotions scans a promotion list and copies the
 * id of each recognised promotion type into reduceId, unionId or repurchaseId, which the getters
 * then return as strings. The isAddCart checks read the status field, whose default of 1 makes a
 * new entry pass the first and third check. Identity comes from cartId when it is set and not "0",
 * and from productId otherwise. hashCode and equals choose the key the same way, so entries behave
 * consistently in sets and maps.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import android.text.TextUtils;

import com.evrirex.common.base.BaseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;

import java.util.List;

public class CartCourseEntity extends BaseEntity {

    /**
     * Cart-side id. Null, empty or "0" means the entry has no cart id yet, and equals and hashCode
     * then fall back to productId.
     */
    private String cartId;

    /**
     * 一级商品ID
     */
    private int productId;

    private String subjectId;
    private String subjectName;

    /**
     * Child courses under this entry. The field is transient, so serializers that honour the
     * modifier leave it out and it has to be set on the client.
     */
    private transient List<CartCourseEntity> childrenCourseList;


    /**
     * Back link to the owning entry when this is a child. It is transient like the list above and
     * kept apart from it, so a caller linking the two sides must set both.
     */
    private transient CartCourseEntity parentCourse;

    /**
     * Prices are kept as the strings received; nothing here parses them.
     */
    private String price;

    private String promotionPrice;

    /**
     * 类型
     */
    private int itemType;
    private String schoolTimeName;
    private String courseType;
    /**
     * 商品状态
     */
    private int status = 1;

    private int totalSections;
    private int difficultyId;

    private String hintMessage;

    private int pager;

    private String parentProductId;

    private String saleTime;
    private String statusText;

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public List<CartPromotionInfoEntity> getChildPromotionInfoEntities() {
        return childPromotionInfoEntities;
    }

    public void setChildPromotionInfoEntities(List<CartPromotionInfoEntity> childPromotionInfoEntities) {
        this.childPromotionInfoEntities = childPromotionInfoEntities;
    }

    private List<CartPromotionInfoEntity> childPromotionInfoEntities;
    private int productPromotionType;
    private String productDesc;

    public boolean isExpire() {
        return isExpire;
    }

    public void setExpire(boolean expire) {
        isExpire = expire;
    }

    private boolean isExpire;

    private String examUrl;
    private String courseName;
    private int classId;

    public String getPriceTitle() {
        return priceTitle;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    private String priceTitle;

    public String getRecommondTitle() {
        return recommondTitle;
    }

    public void setRecommondTitle(String recommondTitle) {
        this.recommondTitle = recommondTitle;
    }

    private String recommondTitle;//同类课程推荐课名称
    /**
     * Stores the list and scans it in order. A promotion of type 21 sets reduceId, type 3 sets
     * unionId and type 25 sets repurchaseId, each to the decimal text of its promotion id; other
     * types are skipped. For example, entries (type 3, id 8) then (type 3, id 9) leave unionId
     * "9", because a later entry of the same type overwrites an earlier one.
     */
    public void setHasPromotions(List<CartPromotionInfoEntity> hasPromotions){
        this.hasPromotions = hasPromotions;
        // A null or empty list is stored but does not reset the ids, so values from an earlier
        // call stay in place.
        if (XesEmptyUtils.isNotEmpty(hasPromotions)) {
            for (CartPromotionInfoEntity cartPromotionInfoEntity : hasPromotions) {
                int promotionType = cartPromotionInfoEntity.getPromotionType();
                int id = cartPromotionInfoEntity.getPromotionId();
                if (promotionType == 21) {
                    reduceId = String.valueOf(id);
                } else if (promotionType == 3) {
                    unionId = String.valueOf(id);
                } else if (promotionType == 25) {
                    repurchaseId = String.valueOf(id);
                }
            }
        }
    }
    private List<CartPromotionInfoEntity> hasPromotions;
    public String getReduceId() {
        return reduceId;
    }
    public String getUnionId() {
        return unionId;
    }
    public String getRepurchaseId() {
        return repurchaseId;
    }

    /**
     * These start as "" so the getters return an empty string, not null, until setHasPromotions
     * finds a matching type.
     */
    String reduceId = "";
    String unionId = "";
    String repurchaseId = "";
    /**
     * 直播课推荐老师信息
     */
    private List<TeacherInfoEntity> teacherInfo;
    /**
     * 实体课主辅导老师
     */
    private List<TeacherInfoEntity> counselorTeacher;
    /**
     * 实体课外教老师
     */
    private List<TeacherInfoEntity> foreignTeachers;

    private List<CartPromotionInfoEntity> productPromotionInfo;

    /**
     * Delegates to BaseEntity unchanged.
     */
    @Override
    public int getId() {
        return super.getId();
    }

    /**
     * Caller-defined marker of any type. It is transient, and this class itself never reads it.
     */
    private transient Object flag;
    public void setFlag(Object flag) {
        this.flag = flag;
    }
    public Object getFlag() {
        return flag;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getProductPromotionType() {
        return productPromotionType;
    }

    public void setProductPromotionType(int productPromotionType) {
        this.productPromotionType = productPromotionType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }


    public int getTotalSections() {
        return totalSections;
    }

    public void setTotalSections(int totalSections) {
        this.totalSections = totalSections;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<CartCourseEntity> getChildrenCourseList() {
        return childrenCourseList;
    }

    public void setChildrenCourseList(List<CartCourseEntity> childrenCourseList) {
        this.childrenCourseList = childrenCourseList;
    }

    public CartCourseEntity getParentCourse() {
        return parentCourse;
    }

    public void setParentCourse(CartCourseEntity parentCourse) {
        this.parentCourse = parentCourse;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getSchoolTimeName() {
        return schoolTimeName;
    }

    public void setSchoolTimeName(String schoolTimeName) {
        this.schoolTimeName = schoolTimeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True only for status 1, 5 or 11. With the default status of 1, a new entry returns true.
     */
    public boolean isAddCart(){
        return status == 1 || status == 5 || status == 11;
    }

    /**
     * Exact negation of isAddCart: status 5 gives false and status 2 gives true.
     */
    public boolean isAddCart2(){
        return status != 1 && status != 5 && status != 11;
    }

    /**
     * Like isAddCart but without 11: status 11 returns false here while isAddCart returns true.
     */
    public boolean isAddCart3(){
        return status == 1 || status == 5;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    public int getDifficultyId() {
        return difficultyId;
    }

    public void setDifficultyId(int difficultyId) {
        this.difficultyId = difficultyId;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    public String getParentCartId() {
        return parentCartId;
    }

    public void setParentCartId(String parentCartId) {
        this.parentCartId = parentCartId;
    }

    private String parentCartId;

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<TeacherInfoEntity> getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(List<TeacherInfoEntity> teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public List<TeacherInfoEntity> getCounselorTeacher() {
        return counselorTeacher;
    }

    public void setCounselorTeacher(List<TeacherInfoEntity> counselorTeacher) {
        this.counselorTeacher = counselorTeacher;
    }

    public List<TeacherInfoEntity> getForeignTeachers() {
        return foreignTeachers;
    }

    public void setForeignTeachers(List<TeacherInfoEntity> foreignTeachers) {
        this.foreignTeachers = foreignTeachers;
    }

    public List<CartPromotionInfoEntity> getProductPromotionInfo() {
        return productPromotionInfo;
    }

    public void setProductPromotionInfo(List<CartPromotionInfoEntity> productPromotionInfo) {
        this.productPromotionInfo = productPromotionInfo;
    }

    public int getPager() {
        return pager;
    }

    public void setPager(int pager) {
        this.pager = pager;
    }

    /**
     * Teacher shown on a cart course, held in the teacherInfo, counselorTeacher and
     * foreignTeachers lists.
     */
    public static class TeacherInfoEntity extends BaseEntity {
        /**
         * 主教
         */
        public final static int IDENTITY_MAIN = 1;

        /**
         * 副教
         */
        public final static int IDENTITY_SECONDARY = 4;

        /**
         * 外教
         */
        public final static int IDENTITY_FOREIGN = 5;

        /**
         * Fourth identity code, alongside 1, 4 and 5.
         */
        public final static int IDENTITY_EXE = 7;

        private String title;

        private int teacherId;

        private String icon;
        private String name;

        /**
         * Plain int; this class does not check it against the IDENTITY constants.
         */
        private int teacherType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(int teacherId) {
            this.teacherId = teacherId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(int teacherType) {
            this.teacherType = teacherType;
        }
    }

    /**
     * Uses the same key choice as equals, so equal entries hash alike. A cartId of "A7" hashes as
     * "A7", while a cartId of "" or "0" with productId 42 hashes as the text "42". Two unsaved
     * entries for product 42 therefore share a hash and compare equal.
     */
    @Override
    public int hashCode() {
        // TextUtils.isEmpty covers both null and "", and "0" is also treated as no cart id.
        if (TextUtils.isEmpty(this.cartId) || this.cartId.equals("0")) {
            return String.valueOf(this.productId).hashCode();
        } else {
            return this.cartId.hashCode();
        }
    }

    /**
     * The key is chosen from this object's cartId, and an unsaved course only equals another
     * unsaved course. A null or non-CartCourseEntity argument returns false.
     */
    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof CartCourseEntity)) {
            return false;
        }

        // Example: if this has cartId "0" and productId 42, another entry with cartId null and
        // productId 42 is equal. One with cartId "15" is not equal, whatever its productId.
        if (TextUtils.isEmpty(this.cartId) || this.cartId.equals("0")) {
            String otherCartId = ((CartCourseEntity) obj).getCartId();
            return (TextUtils.isEmpty(otherCartId) || otherCartId.equals("0"))
                    && ((CartCourseEntity) obj).getProductId() == this.productId;
        } else {
            // Only the cart ids are compared here, so two saved entries with the same cartId are
            // equal even if their productId or price differ.
            return this.cartId.equals(((CartCourseEntity) obj).getCartId());
        }
    }
}
