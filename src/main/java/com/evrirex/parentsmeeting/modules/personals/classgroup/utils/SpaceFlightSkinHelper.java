/*
 * Builds the decorated classroom-building skin and the student chat bubbles for a class group
 * room. controlInnerView clears three RelativeLayout containers and adds a tap area and an
 * optional Lottie light to the left one. Unless the device is too old or blacklisted, it then
 * fills the containers with either bundled drawables (for the default skin or the SD activity) or
 * per-floor webp images read from the downloaded skin directory. The bubble methods work on a
 * ClassGroupRoomEntity: structureShowBubble marks at most one student per pair with bubble text,
 * and structureShowBubbleMe flags the current user. A separate overload shows a timed, animated
 * PopupWindow above a view. Skin and activity state comes from SpaceFlightSkinUtils' static
 * getters, read again on each call.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.utils.TextUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static methods and one constant; each method either builds views inside containers
 * passed in or mutates entities passed in, so view-building calls belong on the thread that owns
 * those views.
 */
public class SpaceFlightSkinHelper {

    // 震动闪烁
    private static final int NEED_LIGHTS = 1;

    /**
     * @return void
     * @method controlInnerView
     * @description 控制皮肤主体
     * @params [context, floorCount, llSkinLeftRoot, llSkinRightRoot, llSkinMiddleRoot, status, address, classId]
     */
    public static void controlInnerView(final Context context, int floorCount, RelativeLayout llSkinLeftRoot,
                                        RelativeLayout llSkinRightRoot, RelativeLayout llSkinMiddleRoot, int status,
                                        final String address, final String classId) {
        // Clearing all three containers first means a repeated call rebuilds the skin instead of
        // stacking a second set of views on the old one.
        llSkinLeftRoot.removeAllViews();

        llSkinRightRoot.removeAllViews();

        llSkinMiddleRoot.removeAllViews();

        // Computed once and reused to choose the light's left margin, to take the local-drawable
        // branch, and to decide between suns or file-loaded ground-floor flowers.
        boolean isOpenSpaceActivity = SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(SpaceFlightSkinUtils.getmActivityType());

        // 添加城镇入口
        addTownEnter(context, llSkinLeftRoot, address, classId);

        // 是否添加 震动图
        if (!SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) &&
                !isOpenSpaceActivity) {
            // A non-default skin outside the SD activity places the light at left margin 0; the
            // default skin or the SD activity shifts it right by dp2px(15). Both branches pass the
            // same width and height dimens.
            setLightAnim(context, llSkinLeftRoot, status, context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_60),
                    context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_118),
                    0, address, classId);
        } else {
            setLightAnim(context, llSkinLeftRoot, status, context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_60),
                    context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_118),
                    XesDensityUtils.dp2px(15), address, classId);
        }

        // 设备等级不够或者黑名单，不添加装饰
        if (XesDeviceYearClass.getYear(context) < 2017 || BlackDeviceUtil
                .isBlackDevice()) {
            // Returning here still leaves the tap area and the light in place, so older or
            // blacklisted devices keep both click targets but get no decorative images.
            return;
        }



        // 左坑width
        int leftPitWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_110);
        // 右坑width
        int rightPitWidth = leftPitWidth;
        // 左右灯柱width
        int lampWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_28);
        // 左右灯柱离侧边的margin
        int leftOrrightMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_79);

        // 首层左右坑和中间坑的高度
        int leftOrrightAndMiddleHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_314);
        // 其余每层坑的height
        int singleMiddleHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_214);
        // 窗户、花和笔的基准topMargin
        int decorTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_621);

        // 左右边窗户和外框 尺寸
        int curtainWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_85);
        int curtainHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_118);
        int flowerWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_88);
        int flowerHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_80);
        // 左右边窗户离边marginLeft
        int leftRightMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_60);
        int leftRightMarginRight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_55);

        // 左右边窗户线外框上下的距离
        int windowAndTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_30);


        // 默认皮肤或开启太空活动时使用本地图片
        if (SpaceFlightSkinUtils.DEFAULT_SKIN.equals(SpaceFlightSkinUtils.getmCurrentSkin()) ||
                isOpenSpaceActivity) {
            // 循环添加左右窗户以及外框
            for (int i = 0; i < floorCount + 1; i++) {
                // The enclosing loop runs floorCount + 1 times, one pass per floor starting at the
                // ground floor; a negative floorCount gives no passes, so only the pen and ball
                // (outside the SD activity) are added.
                LayoutParams leftLayoutParam = new LayoutParams(curtainWidth, curtainHeight);
                leftLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                LayoutParams rightLayoutParam = new LayoutParams(curtainWidth, curtainHeight);
                rightLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView leftCurtain = new ImageView(context);
                ImageView rightCurtain = new ImageView(context);
                rightCurtain.setImageResource(R.drawable.ic_class_room_window_curtains_right);
                leftCurtain.setImageResource(R.drawable.ic_class_room_window_curtains_left);

                // Each curtain's bottom edge lands at decorTopMargin + windowAndTopMargin on floor
                // 0, and each later floor moves it down by singleMiddleHeight; for example, floor
                // i = 2 sits 2 * singleMiddleHeight lower than floor 0.
                leftLayoutParam.topMargin = (decorTopMargin + windowAndTopMargin) - curtainHeight + (i * singleMiddleHeight);
                rightLayoutParam.topMargin = (decorTopMargin + windowAndTopMargin) - curtainHeight + (i * singleMiddleHeight);

                llSkinLeftRoot.addView(leftCurtain, leftLayoutParam);

                llSkinRightRoot.addView(rightCurtain, rightLayoutParam);

                // Suns are added only outside the SD activity, one per floor.
                if (!isOpenSpaceActivity) {
                    LayoutParams layoutParam = new LayoutParams(context.getResources()
                            .getDimensionPixelOffset(R.dimen.xes_dp_value_170), context.getResources()
                            .getDimensionPixelOffset(R.dimen.xes_dp_value_170));
                    layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                    ImageView sun = new ImageView(context);
                    sun.setImageResource(R.drawable.ic_class_sun_left);
                    // Because of (i - 1), the sun on floor i starts exactly where floor i - 1's
                    // curtain ends; for i = 0 its top is decorTopMargin + windowAndTopMargin -
                    // singleMiddleHeight.
                    layoutParam.topMargin = decorTopMargin + windowAndTopMargin
                            + (i - 1) * singleMiddleHeight;
                    llSkinLeftRoot.addView(sun, layoutParam);
                }
                LayoutParams leftFlowerLayoutParam = new LayoutParams(flowerWidth, flowerHeight);
                leftFlowerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                LayoutParams rightFlowerLayoutParam = new LayoutParams(flowerWidth, flowerHeight);
                rightFlowerLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ImageView leftFlower = new ImageView(context);
                ImageView rightFlower = new ImageView(context);

                // Flowers sit a fixed dimen above decorTopMargin and, like the curtains, move down
                // one singleMiddleHeight per floor; left and right get different side margins.
                leftFlowerLayoutParam.topMargin = (decorTopMargin - context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_120)) + (i * singleMiddleHeight);
                rightFlowerLayoutParam.topMargin = (decorTopMargin - context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_120)) + (i * singleMiddleHeight);


                leftFlowerLayoutParam.leftMargin = leftRightMarginLeft;
                rightFlowerLayoutParam.rightMargin = leftRightMarginRight;
                llSkinLeftRoot.addView(leftFlower, leftFlowerLayoutParam);
                llSkinRightRoot.addView(rightFlower, rightFlowerLayoutParam);
                // In the SD activity only the ground floor (i == 0) loads two webp files from the
                // downloaded skin directory into the flower views; upper floors, and every floor
                // outside the activity, use the bundled flower drawables.
                if (isOpenSpaceActivity) {
                    if (i == 0) {
                        String wareSkinDir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
                        File leftDrawable = new File(wareSkinDir, "skin_room_telescope.webp");
                        // The load requests DiskCacheStrategy.NONE and FIT_XY, so the file is
                        // stretched to the flower's fixed width and height.
                        ImageLoader.with(context).load(leftDrawable).diskCacheStrategy(DiskCacheStrategy
                                .NONE).scaleType(ImageView.ScaleType.FIT_XY).into(leftFlower);

                        File rightDrawable = new File(wareSkinDir, "skin_room_hexagon.webp");
                        ImageLoader.with(context).load(rightDrawable).diskCacheStrategy(DiskCacheStrategy
                                .NONE).scaleType(ImageView.ScaleType.FIT_XY).into(rightFlower);
                    } else {
                        leftFlower.setImageResource(R.drawable.ic_class_room_left_flower);
                        rightFlower.setImageResource(R.drawable.ic_class_room_right_flower);
                    }
                } else {
                    leftFlower.setImageResource(R.drawable.ic_class_room_left_flower);
                    rightFlower.setImageResource(R.drawable.ic_class_room_right_flower);
                }
            }

            // The pen and ball are added once, on the ground-floor line only rather than per
            // floor, and only outside the SD activity.
            if (!isOpenSpaceActivity) {
                // 添加笔和球
                int rightPenWidth = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_44);
                int rightPenHeight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_36);

                // The pen is square, reusing the lamp width for both of its sides.
                int leftPenLength = lampWidth;
                int leftPenMarginLeft = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_125);
                int rightPenMarginRight = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_90);
                // The ball's offset below decorTopMargin reuses the same dimen as the flowers'
                // left margin.
                int rightPenMarginTop = leftRightMarginLeft;

                LayoutParams leftPenHeadLayout = new LayoutParams(leftPenLength, leftPenLength);
                leftPenHeadLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                leftPenHeadLayout.topMargin = decorTopMargin;
                leftPenHeadLayout.leftMargin = leftPenMarginLeft;

                ImageView leftPenHead = new ImageView(context);

                leftPenHead.setImageResource(R.drawable.ic_class_room_pen);
                llSkinLeftRoot.addView(leftPenHead, leftPenHeadLayout);

                LayoutParams rightPenLayout = new LayoutParams(rightPenWidth, rightPenHeight);
                rightPenLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                rightPenLayout.topMargin = decorTopMargin + rightPenMarginTop;
                rightPenLayout.rightMargin = rightPenMarginRight;

                ImageView rightPen = new ImageView(context);

                rightPen.setImageResource(R.drawable.ic_class_room_ball);
                llSkinRightRoot.addView(rightPen, rightPenLayout);
            }

            // Ends the local-drawable path, so none of the downloaded-skin views below are added.
            return;
        }

        // 皮肤使用下载的图片
        String wareSkinDir = SpaceFlightSkinUtils.getSpaceFlightWareSkin();
        // 首层坑的topMargin
        int pitTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_307);
        // Every floor's topMargin below is derived from pitTopMargin, so in activity types 2 and 3
        // this subtraction moves the whole pit stack up by the leftRightMarginRight dimen.
        if (SpaceFlightSkinUtils.ACTIVITY_TYPE_2.equals(SpaceFlightSkinUtils.getmActivityType())
                || SpaceFlightSkinUtils.ACTIVITY_TYPE_3.equals(SpaceFlightSkinUtils.getmActivityType())) {
            pitTopMargin -= leftRightMarginRight;
        }
        // 首层总会添加，其后 floorCount 层依次排在下方，循环创建 左 右 中间 坑
        for (int i = 0; i == 0 || i <= floorCount; i++) {

            // 当前层坑的高度和topMargin
            int pitHeight = i == 0 ? leftOrrightAndMiddleHeight : singleMiddleHeight;
            // Floor 0 starts at pitTopMargin; a later floor starts below the taller first floor
            // plus i - 1 regular floors. For example, i = 3 gives pitTopMargin +
            // leftOrrightAndMiddleHeight + 2 * singleMiddleHeight, so floors stack without gaps or
            // overlap.
            int topMargin = i == 0 ? pitTopMargin
                    : pitTopMargin + leftOrrightAndMiddleHeight + ((i - 1) * singleMiddleHeight);

            // 创建左坑
            LayoutParams leftPitLayoutParam = new LayoutParams(leftPitWidth, pitHeight);
            leftPitLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftPitLayoutParam.topMargin = topMargin;

            // 左坑皮肤
            ImageView leftView = new ImageView(context);
            // FIT_XY stretches each image to the pit's size, so both the taller first-floor height
            // and the shorter height of later floors are filled.
            leftView.setScaleType(ImageView.ScaleType.FIT_XY);
            llSkinLeftRoot.addView(leftView, leftPitLayoutParam);

            //坑路径
            String floorPitLeft = "skin_floor_pit_other_left.webp";
            // Floor 0 uses the "first" image and every later floor uses the "other" image; the
            // same first/other switch repeats for both lamps and the middle pit.
            if (i == 0) {
                floorPitLeft = "skin_floor_pit_first_left.webp";
            }
            File floorPitLeftFile = new File(wareSkinDir, floorPitLeft);

            ImageLoader.with(context).load(floorPitLeftFile).diskCacheStrategy(DiskCacheStrategy
                    .NONE).into(leftView);


            //创建左侧灯柱
            LayoutParams leftBudLeftLayoutParam = new LayoutParams(lampWidth, pitHeight);
            // The left lamp has the pit's height and topMargin and is inset leftOrrightMargin from
            // the left edge of the left container.
            leftBudLeftLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftBudLeftLayoutParam.topMargin = topMargin;
            leftBudLeftLayoutParam.leftMargin = leftOrrightMargin;

            // 左侧灯柱皮肤
            ImageView leftBudLeftView = new ImageView(context);
            leftBudLeftView.setScaleType(ImageView.ScaleType.FIT_XY);
            llSkinLeftRoot.addView(leftBudLeftView, leftBudLeftLayoutParam);

            String floorbudLeft = "skin_left_lamp_img.webp";
            if (i == 0) {
                floorbudLeft = "skin_left_lamp_one_img.webp";
            }
            File lightLeftFile = new File(wareSkinDir, floorbudLeft);
            ImageLoader.with(context).load(lightLeftFile).diskCacheStrategy(DiskCacheStrategy
                    .NONE).scaleType(ImageView.ScaleType.FIT_XY).into(leftBudLeftView);


            // 设置右侧的坑
            LayoutParams rightPitLayoutParamLayoutParam = new LayoutParams(rightPitWidth, pitHeight);
            rightPitLayoutParamLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rightPitLayoutParamLayoutParam.topMargin = topMargin;


            // 右侧的坑皮肤
            ImageView rightPitView = new ImageView(context);
            rightPitView.setScaleType(ImageView.ScaleType.FIT_XY);
            llSkinRightRoot.addView(rightPitView, rightPitLayoutParamLayoutParam);


            String floorRightPitRight = "skin_floor_pit_other_right.webp";
            if (i == 0) {
                floorRightPitRight = "skin_floor_pit_first_right.webp";
            }
            File floorRightPitRightFile = new File(wareSkinDir, floorRightPitRight);

            ImageLoader.with(context).load(floorRightPitRightFile).diskCacheStrategy(DiskCacheStrategy
                    .NONE).into(rightPitView);


            // 右侧灯柱的 大小
            LayoutParams rightBudLayoutParamLayoutParam = new LayoutParams(lampWidth, pitHeight);
            // The right lamp mirrors the left one, inset leftOrrightMargin from the right edge of
            // the right container.
            rightBudLayoutParamLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightBudLayoutParamLayoutParam.topMargin = topMargin;
            // 右侧灯柱距离右边的 margin
            rightBudLayoutParamLayoutParam.rightMargin = leftOrrightMargin;

            String lightName = "skin_right_lamp_img.webp";
            if (i == 0) {
                lightName = "skin_right_lamp_one_img.webp";
            }
            File lightRightFile = new File(wareSkinDir, lightName);
            // 右侧灯皮肤
            final ImageView rightBudView = new ImageView(context);
            rightBudView.setScaleType(ImageView.ScaleType.FIT_XY);
            llSkinRightRoot.addView(rightBudView, rightBudLayoutParamLayoutParam);
            ImageLoader.with(context).load(lightRightFile).diskCacheStrategy(DiskCacheStrategy
                    .NONE).into(rightBudView);

            ///////////////////////////////////////--------------------------------------------中间层------------------------------------------//////////////////////////////////////////////////////

            // 创建中间坑
            LayoutParams middlePitLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, pitHeight);
            // The middle pit spans the container's full width and takes the same height and
            // topMargin as that floor's side pits and lamps.
            middlePitLayoutParam.topMargin = topMargin;
            ImageView middlePit = new ImageView(context);
            middlePit.setScaleType(ImageView.ScaleType.FIT_XY);

            llSkinMiddleRoot.addView(middlePit, middlePitLayoutParam);
            String floorPitOther = "skin_floor_pit_other.webp";

            if (i == 0) {
                floorPitOther = "skin_floor_pit_first.webp";
            }
            File floorPitOtherFile = new File(wareSkinDir, floorPitOther);
            ImageLoader.with(context).load(floorPitOtherFile).diskCacheStrategy(DiskCacheStrategy
                    .NONE).into(middlePit);
        }

    }

    /**
     * Adds an ImageView with no drawable, sized dp2px(80) by dp2px(170), at a fixed top margin on
     * the left edge, as an invisible tap target. A tap sends the click event with class_id and
     * then opens address.
     */
    private static void addTownEnter(Context context, RelativeLayout addView, final String address, final String classId) {
        ImageView level = new ImageView(context);
        level.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                HashMap<String, String> pramMap = new HashMap<>();
                pramMap.put("class_id", classId);
                XrsBury.clickBury4id("click_05_125_042",pramMap);
                // The context is cast to Activity here, so a caller passing any other Context gets
                // a ClassCastException on the first tap.
                StartPath.start((Activity) context, address);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LayoutParams layoutParam = new LayoutParams(XesDensityUtils.dp2px(80), XesDensityUtils.dp2px(170));
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParam.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_230);
        layoutParam.leftMargin = 0;
        addView.addView(level, layoutParam);
    }
    /**
     * Adds a clickable LottieAnimationView only when status equals NEED_LIGHTS, using the given
     * size and leftMarginRight as its left margin. Its click repeats the town entry's tracking and
     * navigation. Because it is added after the tap area, it draws above it and takes touches
     * first where the two overlap.
     */
    private static void setLightAnim(final Context context, RelativeLayout addView, int status, int width, int height,
                                     int leftMarginRight, final String address, final String classId) {
        //震动闪烁效果
        if (status == NEED_LIGHTS) {
            LottieAnimationView lightAnimView = new LottieAnimationView(context);
            lightAnimView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    HashMap<String, String> pramMap = new HashMap<>();
                    pramMap.put("class_id", classId);
                    XrsBury.clickBury4id("click_05_125_042",pramMap);
                    StartPath.start((Activity) context, address);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            LayoutParams layoutParam = new LayoutParams(width, height);
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParam.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_280);
            layoutParam.leftMargin = leftMarginRight;

            addView.addView(lightAnimView, layoutParam);
            //震动图播放
            SpaceFlightSkinUtils.playLottie(lightAnimView, SpaceFlightSkinUtils.getSpaceFlightParLottieDir("class_door_light"), "light.json");

        }
    }

    /**
     * Shows chatMessage in a popup above v and closes it after the given delay. A null v does
     * nothing, and an empty message falls back to a fixed default text. A new PopupWindow is built
     * on every call, so repeated calls can show several bubbles at once, each with its own timer.
     */
    public static void structureShowBubble(final Context context, final View v, String chatMessage, long time) {
        if (v == null) {
            return;
        }
        if (TextUtils.isEmpty(chatMessage)) {
            chatMessage = "保证完成任务";
        }

        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        View showView = View.inflate(context, R.layout.include_classgroup_room_stu_show, null);
        popupWindow.setContentView(showView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        if (popupWindow.isShowing()) {
            popupWindow.update();
        } else {
            TextView tvTip = (TextView) showView.findViewById(R.id.tv_cg_room_stu_tip);
            tvTip.clearAnimation();
            showView.clearAnimation();
            // 1，2，3随机类型
            int randomNum = randomBubbleIndex(4, 1);
            switch (randomNum) {
                case 1:
                    tvTip.setTextColor(Color.parseColor("#0C9A5F"));
                    showView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_green);
                    break;
                case 2:
                    tvTip.setTextColor(Color.parseColor("#8C45C9"));
                    showView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_violet);
                    break;
                case 3:
                    tvTip.setTextColor(Color.parseColor("#0089C9"));
                    showView.setBackgroundResource(R.drawable.personals_cg_stu_bubble_blue);
                    break;
            }
            tvTip.setText(chatMessage);

            Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            fadeIn.setDuration(600);
            tvTip.startAnimation(fadeIn);

            // Scales the bubble from nothing to full size about its own center over 300 ms, with
            // the curve shaped by PaiBounceInterpolator.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setInterpolator(new PaiBounceInterpolator());

            showView.startAnimation(scaleAnimation);

            int xmargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_2);
            int ymargin = context.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_21);
            // 获取没有popupWindow显示时的尺寸
            showView.measure(0, 0);

            // Negative offsets lift the bubble above v and nudge it left: x moves by -xmargin and
            // y by -(3 * ymargin).
            popupWindow.showAsDropDown(v, -xmargin, -(ymargin * 3), Gravity.TOP);
            // The runnable captures this popupWindow, so each call's timer closes its own bubble
            // regardless of later calls.
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, time);
        }
    }

    /**
     * Decides, without touching any view, which student in each pair shows a bubble by writing
     * showBubble, bubbleType and bubbleText onto the StuInfoEntity objects in roomEntity's pair
     * list. Nothing changes when the entity, the blackboard info or the pair list is missing, when
     * the blackboard is already read, or when readNum is not positive.
     */
    public static void structureShowBubble(ClassGroupRoomEntity roomEntity) {
        if (roomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> showBrushList = roomEntity.getStuPairList();
        ClassRoomBlackBoardEntity blackboardInfo = roomEntity.getBlackboardInfo();

        if (blackboardInfo == null || showBrushList == null || showBrushList.size() <= 0) {
            return;
        }

        // 1，已读则不显示
        if (blackboardInfo.getIsRead() != 0) {
            return;
        }
        int readNum = blackboardInfo.getReadNum();
        if (readNum <= 0) {
            return;
        }
        // 2，读数为奇数时补齐成对
        if (readNum % 2 == 1) {
            readNum = readNum + 1;
        }
        // 3，没有文案时使用默认文案
        List<String> noticeTextList = blackboardInfo.getNoticeText();
        // Only the local variable is replaced, so the blackboard entity's own notice list is left
        // as it was.
        if (noticeTextList == null || noticeTextList.size() == 0) {
            noticeTextList = new ArrayList<>(3);
            noticeTextList.add("黑板我看过了");
            noticeTextList.add("今天作业好多");
            noticeTextList.add("黑板上作业做完啦");
        }

        // 循环要显示的对数
        for (int i = 0; i < readNum / 2; i++) {
            // Stopping at the list end caps the work when readNum exceeds twice the pair count; a
            // null pair is skipped but still uses one of the readNum / 2 slots.
            if (i >= showBrushList.size()) {
                break;
            }
            Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> showBrush = showBrushList.get(i);
            if (showBrush == null) {
                continue;
            }
            ClassGroupRoomEntity.StuInfoEntity leftStuInfoEntity = showBrush.first;
            ClassGroupRoomEntity.StuInfoEntity rightStuInfoEntity = showBrush.second;
            // The list holds at least one text here, so the index falls in [0, size) and is always
            // valid; the same text can be picked for several pairs.
            int textIndex = randomBubbleIndex(noticeTextList.size(), 0);

            // 规则：1,有一对是我的，则气泡给另一个人，
            // 2，否则随机选取一个位置放置气泡
            boolean isLeft = false;
            // If both entries are the current user, this left check wins and the bubble goes to
            // the right entry.
            if (leftStuInfoEntity != null && leftStuInfoEntity.isMe()) {
                isLeft = false;
            } else if (rightStuInfoEntity != null && rightStuInfoEntity.isMe()) {
                isLeft = true;
            } else {
                // 随机选取左右
                isLeft = randomBubbleIndex(2,0)==0;

                // 偶数行文案过长时，气泡放在左侧
                if (i % 2 == 0 && getNoticeLength(noticeTextList.get(textIndex)) > 12) {
                    isLeft = true;
                }
            }

            // 左侧有气泡了，右侧气泡就不能有了
            if (isLeft) {
                // If the chosen side's entry is null, the other side is still switched off, so
                // that pair shows no bubble at all.
                if (leftStuInfoEntity != null) {
                    leftStuInfoEntity.setShowBubble(true);
                    leftStuInfoEntity.setBubbleType(1);
                    leftStuInfoEntity.setBubbleText(noticeTextList.get(textIndex));
                }

                if (rightStuInfoEntity != null) {
                    rightStuInfoEntity.setShowBubble(false);
                }
            } else {
                if (leftStuInfoEntity != null) {
                    leftStuInfoEntity.setShowBubble(false);
                }
                if (rightStuInfoEntity != null) {
                    rightStuInfoEntity.setShowBubble(true);
                    rightStuInfoEntity.setBubbleType(1);
                    rightStuInfoEntity.setBubbleText(noticeTextList.get(textIndex));
                }
            }
        }
    }

    /**
     * Scans the pairs in order and, for the first entry whose isMe() is true (first element before
     * second), sets a bubble with a fixed text and returns, so at most one entity changes. It
     * never clears showBubble, so flags already set by structureShowBubble stay in place.
     */
    public static void structureShowBubbleMe(ClassGroupRoomEntity roomEntity) {
        if (roomEntity == null) {
            return;
        }
        List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> stuInfoList = roomEntity.getStuPairList();
        if (stuInfoList == null || stuInfoList.size() == 0) {
            return;
        }
        // 循环判断，如果是我渲染出来，则直接return
        for (int i = 0; i < stuInfoList.size(); i++) {
            Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity> showBrush = stuInfoList.get(i);
            if (showBrush == null) {
                continue;
            }

            ClassGroupRoomEntity.StuInfoEntity showStuInfo = showBrush.first;
            if (showStuInfo != null && showStuInfo.isMe()) {
                showStuInfo.setShowBubble(true);
                showStuInfo.setBubbleType(1);
                showStuInfo.setBubbleText("点我看看个人名片吧～");
                return;
            }
            showStuInfo = showBrush.second;

            if (showStuInfo != null && showStuInfo.isMe()) {
                showStuInfo.setShowBubble(true);
                showStuInfo.setBubbleType(1);
                showStuInfo.setBubbleText("点我看看个人名片吧～");
                return;
            }
        }
    }

    /**
     * 生成随机值
     */
    public static int randomBubbleIndex(int possibleSize, int fixNum) {
        // Scales Math.random() into the span and truncates toward zero, giving a value in [fixNum,
        // possibleSize); for example, (2, 0) gives 0 or 1. When both arguments are equal the
        // result is always fixNum.
        return (int) (Math.random() * (possibleSize - fixNum) + (fixNum));
    }


    /**
     * Replaces BounceInterpolator's curve with two parabolas. The first is 3x² up to input
     * 0.57335, which reaches about 0.986 there. The second is 3(x - 0.788674)² + 0.86, which
     * starts near 0.999, falls to 0.86 at 0.788674 and ends at about 0.994 at input 1. The bubble
     * therefore nearly reaches full size, shrinks back once, then grows again.
     */
    public static class PaiBounceInterpolator extends BounceInterpolator {
        @Override
        public float getInterpolation(float input) {
            if (input < 0.57335f) {
                return bounce2(input);
            } else {
                return bounce2(input - 0.788674f) + 0.86f;
            }
        }

        private float bounce2(float input) {
            return input * input * 3.0f;
        }
    }


    /**
     * Counts the bytes of the text in the platform default charset, not its characters, so
     * multi-byte text passes structureShowBubble's limit of 12 with fewer characters; under UTF-8
     * a CJK character takes 3 bytes, so 5 of them count as 15. Null or empty text gives 0.
     */
    private static int getNoticeLength(String noticeText) {
        if (TextUtils.isEmpty(noticeText)) {
            return 0;
        }
        return noticeText.getBytes().length;
    }

}
