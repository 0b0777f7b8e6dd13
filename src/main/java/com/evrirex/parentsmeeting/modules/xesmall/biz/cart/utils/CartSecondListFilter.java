/*
 * Runs three dropdown filters for a cart promotion list: grade, subject, and a multi-option
 * filter. Each filter opens in a CourseMultiFilterPager popup anchored to its CheckBox. Selections
 * live in gradeId, subjectId and filterParams, and createParams merges them with the fixed
 * promotion fields into one request map. Every selection change sends that map through
 * CartFilterBll, and the shared callBack refills all three pagers and recolors the CheckBoxes.
 * OnFilterListener tells the host when a popup opens or closes and when a choice is committed.
 * init must run with non-null CheckBoxes before any show method, since those methods use the
 * pagers and boxes it sets up.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the dismiss listener so that closing any of the three pagers routes through
 * onPopDismiss.
 */
public class CartSecondListFilter implements CourseMultiFilterPager.OnFilterDismissListener {

    private Context mContext;
    private CourseMultiFilterPager courseGradePager;
    private CourseMultiFilterPager courseFilterPager;
    private CourseMultiFilterPager courseSubjectPager;
    private Drawable iconFilterNormal;
    private Drawable iconFilter;
    private Drawable iconSubjectTop;
    private Drawable iconSubjectBottom;
    private Drawable iconSubjectNormal;
    /**
     * These lists hold the result of the last successful fetch and stay null until the first
     * callback. The show methods use them to decide whether a popup can open.
     */
    private List<CourseFilterSetEntity> gradeList;
    private List<CourseFilterSetEntity> subjectList;
    private List<CourseFilterSetEntity> filterList;
    /**
     * Maps each chosen option's param key to its id, so HashMap.put keeps only one id per key. A
     * grade change, a subject change or a reset clears it.
     */
    private Map<String, String> filterParams = new HashMap<>();
    private String promotionId;
    private String ruleId;
    private String promotionType;
    /**
     * A null, empty or "0" value means no grade is chosen, and every check in this class treats
     * all three the same way; subjectId follows the same rule.
     */
    private String gradeId;
    private String subjectId;
    private OnFilterListener onFilterListener;
    private CheckBox cbGradeFilter;
    private CheckBox cbSubjectFilter;
    private CheckBox cbFilterFilter;
    private CartFilterBll cartFilterBll;
    private DataLoadEntity dataLoadEntity;

    /**
     * The promotion fields stay fixed for the instance and are added to every request when they
     * are non-empty. The load entity is passed only to requests that should show a loading view,
     * and it is built without a background.
     */
    public CartSecondListFilter(Context context, String promotionId, String ruleId, String promotionType) {
        mContext = context;
        this.promotionId = promotionId;
        this.ruleId = ruleId;
        this.promotionType = promotionType;
        cartFilterBll = new CartFilterBll(mContext);
        dataLoadEntity = new DataLoadEntity(mContext).setShowLoadingBackground(false);
    }

    /**
     * If any box is null this returns before creating the pagers, so later show calls have nothing
     * to work with. The first fetch passes no load entity, so it runs without a loading view.
     */
    public void init(CheckBox cbGradeFilter, CheckBox cbSubjectFilter, CheckBox cbFilterFilter) {
        if (cbGradeFilter == null || cbSubjectFilter == null || cbFilterFilter == null) {
            return;
        }
        this.cbGradeFilter = cbGradeFilter;
        this.cbSubjectFilter = cbSubjectFilter;
        this.cbFilterFilter = cbFilterFilter;
        initFilterPagers();
        setListener();
        cartFilterBll.getFilterData(createParams(), null, callBack);
    }

