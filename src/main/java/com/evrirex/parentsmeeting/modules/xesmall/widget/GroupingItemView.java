/*
 * Shows one open group entry: up to two member avatars, an HTML title, a countdown of the time
 * left that updates every second, and a join button. setData fills everything from a GroupingItem
 * and cancels any earlier countdown before starting a new one, so a reused view only ticks for its
 * latest data. onDestroy cancels the current timer when the owner calls it. The join click opens
 * the group order confirmation screen, then either passes the item to the listener or sends the
 * click event itself. Each avatar comes from an image URL, or from a bitmap drawn by
 * createAvatarBitmap when the member has an avatar name.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.GroupingEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FastDoubleClick;

import java.util.List;

public class GroupingItemView extends ConstraintLayout {

    private ImageView avatar1;
    private ImageView avatar2;
    private TextView left;
    private TextView surplus;
    private Button join;

    /**
     * At most one live timer per view; setData replaces it and onDestroy cancels it.
     */
    private XesSafeCountDownTimer countDownTimer;

    public GroupingItemView(Context context) {
        this(context, null);
    }

    public GroupingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_grouping_item, this, true);
        avatar1 = (ImageView) findViewById(R.id.iv_grouping_avatar1);
        avatar2 = (ImageView) findViewById(R.id.iv_grouping_avatar2);
        left = (TextView) findViewById(R.id.tv_grouping_left);
        surplus = (TextView) findViewById(R.id.tv_grouping_surplus);
        join = (Button) findViewById(R.id.btn_grouping_join);
    }


    public void setData(final GroupingEntity.GroupingItem data, final GroupingEntity grouponInfoEntity, final String courseIds, final int index, final String buryCourseId) {
        // This overload passes no listener, so join clicks always send the built-in click event.
        this.setData(data, grouponInfoEntity, courseIds, index, buryCourseId, null);
    }

    public void setData(final GroupingEntity.GroupingItem data, final GroupingEntity grouponInfoEntity, final String courseIds, final int index, final String buryCourseId, final OnGroupingItemClickListener listener) {
        // Null data leaves everything from the previous binding in place, including the running
        // timer.
        if (data == null) {
            return;
        }

        List<GroupingEntity.User> userList = data.getUserList();
        // The second avatar is reset first, so a rebind with fewer than two users does not keep an
        // old second picture.
        avatar2.setImageResource(R.drawable.ic_course_detail_grouping_avatar);
        if (XesEmptyUtils.isNotEmpty(userList)) {
            if (userList.size() > 0) {
                // With no avatar name, the picture is loaded from the URL with a default image as
                // placeholder and on error; otherwise the name is drawn into a 40dp bitmap.
                if (TextUtils.isEmpty(userList.get(0).getAvatarName())) {
                    ImageLoader.with(getContext()).placeHolder(R.drawable.personal_default_head_img).error(R.drawable.personal_default_head_img).rectRoundCorner(100).load(userList.get(0).getAvatar()).into(avatar1);
                } else {
                    Bitmap bitmap = createAvatarBitmap(40, userList.get(0).getAvatarName());
                    if (bitmap != null) {
                        avatar1.setImageBitmap(bitmap);
                    } else {
                        avatar1.setImageResource(R.drawable.personal_default_head_img);
                    }
                }
            }
            if (userList.size() > 1) {
                if (TextUtils.isEmpty(userList.get(1).getAvatarName())) {
                    ImageLoader.with(getContext()).placeHolder(R.drawable.ic_course_detail_grouping_avatar).error(R.drawable.ic_course_detail_grouping_avatar).rectRoundCorner(100).load(userList.get(1).getAvatar()).into(avatar2);
                } else {
                    Bitmap bitmap = createAvatarBitmap(40, userList.get(1).getAvatarName());
                    if (bitmap != null) {
                        avatar2.setImageBitmap(bitmap);
                    } else {
                        avatar2.setImageResource(R.drawable.personal_default_head_img);
                    }
                }
            }
        }

        // The title is parsed as HTML, so markup inside it is shown as styled text.
        left.setText(Html.fromHtml(data.getTitle()));

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The seconds left are converted to milliseconds with one tick per second: 90 seconds left
        // gives 90000 ms and about 90 ticks.
        countDownTimer = new XesSafeCountDownTimer(data.getEndTimeLeft() * 1000, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (surplus != null) {
                    // Each tick shows the item's time text followed by the remaining time as
                    // hh:mm:ss.
                    surplus.setText(data.getTimeText() + " " + generateTime(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        join.setText(data.getButtonText());
        join.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View view) {
                // Rapid repeated taps are ignored.
                if (FastDoubleClick.isFastDoubleClick()) {
                    return;
                }

                // Without group info the screen cannot be opened, so a toast is shown instead.
                if (grouponInfoEntity == null) {
                    XesToastUtils.showToast("拼团信息有误，请重新进入该页面");
                    return;
                }

                // Stays -1 when the group id is null or is not a number.
                int groupId = -1;
                try {
                    groupId = Integer.parseInt(data.getGroupId());
                } catch (Exception ignored) {
                }

                OrderConfirmActivity.openGroupOnOrderConfirmActivity(getContext(), courseIds, 100, groupId, data.getGrouponOrderNum(), grouponInfoEntity.getIsNewStu(), "coursedetail");

                // A listener replaces the built-in click event, so callers that pass one must send
                // their own event.
                if (listener != null) {
                    listener.onGroupingItemClick(data);
                } else {
                    buryClick(buryCourseId, "" + data.getGroupId());
                }
            }
        });
    }

    private void buryClick(String buryCourseId, String groupId) {
        BuryUtil.click(R.string.xesmall_click_02_09_063, buryCourseId, groupId);
    }

    private String generateTime(long time) {
        // Milliseconds are cut to whole seconds: 3725400 ms gives 3725 s, formatted as 01:02:05.
        // Hours do not wrap, so 90000 s gives 25:00:00.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private String getBizType(int bizCourseType) {
        return CourseTypeConvert.getCourseTypeNameByCourseType(bizCourseType + "");
    }

    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface OnGroupingItemClickListener {
        void onGroupingItemClick(GroupingEntity.GroupingItem data);
    }

    /**
     * size is in dp; the method returns null if drawing throws.
     */
    public Bitmap createAvatarBitmap(int size, String str) {
        Bitmap bitmap;
        int bitmapSize = XesDensityUtils.dp2px(size);
        try {
            bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#94B2F1"));
            // The circle fills the whole square bitmap.
            canvas.drawCircle((bitmapSize / 2), (bitmapSize / 2), (bitmapSize / 2), paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(XesDensityUtils.dp2px(12));
            // A null name gives a plain circle; otherwise the text is centred horizontally by half
            // its measured width, with its baseline set 1.5 times the font's bottom metric below
            // the centre.
            if (str != null) {
                float textWidth = paint.measureText(str);
                canvas.drawText(str, (bitmapSize / 2 - textWidth / 2), (bitmapSize / 2) + (paint.getFontMetrics().bottom * 1.5f), paint);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;

    }
}
