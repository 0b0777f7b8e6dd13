/*
 * Extends the shared list page model with the text and flags a course list screen shows around its
 * items: cart button labels, a discount line and price, header tips, a share title and URL, and a
 * grading link held in GradingEntity. It also declares the two nested types that
 * BaseCourseListEntity uses for its exam dialog and top tip fields. Every value is stored and
 * returned as given, with no checks.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import java.io.Serializable;
import java.util.List;

public class CourseListEntity extends BaseCourseListEntity {
    private String cartButtonPromotionText;
    private String cartButtonText;
    private String discountContent;
    /**
     * Null until set, so callers reading desc or url through it must check for null first.
     */
    private GradingEntity grading;
    private String headerTips;
    private String shareTitle;
    private String shareUrl;
    /**
     * An int flag rather than a boolean. This class does not interpret its values, and it reads 0
     * when never set.
     */
    private int showCartButton;
    /**
     * Held as a String, unlike RepurchaseEntity.discountPrice, which is an int, so no arithmetic
     * is done on it here.
     */
    private String discountPrice;

    public String getCartButtonPromotionText() {
        return cartButtonPromotionText;
    }

    public void setCartButtonPromotionText(String cartButtonPromotionText) {
        this.cartButtonPromotionText = cartButtonPromotionText;
    }

    public String getCartButtonText() {
        return cartButtonText;
    }

    public void setCartButtonText(String cartButtonText) {
        this.cartButtonText = cartButtonText;
    }

    public String getDiscountContent() {
        return discountContent;
    }

    public void setDiscountContent(String discountContent) {
        this.discountContent = discountContent;
    }

    public GradingEntity getGrading() {
        return grading;
    }

    public void setGrading(GradingEntity grading) {
        this.grading = grading;
    }

    public String getHeaderTips() {
        return headerTips;
    }

    public void setHeaderTips(String headerTips) {
        this.headerTips = headerTips;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShowCartButton() {
        return showCartButton;
    }

    public void setShowCartButton(int showCartButton) {
        this.showCartButton = showCartButton;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    /**
     * Text, a target URL and two ids for a dialog. BaseCourseListEntity holds one of these in
     * examDialogEntity, and each field is a plain String that may be null.
     */
    public static class ExamDialogEntity implements Serializable {
        private String buttonText;
        private String clickId;
        private String showId;
        private String subTitle;
        private String title;
        private String url;
    
        public String getButtonText() {
            return buttonText;
        }
    
        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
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
    
        public String getSubTitle() {
            return subTitle;
        }
    
        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getUrl() {
            return url;
        }
    
        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * 考试提示: the tip row put at the top of a course list page
     */
    public static class TopExamTipsEntity extends CourseListItemEntity {
    }
}
