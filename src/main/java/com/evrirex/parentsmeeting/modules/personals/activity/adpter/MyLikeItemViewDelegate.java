/*
 * Binds one liked item (video, article, text-only moment or other) into a list row and turns taps
 * into either selection events or navigation. convert copies the adapter's current mode and
 * checked set into fields, fills the row by item type, calls showCheckBox, then loads the cover.
 * The listeners set in showCheckBox read those same fields when tapped and report toggles as
 * CheckMyLikeActionEvent through the adapter's action listener. Mode 0 hides the check box, and
 * mode 1 turns row taps into toggles instead of navigation. generateTime formats a duration in
 * seconds for the time label.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.adpter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.HandleHtmlTagUtil;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.event.CheckMyLikeActionEvent;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.entity.MyLikeEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashSet;

public class MyLikeItemViewDelegate implements RItemViewInterface<MyLikeEntity>, View.OnClickListener {
    private Logger logger = LoggerFactory.getLogger("MyLikeItemViewDelegate");
    private MyLikeAdapter adapter;
    /**
     * Overwritten on every convert, so it holds the image view of the most recently bound row.
     */
    ImageView iv_mine2_mylike_item_img;

    public MyLikeItemViewDelegate(MyLikeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mylike_list;
    }

    /**
     * This delegate claims a position only when its entity is not empty.
     */
    @Override
    public boolean isShowView(MyLikeEntity item, int position) {
        logger.d("isShowView:position=" + position);
        return !item.isEmpty();
    }

    @Override
    public void initView(ViewHolder holder, int position) {

    }

    @Override
    public void convert(ViewHolder holder, MyLikeEntity myLikeEntity, int position) {
        // Re-read on every bind because these fields are shared by all rows; the click listeners
        // read them when tapped, so they see the mode and set from the latest bind, not from when
        // their row was bound.
        mCheckMode = adapter.getMode();
        mCheckedList = adapter.getCheckedList(mCheckMode);

        TextView tv_mine2_mylike_item_name = holder.getView(R.id.tv_mine2_mylike_item_name);
        ImageView iv_personals_mylike_video_play = holder.getView(R.id.iv_personals_mylike_video_play);
        TextView tv_mine2_mylike_item_time = holder.getView(R.id.tv_mine2_mylike_item_time);
        ImageView iv_personal_mylike_article_flag = holder.getView(R.id.iv_personal_mylike_article_flag);
        iv_mine2_mylike_item_img = holder.getView(R.id.iv_mine2_mylike_item_img);
        TextView tv_mine2_mylike_item_word = holder.getView(R.id.tv_mine2_mylike_item_word);
        //处理 title
        String title = HandleHtmlTagUtil.handle(myLikeEntity.getTitle());
        // Type "1" shows the play icon and duration, "2" the article flag, "5" with moment type
        // "2" the text body, and anything else hides all four; each branch sets all four views so
        // a recycled row keeps nothing from its previous item.
        if ("1".equals(myLikeEntity.getType())) {  //视频
            iv_personals_mylike_video_play.setVisibility(View.VISIBLE);
            tv_mine2_mylike_item_time.setVisibility(View.VISIBLE);
            iv_personal_mylike_article_flag.setVisibility(View.GONE);
            tv_mine2_mylike_item_word.setVisibility(View.GONE);
        } else if ("2".equals(myLikeEntity.getType())) {  //文章
            iv_personals_mylike_video_play.setVisibility(View.GONE);
            tv_mine2_mylike_item_time.setVisibility(View.GONE);
            iv_personal_mylike_article_flag.setVisibility(View.VISIBLE);
            tv_mine2_mylike_item_word.setVisibility(View.GONE);
        } else if ("5".equals(myLikeEntity.getType()) && "2".equals(myLikeEntity.getMomentType())) { //纯文字动态
            iv_personals_mylike_video_play.setVisibility(View.GONE);
            tv_mine2_mylike_item_time.setVisibility(View.GONE);
            iv_personal_mylike_article_flag.setVisibility(View.GONE);
            tv_mine2_mylike_item_word.setVisibility(View.VISIBLE);
            tv_mine2_mylike_item_word.setText(Html.fromHtml(title));
        } else {   //其它
            iv_personals_mylike_video_play.setVisibility(View.GONE);
            tv_mine2_mylike_item_time.setVisibility(View.GONE);
            iv_personal_mylike_article_flag.setVisibility(View.GONE);
            tv_mine2_mylike_item_word.setVisibility(View.GONE);
        }
        // The name always gets the title, whatever the type, and the duration text is set even
        // when the time view is hidden.
        tv_mine2_mylike_item_name.setText(Html.fromHtml(title));
        tv_mine2_mylike_item_time.setText(generateTime(myLikeEntity.getDuration()));

        showCheckBox(holder, myLikeEntity);

        //设置封面
        if ("5".equals(myLikeEntity.getType()) && "2".equals(myLikeEntity.getMomentType())) { //纯文字动态使用默认背景
            // Text-only moments get a fixed rounded background instead of a cover image; every
            // other item loads its cover URL, center-cropped with corner radius 4.
            ImageLoader.with(ContextManager.getContext())
                    .load(R.drawable.bg_personals_coners_4_fff7f7f8)
                    .scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(4)
                    .into(iv_mine2_mylike_item_img);
        } else {
            ImageLoader.with(ContextManager.getContext())
                    .load(myLikeEntity.getCoverImgUrl())
                    .scaleType(ImageView.ScaleType.CENTER_CROP).rectRoundCorner(4)
                    .into(iv_mine2_mylike_item_img);
        }
    }

    /**
     * Parses the string as whole seconds and gives HH:MM:SS when there is at least one hour, else
     * MM:SS; for example "3725" gives 01:02:05 and "125" gives 02:05. A null or non-numeric string
     * fails parsing and is returned unchanged.
     */
    public static String generateTime(String time) {
        int totalTime;
        try {
            totalTime = (int) Long.parseLong(time);
        } catch (Exception e) {
            return time;
        }
        int seconds = totalTime % 60;
        int minutes = totalTime / 60 % 60;
        int hours = totalTime / 3600;
        if (hours > 0) {
            time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            time = String.format("%02d:%02d", minutes, seconds);
        }
        return time;
    }

    /**
     * Selection set copied from the adapter in convert; when null, every row is drawn unchecked.
     */
    private HashSet<MyLikeEntity> mCheckedList;//已选择
    /**
     * 0 hides the check box; 1 is selection mode, where row taps toggle instead of navigating.
     */
    private int mCheckMode;//模式

    /**
     * 显示是否选中的图标
     *
     * @param holder
     * @param cartCourseEntity
     */
    private void showCheckBox(ViewHolder holder, MyLikeEntity cartCourseEntity) {
        final MyLikeEntity courseEntity = cartCourseEntity;
        View checkBox = holder.getView(R.id.iv_course_cart_cb);
        if (mCheckMode == 0) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // The tag mirrors the icon so the click handlers can flip the state without consulting the
        // set.
        if (mCheckedList != null && mCheckedList.contains(cartCourseEntity)) {//单选键  选中图标
            holder.setImageResource(R.id.iv_course_cart_cb, R.drawable.ic_person_mylike_check_select);
            holder.setTag(R.id.iv_course_cart_cb, true);
        } else {//单选键  未选中图标
            holder.setImageResource(R.id.iv_course_cart_cb, R.drawable.ic_person_mylike_check_unselect);
            holder.setTag(R.id.iv_course_cart_cb, false);
        }
        // Check box taps send the opposite of the stored tag (true when no tag is set), and only
        // in modes 0 and 1; the icon is not changed here, so the row shows the new state only once
        // the adapter rebinds it.
        holder.setOnClickListener(R.id.iv_course_cart_cb, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Boolean isCheck = (Boolean) holder.getView(R.id.iv_course_cart_cb).getTag();
                if (mCheckMode == 0 || mCheckMode == 1) {
                    if (adapter.getOnActionListener() != null) {
                        adapter.getOnActionListener().onAction(new CheckMyLikeActionEvent(mCheckMode, isCheck == null ? true : !isCheck, courseEntity));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // In mode 1 a row tap toggles just like the check box. In any other mode it opens the jump
        // schema when one exists, shows an upgrade toast when there is no schema and the type is
        // not 1, 2 or 5, and otherwise does nothing but log the analytics click.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {//itemview 的点击
                if (mCheckMode == 1) {//选择模式
                    Boolean isCheck = (Boolean) holder.getView(R.id.iv_course_cart_cb).getTag();
                    if (adapter.getOnActionListener() != null) {
                        adapter.getOnActionListener().onAction(new CheckMyLikeActionEvent(mCheckMode, isCheck == null ? true : !isCheck, courseEntity));
                    }
                } else {//非选择模式
                    if (TextUtils.isEmpty(courseEntity.getJumpSchema())
                            && !"1".equals(courseEntity.getType())
                            && !"2".equals(courseEntity.getType())
                            && !"5".equals(courseEntity.getType())) {
                        XesToastUtils.showToast("请升级APP到最新版本查看该内容哦");
                    } else {
                        if (!TextUtils.isEmpty(courseEntity.getJumpSchema())) {
                            // The view's context is cast to Activity, so the row must sit in a
                            // view tree created from an Activity.
                            StartPath.start((Activity) v.getContext(), courseEntity.getJumpSchema());
                        }
                    }
                    /*神策行为埋点*/
                    BuryConstants.PersonalsLog.click_05_88_001(courseEntity.getType(), courseEntity.getItemId());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Acts only on views with id layout_cart_item_course whose tag holds the entity; in mode 1 it
     * takes the current state from mCheckedList, not from a view tag, and sends the toggled value.
     * Every path calls trackViewOnClick exactly once, which is why the early returns call it
     * before leaving.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.layout_cart_item_course) {
            if (mCheckMode == 1) {
                MyLikeEntity courseEntity = (MyLikeEntity) v.getTag();
                if (courseEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                boolean isCheck = mCheckedList != null && mCheckedList.contains(courseEntity);
                if (adapter.getOnActionListener() != null) {
                    adapter.getOnActionListener().onAction(new CheckMyLikeActionEvent(mCheckMode, !isCheck, courseEntity));
                }
            } else {
                MyLikeEntity courseEntity = (MyLikeEntity) v.getTag();
                if (courseEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
