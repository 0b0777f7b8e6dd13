/*
 * Shows the agreement texts of a RefundProductEntity in a blur pager, with one list row per
 * Agreement holding a title and a tappable line per agreementInfo string. WelfareItem builds those
 * lines on each bind. Tapping a line flips its checked mark, which lives only in the view and is
 * not reported anywhere. After the first layout pass the content area is capped to 80% of the
 * screen height, and the layout listener then removes itself.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;

public class CourseRefundXieyiPage extends CourseBlurPager {
    private ListView lvWelfare;
    private RelativeLayout rlContent;


    RefundProductEntity returnEntity;
    List<RefundProductEntity.Agreement> agreements;

    public CourseRefundXieyiPage(Context context, RefundProductEntity returnEntity) {
        super(context);
        this.returnEntity = returnEntity;
        this.agreements = returnEntity.agreement;
        // initData uses lvWelfare and rlContent, so the views found in initViewImpl must exist by
        // now. agreements must be assigned first because the adapter is built from it.
        initData();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.pager_course_refund_xieyi;
    }

    @Override
    protected void initViewImpl(View view) {
        tvClose = (TextView) view.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        lvWelfare = (ListView) view.findViewById(R.id.lv_xesmall_detail_blur_pager_welfare);
        rlContent = view.findViewById(R.id.rl_content_pager_refund_xieyi);
    }

    @Override
    public void initData() {
        lvWelfare.setAdapter(new CommonAdapter<RefundProductEntity.Agreement>(agreements) {
            @Override
            public AdapterItemInterface<RefundProductEntity.Agreement> getItemView(Object type) {
                return new CourseRefundXieyiPage.WelfareItem();
            }
        });
        // Cap the content height at 80% of the screen once it has been laid out
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a screen height of 2000 px the cap is 1600: content at 1700 is set to 1600,
                // and content at 1500 is left alone. The int cast truncates the float product.
                if (rlContent.getHeight() >= XesScreenUtils.getScreenHeight()*0.8F){
                    ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
                    layoutParams.height = (int) (XesScreenUtils.getScreenHeight()*0.8F);
                    rlContent.setLayoutParams(layoutParams);
                }
                // The listener removes itself after its first pass, so the cap is checked only
                // once; content that grows later is not capped again.
                rlContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    public class WelfareItem implements AdapterItemInterface<RefundProductEntity.Agreement> {

        TextView tvTitle;
        LinearLayout llChildReasonList;


        @Override
        public int getLayoutResId() {
            return R.layout.item_course_refund_xieyi;
        }

        @Override
        public void initViews(View rootView) {
            tvTitle = rootView.findViewById(R.id.item_course_refund_xieyi_tv_title);
            llChildReasonList = rootView.findViewById(R.id.item_course_refund_xieyi_ll);
        }

        @Override
        public void updateViews(RefundProductEntity.Agreement agreement, int position, Object objTag) {
            tvTitle.setText(agreement.agreementTitle);
            // A null or empty agreementInfo shows a toast and returns before the child lines are
            // cleared or built, so in that case only the title is set by this call.
            if (null == agreement.agreementInfo || agreement.agreementInfo.size() == 0) {
                XesToastUtils.showToast(mContext, "协议内容为空");
                return;
            }
            // Child lines are rebuilt on each bind, so lines added by an earlier call on this row
            // must be removed first or they would add up.
            llChildReasonList.removeAllViews();
            for (int i = 0; i < agreement.agreementInfo.size(); i++) {
                View view = View.inflate(mContext, R.layout.child_item_course_refund_xieyi, null);
                CheckedTextView ctx = view.findViewById(R.id.item_course_refund_xieyi_ctx);
                ctx.setText(agreement.agreementInfo.get(i));
                ctx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Each tap flips the mark. Lines inflated by a later bind get no checked
                        // state set here.
                        ctx.setChecked(!ctx.isChecked());
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                llChildReasonList.addView(view);
            }

        }

        @Override
        public void bindListener() {

        }
    }
}
