/*
 * Draws each real course row of the recommendation list with a "换为本课" button. A tap asks
 * CourseDetailBll whether the row's class may be chosen. If the check allows it, the row is
 * reported through OnRecModListener.modResult; if not, a reusable RenewCenterCheckDialog opens,
 * and its confirm calls refresh. The hosting activity must set the listener and enterInt after
 * construction, because both are used only when the button is clicked.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.content.Context;
import android.view.View;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.RenewCenterCheckDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalRecommendEntity;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * @desc: 续报中心 - 换为本课Item
 */
public class RenewCourseModItem extends RenewCourseLabelItem {

    private static final String TAG = "RenewCourseModItem";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private OnRecModListener onRecModListener;
    /**
     * Sent as a tracking parameter after a successful check; it is null unless setEnterInt was
     * called.
     */
    private String enterInt;


    public RenewCourseModItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity mainDataLoadEntity) {
        super(context, courseDetailBll, mainDataLoadEntity);
        // Set after the parent constructor so these flags replace the parent's values for this row
        // kind.
        this.enableCheckBox = false;
        this.enableRenew = true;
        this.enableShowSelected = false;
        this.enableCheckPass = true;
        this.enableShowTimeTip2 = false;
        this.enableRenewTip = true;
    }

    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity data, int position) {

        // Rejects only the synthetic tip row (11) and more row (12); every other sale type, 0
        // included, is drawn here.
        return data.getSaleType() != 11 && data.getSaleType() != 12;
    }

    @Override
    public void initView(View holderView) {
        super.initView(holderView);

    }


    @Override
    public void convert(ViewHolder holder, RenewEntity.RenewalItemEntity data, int position) {
        super.convert(holder, data, position);

        // Replaces whatever button state the parent convert set; the button is always enabled
        // here.
        tvAction.setText("换为本课");
        tvAction.setEnabled(true);
        tvAction.setTextColor(getColor(R.color.COLOR_FFFFFF));
        tvAction.setBackgroundResource(R.drawable.shape_corners_20_solid_ff5e50);

        holder.getConvertView().findViewById(R.id.tv_renewal_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验能否换为本课
                courseDetailBll.checkRecommendRenewPass(dataLoadEntity, data.getCntClassId(), new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        // The click is tracked only after the check request succeeds.
                        BuryUtil.click(R.string.renew_click_05_35_010, data.getCntCourseId(), enterInt);

                        RenewalRecommendEntity recommendEntity = (RenewalRecommendEntity) objData[0];
                        //可以换为本课
                        if (recommendEntity.doNext()) {
                            if (RenewCourseModItem.this.onRecModListener != null) {
                                RenewCourseModItem.this.onRecModListener.modResult(position, data);
                            }
                        } else {
                            // The dialog is created once and reused for every row. Its confirm
                            // listener uses no row data, and initInfo reloads the text on each
                            // refusal; the course name falls back to "" when courseInfo is null.
                            if (renewCenterCheckDialog == null) {
                                renewCenterCheckDialog = new RenewCenterCheckDialog(context, BaseApplication.getInstance(), false);
                                renewCenterCheckDialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (RenewCourseModItem.this.onRecModListener != null) {
                                            RenewCourseModItem.this.onRecModListener.refresh();
                                        }
                                    }
                                });
                            }
                            renewCenterCheckDialog.initInfo(recommendEntity.getInfo(), data.getCourseInfo() != null
                                    ? data.getCourseInfo().getCourseName() : "");
                            renewCenterCheckDialog.showDialog();
                        }
                    }
                });
            }
        });

    }

    public OnRecModListener getOnRecModListener() {
        return onRecModListener;
    }

    public void setOnRecModListener(OnRecModListener onRecModListener) {
        this.onRecModListener = onRecModListener;
    }

    public String getEnterInt() {
        return enterInt;
    }

    public void setEnterInt(String enterInt) {
        this.enterInt = enterInt;
    }

    /**
     * Hosts implement this interface: modResult for an allowed swap, refresh after the dialog is
     * confirmed, and recMore, which the activity also gives to the more-row delegate.
     */
    public interface OnRecModListener {
        void modResult(int position, RenewEntity.RenewalItemEntity data);

        void refresh();

        void recMore();
    }
}
