/*
 * Fills the header below the right-side title bar from a detail response: a title line, a tips
 * line and at most one topic anchor. The constructors inflate ct_video_item_title_head into this
 * view and bind its child views once, so fileData must only run after construction. fileData picks
 * the title from course or play info, then sets up the first topic: tapping it opens its jump URL
 * through StartPath and logs a click, and each fill that has a topic logs a show event.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtDetailTopic;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCourseInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyJsonParam;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyPlayInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;

import java.util.ArrayList;

/**
 * 右侧标题栏下边的组件
 */

public class CtLiteracyTitleHeadView extends RelativeLayout {

    public static final String TYPE_COMMENT = "2";
    public static final String TYPE_SHARE = "4";

    //标题文字
    private TextView titleTagTv;
    /**
     * 播放量总数
     */
    private TextView tvVideoPlayNum;

    /**
     * 锚点的容器
     */
    private RelativeLayout creative_rl_video_play_topic;
    /**
     * 锚点的文字
     */
    private TextView creative_tv_video_play_topic;


    public CtLiteracyTitleHeadView(Context context, PlayerControlHelper controlHelper) {
        this(context, null,controlHelper);
    }

    public CtLiteracyTitleHeadView(Context context, AttributeSet attrs, PlayerControlHelper controlHelper) {
        this(context, attrs, 0,controlHelper);
    }

    /**
     * Both shorter constructors delegate here; inflating with this as the root attaches the
     * layout's children directly to this view, so initView can find them by id.
     */
    public CtLiteracyTitleHeadView(Context context, AttributeSet attrs, int defStyleAttr, PlayerControlHelper controlHelper) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.ct_video_item_title_head, this);
        initView(view);
    }

    private void initView(View view) {
        titleTagTv = view.findViewById(R.id.title_tag_tv);
        tvVideoPlayNum = view.findViewById(R.id.creative_video_play_num);
        creative_rl_video_play_topic = view.findViewById(R.id.creative_rl_video_play_topic);
        creative_tv_video_play_topic = view.findViewById(R.id.creative_tv_video_play_topic);
    }

    /**
     * 填充标题行信息
     **/
    public void fileData(CtLiteracyDetailHeadReturnData data, CtLiteracyJsonParam jsonParam) {


        CtLiteracyCourseInfoEntity infoEntity = data.getCourseInfo();
        if (infoEntity != null) {
            // Title choice: a course with a non-empty name shows that name; otherwise the video
            // name is shown, and the course name only when play info is null. Example: isCourse
            // false with play info present shows video_name even though a course name exists.
            if (infoEntity.isCourse() && !TextUtils.isEmpty(infoEntity.getName())) {
                titleTagTv.setText(infoEntity.getName());
            } else {
                CtLiteracyPlayInfoEntity entity = data.getPlayInfo();
                if (entity != null) {
                    titleTagTv.setText(entity.getVideo_name());
                } else {
                    titleTagTv.setText(infoEntity.getName());
                }
            }//给标题栏下边播放量区域的文字赋值
            // The tips line shows the course's expire tips; when course info is null this text
            // keeps whatever an earlier fill set.
            tvVideoPlayNum.setText(infoEntity.getExpireTips());

        } else {
            CtLiteracyPlayInfoEntity entity = data.getPlayInfo();
            if (entity != null) {
                titleTagTv.setText(entity.getVideo_name());
            }
        }

        //锚点，只展示第一个
        ArrayList<CtDetailTopic> ctDetailTopics = data.getCtDetailTopics();
        // Only the first topic is shown; an empty list hides the container so an anchor from an
        // earlier fill does not stay visible.
        if (ctDetailTopics.size() > 0) {
            creative_rl_video_play_topic.setVisibility(View.VISIBLE);

            CtDetailTopic topic = ctDetailTopics.get(0);
            creative_tv_video_play_topic.setText(topic.title);
            // Each fill replaces the listener, and the new one captures this topic, so taps use
            // the latest first topic.
            creative_rl_video_play_topic.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    String jumpUrl = topic.jumpUrl;
                    StartPath.start((Activity) v.getContext(),jumpUrl);

                    //埋点
                    try {
                        // The try block keeps a failed FragmentActivity cast or logging error from
                        // breaking the click, whose navigation has already started.
                        CtDetailLog.getInstance(((FragmentActivity) getContext())).click_12_03_033();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // This fires on every fill that has a topic, so repeated fileData calls log repeated
            // shows.
            try {
                //展示
                CtDetailLog.getInstance((FragmentActivity) getContext()).show_12_03_033();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            creative_rl_video_play_topic.setVisibility(View.GONE);
        }
    }



}
