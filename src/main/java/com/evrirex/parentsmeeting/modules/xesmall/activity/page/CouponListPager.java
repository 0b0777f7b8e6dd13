/*
 * Shows a popup that lists the coupons (scholarships) for one course and lets the user claim them.
 * Construction runs initData, which binds the adapter and loads the list with couponBll. The first
 * non-empty result opens a BlurPopupWindow around mView. Each claim tap goes through
 * getCouponCallBack, which reloads the list without opening the popup again. The close button and
 * the coupon rows share mBuryParams as the base of their tracking payloads, and each report copies
 * it into a fresh map so the shared map is never changed.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.CouponBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponListEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListPager extends BasePager {
    ListView lvCoupon;
    TextView tvCouponTitle;
    View rlClose;
    CouponListAdapter couponListAdapter;
    private final CouponBll couponBll;
    /**
     * Used as the loading-state holder for both the list request and each claim request.
     */
    private final DataLoadEntity dataLoadEntity;
    String courseId;
    private String gradeId;
    private String subjectId;
    private String courseType;

    /**
     * Null until the first successful non-empty load; show() creates it only once, so later
     * reloads refresh the rows in place.
     */
    BlurPopupWindow mPopup;
    //埋点的
    String mClickBuryId;
    String mShowBuryId;
    //埋点参数是走了新埋点 参数的类型放到除了sc id其他参数全部json传入上报
    private Map<String, Object> mBuryParams;

    public CouponListPager(Context context, String courseId, String gradeId, String subjectId, String courseType, String mClickBuryId, String mShowBuryId, Map<String, Object> mBuryParams) {
        super(context);
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        this.courseType = courseType;
        // The 5-argument constructor does not set mClickBuryId, mShowBuryId or mBuryParams, so
        // they stay null and the new-style show report is skipped in favour of the legacy one.
        dataLoadEntity = new DataLoadEntity(mContext);
        this.mClickBuryId = mClickBuryId;
        this.mShowBuryId = mShowBuryId;
        this.mBuryParams = mBuryParams;
        couponBll = new CouponBll(mContext);
        // initData needs lvCoupon, which only initView assigns, so initView must already have run
        // by this point.
        initData();
    }

    public CouponListPager(Context context, String courseId, String gradeId, String subjectId, String courseType) {
        super(context);
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        this.courseType = courseType;
        dataLoadEntity = new DataLoadEntity(mContext);
        couponBll = new CouponBll(mContext);
        initData();
    }

    @Override
    public View initView() {
        View inflate = View.inflate(mContext, R.layout.pager_course_detail_coupon, null);
        View rlCoupon = inflate.findViewById(R.id.rl_course_details_coupon);
        // Keeps the sheet at least two fifths of the screen tall, e.g. 2400 px screen height gives
        // a minimum of 960 px.
        rlCoupon.setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        lvCoupon = inflate.findViewById(R.id.lv_coursedetail_coupon_description);
        tvCouponTitle = inflate.findViewById(R.id.tv_course_coupon_title);
        tvCouponTitle.setText("领取奖学金");

        rlClose = inflate.findViewById(R.id.imgbtn_course_coupon_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
                //关闭按钮埋点

                if (!TextUtils.isEmpty(mClickBuryId) && !XesEmptyUtils.isEmpty(mBuryParams)) {
                    Map<String, Object> clickBuryMap = new HashMap<>();
                    clickBuryMap.putAll(mBuryParams);
                    clickBuryMap.put("click_type", "取消弹层");
                    XrsBury.clickBury4id(mClickBuryId, GSONUtil.GsonString(clickBuryMap));
                }
            }
        });
        return inflate;
    }

    @Override
    public void initData() {
        // The adapter is an inner class, so besides the values passed here it also reads the
        // pager's tracking fields, couponBll, dataLoadEntity and getCouponCallBack.
        couponListAdapter = new CouponListAdapter(mContext, courseId, courseType, mBuryParams);
        lvCoupon.setAdapter(couponListAdapter);
        loadCouponList(true);
    }

    /**
     * isShowing is true only for the first load from initData; reloads after a claim pass false
     * and only refresh the adapter rows.
     */
    private void loadCouponList(final boolean isShowing) {
        couponBll.getCouponList(courseId, dataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The success payload is positional: index 0 is the coupon list, and index 1 is an
                // optional title that replaces the default heading.
                List<CouponListEntity> couponList = (List<CouponListEntity>) objects[0];
                String hotStudyTitle = (String) objects[1];

                if (!TextUtils.isEmpty(hotStudyTitle)) {
                    tvCouponTitle.setText(hotStudyTitle);
                }
                couponListAdapter.setCouponList(couponList);

                // An empty or null list still reaches the adapter, which then shows no rows, and
                // the user gets a retry toast; this also happens on a reload after a claim.
                if (couponList != null && couponList.size() > 0) {
                    if (isShowing) {
                        show(mView);
                    }
                } else {
                    XesToastUtils.showToast("出了点问题，再试一次吧");
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (!TextUtils.isEmpty(failMsg)) {
                    XesToastUtils.showToast(failMsg);
                }
            }
        });
    }

    /**
     * Callback for a claim request: it shows any server message and then reloads the list so each
     * coupon's status and button text come from fresh data.
     */
    AbstractBusinessDataCallBack getCouponCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            String message = (String)objects[0];
            if (!TextUtils.isEmpty(message)) {
                XesToastUtils.showToast(message);
            }
            loadCouponList(false);
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            if (!TextUtils.isEmpty(failMsg)) {
                XesToastUtils.showToast(failMsg);
            }
        }
    };

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById lookups.
     */
    static class CouponListViewHolder {
        TextView faceText;
        TextView reduceText;
        TextView nameText;
        TextView validDate;
        TextView btnText;
        TextView getedText;
        ImageView statusIcon;

        public CouponListViewHolder(View mView) {
            faceText = mView.findViewById(R.id.tv_coupon_item_facetext);
            reduceText = mView.findViewById(R.id.tv_coupon_item_reducetext);
            nameText = mView.findViewById(R.id.tv_coupon_item_name);
            validDate = mView.findViewById(R.id.tv_coupon_item_validdate);
            btnText = mView.findViewById(R.id.tv_coupon_item_btn);
            getedText = mView.findViewById(R.id.tv_coupon_getedtext);
            statusIcon = mView.findViewById(R.id.iv_coupon_finish_icon);
        }
    }

    class CouponListAdapter extends BaseAdapter {

        private Context context;
        private List<CouponListEntity> couponListEntities;
        private final String courseId;
        private final String courseType;
        private Map<String, Object> buryParams;

        public CouponListAdapter(Context context, String courseId, String courseType, Map<String, Object> buryParams) {
            super();
            this.context = context;
            this.courseId = courseId;
            this.courseType = courseType;
            this.buryParams = buryParams;
        }

        /**
         * Replaces the whole list and refreshes the rows even when the list is null, which makes
         * getCount return 0.
         */
        public void setCouponList(List<CouponListEntity> couponListEntities) {
            this.couponListEntities = couponListEntities;
            if (couponListEntities != null) {
                for (int i = 0; i < couponListEntities.size(); i++) {

                    CouponListEntity couponListEntity = couponListEntities.get(i);
                    if (couponListEntity == null) {
                        continue;
                    }
                    // With both new-style id and params present, the same payload is sent once per
                    // non-null coupon, because it carries no coupon fields; otherwise the legacy
                    // report carries each coupon's id and status.
                    if (!TextUtils.isEmpty(mShowBuryId) && !XesEmptyUtils.isEmpty(mBuryParams)) {
                        Map<String, Object> showBuryMap = new HashMap<>();
                        showBuryMap.putAll(mBuryParams);
                        XrsBury.showBury4id(mShowBuryId, GSONUtil.GsonString(showBuryMap));
                    } else {
                        XrsBury.showBury(context.getResources().getString(R.string.course_show_02_03_038), courseId, couponListEntity.getId(), courseType, couponListEntity.getStatus());
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return couponListEntities == null ? 0 : couponListEntities.size();
        }

        @Override
        public CouponListEntity getItem(int position) {
            return couponListEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, since entities give no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponListViewHolder holder;
            View view;
            // Standard convertView reuse: a new row gets a holder stored in its tag, and a
            // recycled row reads it back.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_coupon_list_item, parent, false);
                holder = new CouponListViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CouponListViewHolder) view.getTag();
            }
            final CouponListEntity couponListEntity = couponListEntities.get(position);
            if (couponListEntity != null) {
                String moneyIcon = couponListEntity.getMoneyIcon();
                String faceText = couponListEntity.getFaceText();
                if (!TextUtils.isEmpty(faceText)) {
                    // No currency prefix: a discount text ending in "折" shrinks only its last
                    // character to 43%, e.g. "8.5折" has length 4, so the span covers index 3 to 4.
                    if (TextUtils.isEmpty(moneyIcon)) {
                        if (faceText.endsWith("折")) {
                            SpannableString spannableString = new SpannableString(faceText);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.43f);
                            int startIndex = faceText.length()-1;
                            spannableString.setSpan(sizeSpan, startIndex, faceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            holder.faceText.setText(spannableString);
                        } else {
                            holder.faceText.setText(faceText);
                        }
                    } else {
                        // With a prefix, only the prefix is shrunk to 60%, e.g. a 1-character
                        // prefix before "100" spans index 0 to 1 of the combined text.
                        SpannableString spannableString = new SpannableString(moneyIcon + faceText);
                        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.6f);
                        spannableString.setSpan(sizeSpan, 0, moneyIcon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holder.faceText.setText(spannableString);
                    }
                } else {
                    // Every text view is set on each bind, even to "", so a recycled row never
                    // shows a previous coupon's values.
                    holder.faceText.setText("");
                }
                String reduceText = couponListEntity.getReduceText();
                holder.reduceText.setText(TextUtils.isEmpty(reduceText) ? "" : reduceText);
                String name = couponListEntity.getName();
                holder.nameText.setText(TextUtils.isEmpty(name) ? "" : name);
                String validDate = couponListEntity.getValidDate();
                holder.validDate.setText(TextUtils.isEmpty(validDate) ? "" : validDate);
                // Status 2 marks a coupon that can no longer be claimed: both text views are
                // hidden and the finished icon shows. Both branches set all three visibilities
                // because the row may be recycled.
                if (couponListEntity.getStatus() == 2) {
                    holder.btnText.setVisibility(View.GONE);
                    holder.getedText.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.btnText.setVisibility(View.VISIBLE);
                    holder.getedText.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.GONE);
                    String buttonText = couponListEntity.getButtonText();
                    holder.btnText.setText(TextUtils.isEmpty(buttonText) ? "" : buttonText);
                    String getedText = couponListEntity.getGetedText();
                    holder.getedText.setText(TextUtils.isEmpty(getedText) ? "" : getedText);
                }
                // The listener is attached again on every bind so it captures this position's
                // entity rather than the one the recycled row showed before.
                holder.btnText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (couponListEntity == null) {
                            return;
                        }
                        // Taps on status-2 coupons are ignored, matching the hidden button above.
                        if (couponListEntity.getStatus() == 2) {
                            return;
                        }
                        // The result arrives in getCouponCallBack, which reloads the whole list
                        // instead of updating this row.
                        couponBll.getCouponGet(String.valueOf(couponListEntity.getId()), dataLoadEntity, getCouponCallBack);
                        // 点击埋点
                        if (!XesEmptyUtils.isEmpty(mBuryParams)) {
                            Map<String, Object> clickBuryMap = new HashMap<>();
                            clickBuryMap.putAll(mBuryParams);
                            clickBuryMap.put("coupon_id", couponListEntity.getId());
                            clickBuryMap.put("click_type", "领取奖学金");
                            XrsBury.clickBury4id(mClickBuryId, GSONUtil.GsonString(clickBuryMap));
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Creates and shows the popup only on the first call; later calls do nothing, even if the
     * popup was dismissed. mContext must be an Activity, because of the cast.
     */
    public void show(View view) {
        if (mPopup == null) {
            mPopup = new BlurPopupWindow.Builder((Activity) mContext).setShowAtLocationType(1)
                    .setContentView(mView).show(view);
        }
    }
}
