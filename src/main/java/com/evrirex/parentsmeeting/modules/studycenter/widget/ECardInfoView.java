/*
 * Shows a vertical list of e-card rows inside a container inflated from view_sc_ecard_info.
 * fillData rebuilds that container from the given list. Each entry gets an inflated row with its
 * name, a countdown, its usage range and its end date, plus a button that opens the entry's
 * selectUrl in the browser module through the router. The countdown is styled by setCountDownText,
 * which uses isContainsNumber to choose between styling each segment and making the whole text
 * red.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCenterMainEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

/**
 * 电子学习卡信息
 */

public class ECardInfoView extends LinearLayout {
    /**
     * Kept after initView so that fillData can inflate the rows.
     */
    private LayoutInflater mInflater;
    private LinearLayout eCradGroup;

    public ECardInfoView(Context context) {
        this(context, null);
    }

    public ECardInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECardInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends in initView, so the container exists before fillData is called.
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ECardInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        mInflater.inflate(R.layout.view_sc_ecard_info, this);
        eCradGroup = (LinearLayout) findViewById(R.id.ll_ecard_group);
        setOrientation(VERTICAL);
    }

    public void fillData(List<StudyCenterMainEntity.ECardInfo> list) {
        // A null list leaves the current rows untouched, while an empty list clears them and adds
        // none.
        if (list == null) {
            return;
        }
        // Clearing first means repeated calls replace the rows rather than append to them.
        eCradGroup.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final StudyCenterMainEntity.ECardInfo eCardInfo = list.get(i);
            // Inflating with a null parent drops the row root's XML layout params, so addView
            // gives the row the container's default params.
            View ecardView = mInflater.inflate(R.layout.view_sc_ecard_info_item, null);
            TextView tvRemindTime = (TextView) ecardView.findViewById(R.id.tv_ecard_remind_time);
            TextView tvTitle = (TextView) ecardView.findViewById(R.id.tv_ecard_title);
            TextView tvRange = (TextView) ecardView.findViewById(R.id.tv_ecard_range);
            TextView tvValidate = ecardView.findViewById(R.id.tv_ecard_validate);
            Button btSelectTime = (Button) ecardView.findViewById(R.id.bt_ecard_select_time);

            // Each listener captures its own final eCardInfo, so every button opens the url of its
            // own entry.
            btSelectTime.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String url = eCardInfo.selectUrl;
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    // The url goes to the "/module/Browser" route under the key "url"; a null
                    // selectUrl is passed on unchanged.
                    EvriRexRouter.startModule(getContext(), "/module/Browser", bundle);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvTitle.setText(eCardInfo.eCardName);
            setCountDownText(tvRemindTime, eCardInfo.leftTimeText);
            String productIds = eCardInfo.productIds;
            // The range row is hidden when productIds is null or empty; otherwise it is shown with
            // its label prefix.
            if (!TextUtils.isEmpty(productIds)) {
                tvRange.setVisibility(VISIBLE);
                tvRange.setText("使用范围: " + productIds);
            } else {
                tvRange.setVisibility(View.GONE);
            }
            String validEndDate = eCardInfo.validEndDate;
            if (!TextUtils.isEmpty(validEndDate)) {
                tvValidate.setVisibility(VISIBLE);
                tvValidate.setText("有效时间: " + validEndDate);
            } else {
                tvValidate.setVisibility(GONE);
            }
            eCradGroup.addView(ecardView);
        }
    }

    /**
     * 给tv设置当前需要倒计时的时间，并根据字符串是否含有“数字”判断字符是否需要变色，和改变字号
     *
     * @param eachTv 倒计时的view
     * @param timeGap 倒计时的剩余时间
     */
    private void setCountDownText(TextView eachTv, String timeGap) {
        // A null or empty countdown hides the view.
        if (!TextUtils.isEmpty(timeGap)) {
            if (isContainsNumber(timeGap)) {
                eachTv.setVisibility(View.VISIBLE);
                //分割字符串，得到字符串里的非数字
                SpannableString spanTime = new SpannableString(timeGap);

                String regex = "[\\d]";//正则表达式，用以匹配数字
                // Splitting on single digits yields the runs of non-digits; adjacent digits
                // produce empty strings. For example, "剩余3天12小时" gives "剩余", "天", "" and "小时".
                String[] nonNumberlArray = timeGap.split(regex);//非数字数组

                int colorResId = UIUtil.getColor(R.color.COLOR_999999);//设置非数字颜色
                int searchFrom = 0;
                for (String eachNonNumber : nonNumberlArray) {
                    // Empty pieces are skipped, so only the non-digit runs turn grey at 14sp, and
                    // the digits keep the TextView's own colour and size.
                    if (!TextUtils.isEmpty(eachNonNumber)) {
                        // searchFrom moves past each match so that a repeated run maps to its own
                        // occurrence. For "1天2天", the first "天" is found at 1 and searchFrom
                        // becomes 2, so the second is found at 3.
                        int start = timeGap.indexOf(eachNonNumber, searchFrom);
                        int end = start + eachNonNumber.length();
                        searchFrom = end;
                        spanTime.setSpan(new ForegroundColorSpan(colorResId), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        //设置字号
                        int sp14 = XesDensityUtils.sp2px(14);//14为需要设置的sp大小
                        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(sp14);
                        spanTime.setSpan(absoluteSizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                eachTv.setText(spanTime);
            } else {
                eachTv.setText(timeGap);
                // Opaque red in ARGB.
                int redColor = 0XFFFF0000;//不含数字时整体设为红色
                eachTv.setTextColor(redColor);
            }
        } else {
            eachTv.setVisibility(View.GONE);

        }

    }

    /**
     * 判断字符串是否含有数字
     * @param content
     * @return
     */
    private boolean isContainsNumber(String content) {
        // Checks only the ASCII digits 0 to 9 and scans the whole string even after a match; the
        // result is true if any such digit appears.
        boolean result = false;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) >= '0' && content.charAt(i) <= '9') {
                result = true;
            }
        }
        return result;
    }
}
