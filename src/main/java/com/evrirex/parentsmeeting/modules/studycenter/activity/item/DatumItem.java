/*
 * Binds one course material entry (a file, link, folder or time-limited file) into a list row and
 * routes taps to the right action. initViews caches the row views and makes the container wrap its
 * content. updateViews stores the entity and position that the click handler later reads. The
 * handler installed by bindListener branches on the folder flag and the datum type: folders go to
 * the listener, links are checked for an http or https scheme and opened through a custom intent
 * action, time-limited files open the download module for a result, and other files start the
 * download module directly.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.DatumEntity;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.Date;

public class DatumItem implements AdapterItemInterface<DatumEntity> {

    private TextView tvChatDatumTimeCategory;
    private ImageView ivChatInfoDatumIc;
    private TextView tvChatInfoDatumTitle;
    private TextView tvChatInfoDatumSize;
    private TextView tvChatInfoDatumTime;
    private Context mContext;
    private RelativeLayout llContainer;
    private DatumEntity mEntity;
    private int mPosition;
    private OnClickFileListener mClickFileListener;

    /**
     * courseId is used only as a field of the click analytics event. clickListener may be null,
     * and every call to it is guarded.
     */
    public DatumItem(Context context, String courseId, OnClickFileListener clickListener) {
        mContext = context;
        this.courseId = courseId;
        mClickFileListener = clickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_info_datum;
    }

    @Override
    public void initViews(View view) {
        // Adds twenty dp of horizontal padding on both sides and none vertically; dp2px converts
        // the value to pixels for the current density.
        int padding = XesDensityUtils.dp2px(20);
        view.setPadding(padding, 0,padding,0);
        tvChatDatumTimeCategory = (TextView) view.findViewById(R.id.tv_chat__datum_time_category);
        ivChatInfoDatumIc = (ImageView) view.findViewById(R.id.iv_chat_info_datum_ic);
        tvChatInfoDatumTitle = (TextView) view.findViewById(R.id.tv_chat_info_datum_title);
        tvChatInfoDatumSize = (TextView) view.findViewById(R.id.tv_sc_info_datum_size);
        tvChatInfoDatumTime = (TextView) view.findViewById(R.id.tv_sc_info_datum_time);
        llContainer = (RelativeLayout) view.findViewById(R.id.ll_chat_datum_main_container);
        // Replaces the container's size from the layout file with wrap-content in both directions.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llContainer.setLayoutParams(layoutParams);
    }

    private String courseId;

    @Override
    public void bindListener() {
        llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // An analytics click event is sent first on every tap, before any branching, with
                // the course id, datum id and title in fixed argument slots.
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_19_001),"","",courseId,"","",
                        mEntity.getDatumId(),mEntity.getDatumTitle());

                // getIsFolder equal to 1 marks a folder. Opening it is left entirely to the
                // listener, so nothing happens if no listener was supplied.
                if (mEntity.getIsFolder() == 1) {
                    if (mClickFileListener != null) {
                        mClickFileListener.onClickDir(mEntity);
                    }
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.chat_1406001));
                    if (mEntity.getDatumType() == 2) {
                        //文件类型为链接
                        if (!mEntity.getDatumPath().startsWith("http://") && !mEntity.getDatumPath().startsWith("https://")) {
                            XesToastUtils.showToast("此链接无法打开:" + mEntity.getDatumPath());
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // The listener hears about the link before the intent is built, so it is
                        // notified even if starting the activity later fails.
                        if (mClickFileListener != null) {
                            mClickFileListener.onClickFile(mEntity);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("whichActivity", "datum");
                        intent.putExtra("position", mPosition);
                        intent.setAction("android.intent.action.VIEWXUEERSIJZH");
                        String url = mEntity.getDatumPath();
                        // For paths containing AxhSignup/detail, the current user's enstu id and a
                        // trailing 1 are appended as two extra segments, e.g. .../AxhSignup/detail
                        // becomes .../AxhSignup/detail/<enstuId>/1.
                        if (url.contains("AxhSignup/detail")) {
                            url += "/" + UserBll.getInstance().getMyUserInfoEntity().getEnstuId() + "/1";
                        }
                        intent.setData(Uri.parse(url));
                        // The next call casts the context to Activity and uses request code 1, so
                        // this branch needs an Activity context or the cast throws
                        // ClassCastException.
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.studycenter_11049002));
                        ((Activity) mContext).startActivityForResult(intent, 1);
                    } else {
                        //文件类型为普通文件
                        Bundle bundle = new Bundle();
                        // Every non-link file passes its title, path and size to the download
                        // module under these bundle keys.
                        bundle.putString("fileName", mEntity.getDatumTitle());
                        bundle.putString("filePath", mEntity.getDatumPath());
                        bundle.putString("fileSize", mEntity.getDatumSize());
                        // Datum type 4 is a file with a download validity period. It is flagged as
                        // material and opened for a result with request code 10, which also needs
                        // an Activity context.
                        if (mEntity.getDatumType() == 4) {
                            //有效期文件
                            bundle.putBoolean("isMaterial", true);
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.studycenter_11051001));
                            // A null or empty id, an id of "0", or an empty path means the handout
                            // is not ready. A toast is shown and the handler returns early after
                            // tracking the click.
                            if (TextUtils.isEmpty(mEntity.getDatumId())|| "0".equals(mEntity.getDatumId())|| TextUtils.isEmpty(mEntity.getDatumPath())) {
                                XesToastUtils.showToast("讲义正在准备中，请稍后再试");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                return;
                            }
                            EvriRexRouter.startModuleForResult((Activity) mContext, "/studycenter/download"
                                    , 10, bundle);
                        } else {
                            // Any other datum type notifies the listener and starts the download
                            // module without waiting for a result.
                            if (mClickFileListener != null) {
                                mClickFileListener.onClickFile(mEntity);
                            }
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.studycenter_11049002));
                            EvriRexRouter.startModule(mContext, "/studycenter/download", bundle);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void updateViews(DatumEntity entity, int position, Object object) {
        // The entity and position are kept in fields because the click handler, installed once in
        // bindListener, reads them at tap time. A recycled row therefore acts on the entity it was
        // most recently bound to.
        mEntity = entity;
        mPosition = position;

        tvChatInfoDatumTitle.setText(entity.getDatumTitle());
        // The datum type picks the icon and which meta lines show. Type 1 shows the size and
        // upload time with an icon from the path's file type. Type 2 shows a link icon and upload
        // time. Type 3 shows a folder icon with no meta lines. Type 4 shows an icon from the
        // title's file type and labels the create time as the download validity period. Any other
        // value falls back to the folder icon with upload time.
        switch (mEntity.getDatumType()) {
            case 1:
                tvChatInfoDatumSize.setVisibility(View.VISIBLE);
                tvChatInfoDatumSize.setText(entity.getDatumSize());
                tvChatInfoDatumTime.setVisibility(View.VISIBLE);
                BusinessUtils.showFileType(ivChatInfoDatumIc, mEntity.getDatumPath(), mContext);
                tvChatInfoDatumTime.setText("上传时间：" + entity.getDatumCreateTime());
                break;
            case 2:
                tvChatInfoDatumSize.setVisibility(View.GONE);
                tvChatInfoDatumTime.setVisibility(View.VISIBLE);
                ivChatInfoDatumIc.setImageResource(R.drawable.ic_link_pic_default);
                tvChatInfoDatumTime.setText("上传时间：" + entity.getDatumCreateTime());
                break;
            case 3:
                tvChatInfoDatumSize.setVisibility(View.GONE);
                tvChatInfoDatumTime.setVisibility(View.GONE);
                ivChatInfoDatumIc.setImageResource(R.drawable.im_duihua_wenjianjia_icon_normal);
                break;
            case 4:
                tvChatInfoDatumSize.setVisibility(View.GONE);
                tvChatInfoDatumTime.setVisibility(View.VISIBLE);
                tvChatInfoDatumTime.setText("下载有效期：" + entity.getDatumCreateTime());
                BusinessUtils.showFileType(ivChatInfoDatumIc, mEntity.getDatumTitle(), mContext);
                break;

            default:
                tvChatInfoDatumSize.setVisibility(View.GONE);
                tvChatInfoDatumTime.setVisibility(View.VISIBLE);
                ivChatInfoDatumIc.setImageResource(R.drawable.im_duihua_wenjianjia_icon_normal);
                tvChatInfoDatumTime.setText("上传时间：" + entity.getDatumCreateTime());
                break;
        }

    }

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the events it needs.
     * onClickDir fires for folders; onClickFile fires for valid links and for files of types other
     * than 2 and 4.
     */
    public static class OnClickFileListener {
        public void onClickDir(DatumEntity entity) {

        }

        public void onClickFile(DatumEntity entity) {

        }
    }

    /**
     * Labels a datum by checking whether its create time string starts with today's or yesterday's
     * date text from dateFormatyyyyMMdd; anything else gets the earlier label. A null create time
     * throws NullPointerException at startsWith.
     */
    private String getCategoryTime(DatumEntity entity) {
        String nowTime = System.currentTimeMillis() + "";

        Date nowDate = new Date(Long.parseLong(nowTime));
        String today = XesTimerUtils.dateFormatyyyyMMdd.format(nowDate);
        // 24 * 3600 * 1000 is 86,400,000 ms, which fits in int before it is subtracted from the
        // long current time.
        String yesterday = XesTimerUtils.dateFormatyyyyMMdd.format(new Date(Long.parseLong(nowTime) - 24 * 3600 * 1000));
        String createTime = entity.getDatumCreateTime();

        if (createTime.startsWith(today)) {
            return "今天";
        } else if (createTime.startsWith(yesterday)) {
            return "昨天";
        } else {
            return "更早";
        }
    }

    /**
     * The round trip through a String and Long.parseLong yields the same millisecond value that
     * currentTimeMillis returned.
     */
    private String getToday() {
        String nowTime = System.currentTimeMillis() + "";
        return XesTimerUtils.dateFormatyyyyMMdd.format(new Date(Long.parseLong(nowTime)));
    }

    /**
     * Same as getToday but one day earlier, by subtracting 86,400,000 ms.
     */
    private String getYesterday() {
        String nowTime = System.currentTimeMillis() + "";
        return XesTimerUtils.dateFormatyyyyMMdd.format(new Date(Long.parseLong(nowTime) - 24 * 3600 * 1000));
    }
}
