/*
 * Shows a single operation banner image for entries of construct type 11, sized to fill the
 * available width while keeping the image's aspect ratio. The width is the screen width, or the
 * suggested pad width when pad adaptation applies, minus 16dp on each side. The image loads
 * through ImageLoader with one drawable serving as both placeholder and error image. A tap opens
 * the entry's jump URL through SchemeUtils when it has one, and every tap reports a click whose
 * extra parameters carry that URL as operpic_url.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.OperateLocationEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 运营位条目
 */
public class OperationItem extends CourseInstructBaseItem {

    /**
     * Bound by initView; convert resizes it and loads the image into it.
     */
    public ImageView ivOperatingTools;
    private Context mContext;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_operation;
    }

    public OperationItem(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        return item.getConstructType() == 11;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivOperatingTools = holder.getConvertView().findViewById(R.id.iv_mall_operating_tools);
    }

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        if (item instanceof OperateLocationEntity) {
            OperateLocationEntity operateLocation = (OperateLocationEntity) item;
            //运营位图片
            String imgUrl = operateLocation.getImgUrl();

            float itemWidth = XesScreenUtils.getScreenWidth();
            try {
                // If the context is not an Activity the cast throws, the exception is swallowed
                // and the full screen width is kept.
                Activity activity = (Activity) mContext;
                if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity)) {
                    itemWidth = XesScreenUtils.getSuggestWidth(mContext, true);
                }
            } catch (Exception e) {

            }
            // Subtracts a 16dp margin on each side; at density 3, a 1080px screen leaves 1080 - 96
            // = 984px.
            itemWidth = itemWidth - XesDensityUtils.dp2px(16f * 2);
            //base图片比例
            float orgWidth = operateLocation.getImgWidth();
            float orgHeight = operateLocation.getImgHeight();
            // A missing width makes the scale 1, so the view keeps the given or default height; a
            // missing height falls back to 100dp.
            if (orgWidth <= 0) {
                orgWidth = itemWidth;
            }
            if (orgHeight <= 0) {
                orgHeight = XesDensityUtils.dp2px(100f);
            }
            // The scale keeps the aspect ratio: a 750x300 image at 984px wide gives 984 / 750 =
            // 1.312, and a height of 300 * 1.312 = 393.6, truncated to 393px.
            float slecte = itemWidth / orgWidth;
            float itemHeight = orgHeight * slecte;

            ViewGroup.LayoutParams layoutParams = ivOperatingTools.getLayoutParams();
            // Existing layout params are reused when present, so their other fields are kept;
            // plain ones are created only when the view has none.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams((int) itemWidth, (int) itemHeight);
            } else {
                layoutParams.height = (int) itemHeight;
                layoutParams.width = (int) itemWidth;
            }
            ivOperatingTools.setLayoutParams(layoutParams);

            ImageLoader.with(mContext)
                    .error(R.drawable.shape_mall_home_img_bg)
                    .placeHolder(R.drawable.shape_mall_home_img_bg)
                    .load(imgUrl)
                    .into(ivOperatingTools);

            //运营位链接到的跳转链接

            final String jumpUrl = item.getItemJumpUrl();
            ivOperatingTools.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        SchemeUtils.openScheme((Activity) mContext, jumpUrl);
                    }
                    // The click is reported even when there is no jump URL to open.
                    buryInstructItemClick(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            buryInstructItemShow(item);
        }
    }

    @Override
    protected Map<String, Object> getExtraClickBuryParams(IntroductionItemBaseEntity item) {
        // Returns null when the jump URL is empty, so no extra click parameters are added in that
        // case.
        if (!TextUtils.isEmpty(item.getItemJumpUrl())) {
            Map<String, Object> map = new HashMap<>();
            map.put("operpic_url", item.getItemJumpUrl());
            return map;
        }
        return null;
    }

}