    private void initFilterPagers() {
        // Each drawable gets explicit bounds because setCompoundDrawables draws a drawable only at
        // the bounds already set on it.
        iconFilter = mContext.getResources().getDrawable(R.drawable.list_screen_icon_foucse);
        iconFilter.setBounds(0, 0, iconFilter.getMinimumWidth(), iconFilter.getMinimumHeight());
        iconFilterNormal = mContext.getResources().getDrawable(R.drawable.list_screen_icon);
        iconFilterNormal.setBounds(0, 0, iconFilterNormal.getMinimumWidth(), iconFilterNormal.getMinimumHeight());
        iconSubjectTop = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon_focsed);
        iconSubjectTop.setBounds(0, 0, iconSubjectTop.getMinimumWidth(), iconSubjectTop.getMinimumHeight());
        iconSubjectBottom = mContext.getResources().getDrawable(R.drawable.tongbuke_list_subject_arrow_icon2_focsed);
        iconSubjectBottom.setBounds(0, 0, iconSubjectBottom.getMinimumWidth(), iconSubjectBottom.getMinimumHeight());
        iconSubjectNormal = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon);
        iconSubjectNormal.setBounds(0, 0, iconSubjectNormal.getMinimumWidth(), iconSubjectNormal.getMinimumHeight());

        courseGradePager = new CourseMultiFilterPager(mContext);
        courseGradePager.hideFilterOperator();
        courseGradePager.setRecyclerPadding(16);
        courseSubjectPager = new CourseMultiFilterPager(mContext);
        courseSubjectPager.hideFilterOperator();
        courseSubjectPager.setRecyclerPadding(16);
        courseFilterPager = new CourseMultiFilterPager(mContext);
    }

    private void setListener() {
        if (courseGradePager != null) {
            courseGradePager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
                @Override
                public void onClick(OrderFilterItemEntity entity, int position) {
                    // Any grade click drops every extra filter option chosen before it. For
                    // example, with filterParams {k:5}, a grade click leaves the next request with
                    // only grades, subjects, the promotion fields and chooseType.
                    filterParams.clear();
                    if (entity != null) {
                        if (entity.isChecked()) {
                            cbGradeFilter.setText(entity.getName());
                            gradeId = entity.getId();
                        } else {
                            // Unchecking resets the label and stores "0", which makes createParams
                            // leave out "grades".
                            cbGradeFilter.setText("年级");
                            gradeId = "0";
                        }
                    }
                    courseGradePager.hide();
                    HashMap<String, String> params = createParams();
                    // chooseType is added only to this one request map and is never kept. Grade
                    // clicks send "1" and subject clicks send "2".
                    params.put("chooseType", "1");
                    cartFilterBll.getFilterData(params, null, callBack);
                    if (onFilterListener != null) {
                        onFilterListener.onSure();
                    }
                }

                @Override
                public void onSure(List<OrderFilterItemEntity> list) {
                }
            });
            courseGradePager.setOnFilterDismissListener(this);
        }
        if (courseSubjectPager != null) {
            courseSubjectPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
                @Override
                public void onClick(OrderFilterItemEntity entity, int position) {
                    filterParams.clear();
                    if (entity != null) {
                        if (entity.isChecked()) {
                            cbSubjectFilter.setText(entity.getName());
                            subjectId = entity.getId();
                        } else {
                            cbSubjectFilter.setText("学科");
                            subjectId = "0";
                        }
                    }
                    courseSubjectPager.hide();
                    HashMap<String, String> params = createParams();
                    params.put("chooseType", "2");
                    cartFilterBll.getFilterData(params, null, callBack);
                    if (onFilterListener != null) {
                        onFilterListener.onSure();
                    }
                }

                @Override
                public void onSure(List<OrderFilterItemEntity> list) {

                }
            });
            courseSubjectPager.setOnFilterDismissListener(this);
        }

        if (courseFilterPager != null) {
            courseFilterPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
                @Override
                public void onClick(OrderFilterItemEntity entity, int position) {
                    // Checking an option adds its key and unchecking removes it. The popup stays
                    // open while the refetch shows the loading view, and only onSure closes it and
                    // notifies the host.
                    if (entity != null) {
                        if (entity.isChecked()) {
                            filterParams.put(entity.getParamKeyName(), entity.getId());
                        } else {
                            filterParams.remove(entity.getParamKeyName());
                        }
                    }
                    cartFilterBll.getFilterData(createParams(), dataLoadEntity, callBack);
                }

                @Override
                public void onSure(List<OrderFilterItemEntity> list) {
                    courseFilterPager.hide();
                    if (onFilterListener != null) {
                        onFilterListener.onSure();
                    }
                }
            });
            courseFilterPager.setOnFilterResetListener(new CourseMultiFilterPager.OnFilterResetListener() {
                @Override
                public void onReset() {
                    // Reset clears every extra option, closes the popup and refetches quietly
                    // using only grade, subject and the promotion fields.
                    filterParams.clear();
                    courseFilterPager.hide();
                    cartFilterBll.getFilterData(createParams(), null, callBack);
                    if (onFilterListener != null) {
                        onFilterListener.onSure();
                    }
                }
            });
            courseFilterPager.setOnFilterDismissListener(this);
        }
    }

    /**
     * Builds a new map on every call. filterParams is merged last, so a filter key that matches an
     * earlier key overwrites it. Example: gradeId "3", subjectId "0" and promotionId "p" give
     * {grades:3, promotionId:p} plus any filterParams entries.
     */
    private HashMap<String, String> createParams() {
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(gradeId) && !"0".equals(gradeId)) {
            param.put("grades", gradeId);
        }
        if (!TextUtils.isEmpty(subjectId) && !"0".equals(subjectId)) {
            param.put("subjects", subjectId);
        }
        if (!TextUtils.isEmpty(promotionId)) {
            param.put("promotionId", promotionId);
        }
        if (!TextUtils.isEmpty(ruleId)) {
            param.put("ruleId", ruleId);
        }
        if (!TextUtils.isEmpty(promotionType)) {
            param.put("promotionType", promotionType);
        }
        if (filterParams != null) {
            param.putAll(filterParams);
        }
        return param;
    }

    public void showGradePager(View view, int yOff) {
        // If no grades have loaded yet, this fetches with the loading view and returns without
        // showing anything; the popup opens only on a later tap once the data has arrived.
        if (XesEmptyUtils.size(gradeList) <= 0) {
            cartFilterBll.getFilterData(createParams(), dataLoadEntity, callBack);
            return;
        }
        if (onFilterListener != null) {
            onFilterListener.onPagerShow();
        }
        // Highlights the box and switches to the open-state arrow while the popup is up.
        // setFilterTextColor replaces both when the popup is dismissed.
        cbGradeFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
        cbGradeFilter.setCompoundDrawables(null, null, iconSubjectTop, null);
        courseGradePager.show(view, mContext, yOff);
    }

    public void showSubjectPager(View view, int yOff) {
        // Same gate as the grade pager, but it checks the subject list.
        if (XesEmptyUtils.size(subjectList) <= 0) {
            cartFilterBll.getFilterData(createParams(), dataLoadEntity, callBack);
            return;
        }
        if (onFilterListener != null) {
            onFilterListener.onPagerShow();
        }
        cbSubjectFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
        cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectTop, null);
        courseSubjectPager.show(view, mContext, yOff);
    }

    public void showFilterPager(View view, int yOff) {
        // The extra filter opens only after a grade and a subject are both chosen and the filter
        // list is non-empty. Unlike the other two pagers, an empty list here only shows a toast
        // and does not fetch.
        if (TextUtils.isEmpty(gradeId) || "0".equals(gradeId)) {
            XesToastUtils.showToast("请先选择年级");
            return;
        }
        if (TextUtils.isEmpty(subjectId) || "0".equals(subjectId)) {
            XesToastUtils.showToast("请先选择学科");
            return;
        }
        if (XesEmptyUtils.size(filterList) <= 0) {
            XesToastUtils.showToast("无筛选数据");
            return;
        }
        if (onFilterListener != null) {
            onFilterListener.onPagerShow();
        }
        cbFilterFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
        cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
        courseFilterPager.show(view, mContext, yOff);
    }

    /**
     * Acts only when exactly four values arrive: the grade, subject and filter lists, then a
     * boolean that is forwarded to onVisible. Any other count is ignored, which leaves the old
     * data and colors in place.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            if (objects != null && objects.length == 4) {
                gradeList = (List<CourseFilterSetEntity>) objects[0];
                subjectList = (List<CourseFilterSetEntity>) objects[1];
                filterList = (List<CourseFilterSetEntity>) objects[2];
                boolean isRuleVisible = (boolean) objects[3];

                // All three pagers are refilled after every fetch, including fetches triggered by
                // the filter pager while it is still open.
                courseGradePager.setFilterData(gradeList);
                courseSubjectPager.setFilterData(subjectList);
                courseFilterPager.setFilterData(filterList);

                setFilterTextColor();

                if (onFilterListener != null) {
                    onFilterListener.onVisible(isRuleVisible);
                }
            }
        }
    };

    /**
     * Derives each box's color and arrow from the current selection. A box with an active
     * selection is highlighted and shows the bottom arrow; otherwise it uses the normal color and
     * icon. This runs after each fetch and on each dismiss.
     */
    private void setFilterTextColor() {
        if (!filterParams.isEmpty()) {
            cbFilterFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
        } else {
            cbFilterFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilterNormal, null);
        }
        if (!TextUtils.isEmpty(gradeId) && !"0".equals(gradeId)) {
            cbGradeFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
            cbGradeFilter.setCompoundDrawables(null, null, iconSubjectBottom, null);
        } else {
            cbGradeFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
            cbGradeFilter.setCompoundDrawables(null, null, iconSubjectNormal, null);
        }
        if (!TextUtils.isEmpty(subjectId) && !"0".equals(subjectId)) {
            cbSubjectFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_FF5E50));
            cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectBottom, null);
        } else {
            cbSubjectFilter.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_212831));
            cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectNormal, null);
        }
    }

    public void setOnFilterListener(OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
    }

    /**
     * Shared by all three pagers. It restores every box's style before telling the host that a
     * popup closed.
     */
    @Override
    public void onPopDismiss() {
        setFilterTextColor();
        if (onFilterListener != null) {
            onFilterListener.onPagerDismiss();
        }
    }

    /**
     * onPagerShow fires just before a popup opens, and onPagerDismiss fires after any popup
     * closes. onSure fires once a grade or subject click, a confirm, or a reset has been
     * committed.
     */
    public interface OnFilterListener {
        void onVisible(boolean isRuleVisible);

        void onPagerShow();

        void onPagerDismiss();

        void onSure();
    }

    /**
     * Returns a new map of the current selection and promotion fields, without chooseType.
     */
    public HashMap<String, String> getSelectedParams() {
        return createParams();
    }
}
