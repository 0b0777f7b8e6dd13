/*
 * Binds one joinable group-buy entry on the course detail page: the member's name and avatar, the
 * number of people still needed with the count in red, and a countdown. It then passes the entry
 * to BuryUtil.show. Constructor arguments fix the course, class, course type and live flag for
 * every row, while updateViews replaces relateGrouponInfo on each bind. The join button's listener
 * from bindListener reads that field at click time, so it acts on whichever entry was bound last.
 * It starts OrderConfirmActivity with an order built from both sources.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * 课程详情页——可参与的拼团信息
 */

public class CourseDetailGrouponJoinItem implements AdapterItemInterface<CourseGrouponInfoEntity.RelateGrouponInfo> {
    private static final String TAG = "CourseDetailGrouponJoin";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    private CourseGrouponInfoEntity.RelateGrouponInfo relateGrouponInfo;
    private Context context;
    private TextView tvJoinStuName;
    private TextView tvJoinLastTime;
    private TextView tvJoinLastStuNum;
    private ImageView ivJoinHeader;
    private TextView tvJoinNow;
    private String courseId;
    private String classsId;
    private String grouponId;
    private String isLive;
    private String courseType;

    public CourseDetailGrouponJoinItem(Context context, String courseId, String classsId, String grouponId, String islive, String courseType) {
        this.context = context;
        this.courseId = courseId;
        this.classsId = classsId;
        this.grouponId = grouponId;
        this.isLive = islive;
        this.courseType = courseType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_course_detail_join_groupon;
    }

    @Override
    public void initViews(View root) {
        tvJoinStuName = (TextView) root.findViewById(R.id.tv_groupon_join_stu_name);
        ivJoinHeader = (ImageView) root.findViewById(R.id.iv_groupon_join_stu_head_image);
        tvJoinNow = (TextView) root.findViewById(R.id.tv_groupon_join_now);
        tvJoinLastTime = (TextView) root.findViewById(R.id.tv_groupon_join_last_time);
        tvJoinLastStuNum = (TextView) root.findViewById(R.id.tv_groupon_join_last_stu_num);

    }

    @Override
    public void updateViews(final CourseGrouponInfoEntity.RelateGrouponInfo relateGrouponInfo, int position, Object obj) {
        this.relateGrouponInfo = relateGrouponInfo;
        tvJoinStuName.setText(relateGrouponInfo.getName());
        ImageLoader.with(ivJoinHeader.getContext())
                .load(relateGrouponInfo.getAvatarPath())
                .placeHolder(R.drawable.bg_main_default_head_image)
                .into(ivJoinHeader);

        // For example, 3 remaining gives 还差3人 with the red span over [2, 3), just the digit, since
        // the prefix is two characters long.
        if (relateGrouponInfo.getRemainingNum() > 0) {
            String lastNum = String.valueOf(relateGrouponInfo.getRemainingNum());
            String prefix = "还差";
            String subfix = "人";
            String lastStuNumStr = prefix + lastNum + subfix;
            SpannableString spannableString = new SpannableString(lastStuNumStr);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_F13232)),
                    prefix.length(), prefix.length() + lastNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvJoinLastStuNum.setText(spannableString);
            tvJoinLastStuNum.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            tvJoinLastStuNum.setVisibility(View.INVISIBLE);
        }


        // Local midnight of today is the base, so adding endTime seconds and formatting as
        // HH:mm:ss shows endTime as a duration; for example, 3725 seconds shows 01:02:05.
        Calendar cal = Calendar.getInstance();//当前日期
        cal.set(Calendar.HOUR_OF_DAY, 0);// 时
        cal.set(Calendar.MINUTE, 0); // 分
        cal.set(Calendar.SECOND, 0); // 秒
        cal.set(Calendar.MILLISECOND, 0); // 毫秒

        long endTime = relateGrouponInfo.getEndTime();
        String last = XesTimerUtils.long2String(cal.getTimeInMillis() + endTime * 1000, XesTimerUtils.dateFormatHHmmss);
        // The clock format wraps at 24 hours, so whole days are added back into the hour part. For
        // example, endTime 90061 formats as 01:01:01, day is 1, and the text becomes 25:01:01.
        // This relies on the formatted string having three colon-separated parts.
        long day = endTime / (24 * 60 * 60);
        if (day > 0) {
            String[] arr = last.split(":");
            long hours = Long.parseLong(arr[0]);
            last = (hours + day * 24) + ":" + arr[1] + ":" + arr[2];
        }
        tvJoinLastTime.setText("剩余：" + last);
        // Runs on every bind, so a row bound again while scrolling reports again.
        buryShowGrouponing(this.relateGrouponInfo.getStuId(), this.relateGrouponInfo.getGrouponId() + "");

    }

    @Override
    public void bindListener() {
        tvJoinNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics calls run before the order page starts.
                UmsAgentManager.umsAgentCustomerBusiness(context, context.getResources().getString(R.string.xesmall_1003024)
                );
                buryClickGrouponJoin(relateGrouponInfo.getStuId() + "");
                //拼团下单
                OrderConfirmActivity.Builder mBuilder = new OrderConfirmActivity.Builder();
                // The request combines constructor values (courseId, classsId, courseType) with
                // the bound entry's group-buy ID, order number and new-student flag. Product type
                // is passed as the string 100 and the origin as coursedetail.
                JSONObject jsonObject = mBuilder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(courseId, classsId))
                        .setProductType("100")
                        .setGrouponId(relateGrouponInfo.getGrouponId() + "")
                        .setGrouponOrderNum(relateGrouponInfo.getGrouponOrderNum())
                        .setIsNewStuType(relateGrouponInfo.getIsNewStuType() + "")
                        .setCourseType(courseType)
                        .setWhereFrom("coursedetail")
                        .build();
                OrderConfirmActivity.start(context, jsonObject);
            }
        });
    }

    /**
     * 拼团提示语出现
     */
    private void buryShowGrouponing(String stuId, String groupId) {
        BuryUtil.show(R.string.xesmall_show_02_06_006, courseId, groupId, stuId, courseType, isLive);
    }

    /**
     * 列表中拼团立即参与点击
     */
    private void buryClickGrouponJoin(String stuId) {
        BuryUtil.click(R.string.xesmall_click_02_06_023, courseId, stuId, courseType, isLive);
    }
}
