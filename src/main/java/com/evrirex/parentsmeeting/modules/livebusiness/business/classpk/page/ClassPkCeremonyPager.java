/*
 * Plays a full-screen Lottie animation for class PK. It shows either the welcome animation when a
 * class joins a team or the match-result animation, then closes itself after a delay. Each play
 * method loads the animation JSON from an assets folder and installs an ImageAssetDelegate. The
 * delegate swaps chosen frame images for bitmaps drawn at runtime from class badges, text or group
 * results, and falls back to the stock asset images for the rest. initView must run before either
 * play method, because it sets the animation view. playEndAnim also needs setPkResult first. When
 * an animation ends, a delayed main-thread task drops the view's listeners, releases the view and
 * fires the OnCloseListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassEnergyInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupItemInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.GroupPkInfoResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.InputStream;
import java.util.List;

/**
 * @description: 班级PK-加入队伍-欢迎页/对战PK-赛事结果页
 */
public class ClassPkCeremonyPager extends ClassPkBasePage {
    /**班级PK-加入队伍-欢迎页/对战PK-赛事结果页动画相关资源*/
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "classpk/ceremony/";//动画配置相关资源assets目录
    /**
     * Each root folder holds an images subfolder and a data.json. The render helpers append
     * "images/" to the root to reach a stock image by its Lottie file name.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_END = "classpk/end/";//动画配置相关资源assets目录

    /**
     * Set in initView and set to null by closePager. Both play methods dereference it, so they
     * only work after initView and before the close runs.
     */
    private LottieAnimationView lavPkCeremonyAnimView;//动画

    /**
     * Milliseconds counted from the moment the animation ends, not from when it starts. The value
     * is handed to postDelayed.
     */
    private static final int DELAY_CLOSE_TIME_CEREMONY = 4000;//延迟关闭动画View
    private static final int DELAY_CLOSE_TIME_END = 4000;//延迟关闭动画View

    /**
     * Logger supplied by the caller. Only the entry of each play method is written to it.
     */
    private LogToFile mLogtf;

    /**
     * Supplies group names and win counts to the welcome animation. It is read lazily, each time
     * Lottie asks for one of the substituted images.
     */
    private GroupPkInfoResponse mGroupPkInfoResponse;

    private View mView;
    private LiveGetInfo mGetInfo;
    /**
     * Either badge may be null. The delegate then skips the badge substitution and Lottie shows
     * the stock image for that slot.
     */
    private Drawable myClassBitmap;//我的班级班徽
    private Drawable otherClassBitMap;//对手班级班徽

    /**
     * Called on the main thread after the delayed close has released the animation view.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

    private OnCloseListener onCloseListener;
    /**
     * Holds the win state, this student's energy and both groups' results. playEndAnim's delegate
     * reads it for every image, so it must be set before that animation plays.
     */
    private PkResultResponse mPkResultResponse;

    /**
     * Only stores the collaborators. Views are built later in initView.
     */
    public ClassPkCeremonyPager(Context context, LogToFile logToFile, GroupPkInfoResponse mGroupPkInfoResponse, LiveGetInfo getInfo
            , Drawable myClassBitmap, Drawable otherClassBitMap, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = logToFile;
        // The helper is inherited from the base page. It is cleared here so neither animation
        // plays sounds.
        this.soundPoolHelper = null;//加入队伍和赛事结果不需要音效
        this.mGroupPkInfoResponse = mGroupPkInfoResponse;
        this.mGetInfo = getInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.onCloseListener = onCloseListener;
    }

    /**
     * 初始化View
     */
    @Override
    public View initView() {
        // Inflated without a parent. The caller attaches the returned view, which getView also
        // returns.
        View view = (LayoutInflater.from(mContext)).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = view.findViewById(R.id.lav_pk_ceremony);
        mView = view;
        return view;
    }

    @Override
    public void initData() {

    }

    /**
     * Returns the view built by initView, or null if initView has not run.
     */
    public View getView() {
        return mView;
    }

    public void setPkResult(PkResultResponse pkResultResponse) {
        this.mPkResultResponse = pkResultResponse;
    }

    /**
     * 欢迎页Lottie动画
     */
    public void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        // The JSON and its images both come from the ceremony root folder.
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images", LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        //动画中的图片用代码来画  替换动画中的image为需要的image
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // The badge is substituted only when its drawable is non-null. Otherwise control
                // falls to the stock-asset fetch at the end.
                if (asset.getId().equals("image_29") && otherClassBitMap != null) {//班级图标
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_31")) {//胜场
                    // The opponent's win count comes from the extra of the first list item. A null
                    // list, an empty list or a null first item leaves "0", so a first item with
                    // winNum 3 yields "胜3场".
                    List<GroupItemInfo> groupItemInfoList = mGroupPkInfoResponse.getOtherGroupInfo().getList();
                    String winNum = "0";
                    if (groupItemInfoList != null && groupItemInfoList.size() > 0) {
                        if (groupItemInfoList.get(0) != null) {
                            int winNumNum = groupItemInfoList.get(0).getExtra().getWinNum();
                            winNum = winNumNum + "";
                        }
                    }
                    // 14sp text with no width cap and normal weight.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), "胜" + winNum + "场",
                            R.color.white, 14, 0, false);
                } else if (asset.getId().equals("image_32")) {//班级名称
                    // 16sp bold text. setMaxEms(6) caps the text width at six ems inside the
                    // asset-sized box.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), mGroupPkInfoResponse.getOtherGroupInfo().getGroupName(),
                            R.color.white, 16, 6, true);
                } else if (asset.getId().equals("image_35")) {//胜场
                    // Same lookup as for the opponent, applied to this class's own group.
                    List<GroupItemInfo> groupItemInfoList = mGroupPkInfoResponse.getMyGroupInfo().getList();
                    String winNum = "0";
                    if (groupItemInfoList != null && groupItemInfoList.size() > 0) {
                        if (groupItemInfoList.get(0) != null) {
                            int winNumNum = groupItemInfoList.get(0).getExtra().getWinNum();
                            winNum = winNumNum + "";
                        }
                    }
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), "胜" + winNum + "场",
                            R.color.white, 14, 0, false);
                } else if (asset.getId().equals("image_36")) {//班级名称
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), mGroupPkInfoResponse.getMyGroupInfo().getGroupName(),
                            R.color.white, 16, 6, true);
                } else if (asset.getId().equals("image_38") && myClassBitmap != null) {//班级图标
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), myClassBitmap);
                }

                // Reached by every id not matched above, and by badge ids whose drawable is null.
                // It loads the stock image from assets at the asset's declared size.
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        // addAnimatorListener adds to any listeners already on the view. closePager's
        // removeAllAnimatorListeners is what clears them.
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a normal end schedules the close. A cancelled animation does not reach the
                // delayed close through this listener.
                delayClose(DELAY_CLOSE_TIME_CEREMONY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        //开启动画
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * 结束页Lottie动画
     */
    public void playEndAnim(int finalEnergy) {
        mLogtf.d("playEndAnim");
        // The JSON and images come from the end root folder, which is separate from the welcome
        // set.
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_END + "images", LOTTIE_RES_ASSETS_ROOTDIR_END + "data.json");
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        //动画中的图片用代码来画  替换动画中的image为需要的image
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // The bottom message is drawn whatever the win state. With energy above 0 it shows
                // finalEnergy, not the response's energy value. Otherwise a name longer than 4
                // characters is cut to its first 4 plus "…", and a null name gives an empty
                // prefix. For example, energy 0 and a 6-character name yields the first 4
                // characters, "…", then the encouragement text.
                if (asset.getId().equals("image_1")) {//底部鼓励语
                    //底部鼓励语
                    String bottomText = mPkResultResponse.getStuInteractiveEnergy() > 0 ? "我为班级贡献了" + finalEnergy + "能量" :
                            mGetInfo.getStuName() != null && mGetInfo.getStuName().length() > 4 ? mGetInfo.getStuName().substring(0, 4) + "…同学要勇于尝试，老师期待你下次的表现"
                                    : (mGetInfo.getStuName() != null ? mGetInfo.getStuName() : "") + "同学要勇于尝试，老师期待你下次的表现";
                    // 15sp bold text in the result colour, with no width cap.
                    return creatTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), bottomText,
                            R.color.COLOR_946997, 15, 0, true);
                } else {
                    // A winStat of 1 takes the win branch and 2 takes the draw branch. Any other
                    // value falls to the loss branch. In each branch, returning null leaves that
                    // image layer with no bitmap, so layers for the other outcomes draw nothing.
                    if (mPkResultResponse.getWinStat() == 1) { //胜利
                        if (asset.getId().equals("image_2")) {//勾2
                            return null;
                        } else if (asset.getId().equals("image_4")) {//斜线
                            return null;
                        } else if (asset.getId().equals("image_5")) {//我班战绩
                            // true labels and colours the block as this class. false labels it as
                            // the opponent.
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                        } else if (asset.getId().equals("image_6")) {//对手战绩
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                        } else if (asset.getId().equals("image_7") && otherClassBitMap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                        } else if (asset.getId().equals("image_9") && myClassBitmap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                        } else if (asset.getId().equals("image_13") || asset.getId().equals("image_14")
                                || asset.getId().equals("image_15") || asset.getId().equals("image_17")
                                || asset.getId().equals("image_16") || asset.getId().equals("image_18")
                                || asset.getId().equals("image_19") || asset.getId().equals("image_20")
                                || asset.getId().equals("image_21") || asset.getId().equals("image_22")
                                || asset.getId().equals("image_23") || asset.getId().equals("image_25")
                                || asset.getId().equals("image_24") || asset.getId().equals("image_26") || asset.getId().equals("image_27") || asset.getId().equals("image_28")
                        ) {//平局/失败
                            // Every draw and loss layer listed here is blanked, so only the win
                            // layout remains visible.
                            return null;
                        }
                    } else if (mPkResultResponse.getWinStat() == 2) {//平局
                        // For a draw, the result blocks move to image_13/14 and the badges to
                        // image_15/17.
                        if (asset.getId().equals("image_3")) {//叉
                            return null;
                        } else if (asset.getId().equals("image_4")) {//斜线
                            return null;
                        } else if (asset.getId().equals("image_13")) {//我班战绩
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                        } else if (asset.getId().equals("image_14")) {//对手战绩
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                        } else if (asset.getId().equals("image_15") && otherClassBitMap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                        } else if (asset.getId().equals("image_17") && myClassBitmap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                        } else if (asset.getId().equals("image_5") || asset.getId().equals("image_6")
                                || asset.getId().equals("image_7") || asset.getId().equals("image_9")
                                || asset.getId().equals("image_8") || asset.getId().equals("image_10")
                                || asset.getId().equals("image_11") || asset.getId().equals("image_12")
                        ) {//胜利
                            // Win-layout layers are blanked during a draw.
                            return null;
                        } else if (asset.getId().equals("image_21") || asset.getId().equals("image_22")
                                || asset.getId().equals("image_23") || asset.getId().equals("image_25")
                                || asset.getId().equals("image_24") || asset.getId().equals("image_26")
                                || asset.getId().equals("image_27") || asset.getId().equals("image_28")
                        ) {//失败
                            return null;
                        }
                    } else {//输
                        if (asset.getId().equals("image_2")) {//勾2
                            return null;
                        } else if (asset.getId().equals("image_3")) {//叉
                            return null;
                        } else if (asset.getId().equals("image_21")) {//我班战绩
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), true, mPkResultResponse.getGroupInfo());
                        } else if (asset.getId().equals("image_22")) {//对手战绩
                            return creatResurTextBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), false, mPkResultResponse.getRivalGroupInfo());
                        } else if (asset.getId().equals("image_23") && otherClassBitMap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), otherClassBitMap);
                        } else if (asset.getId().equals("image_25") && myClassBitmap != null) {//班级图标
                            return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_END, asset.getFileName(), myClassBitmap);
                        } else if (asset.getId().equals("image_9") || asset.getId().equals("image_13")
                                || asset.getId().equals("image_14") || asset.getId().equals("image_15")
                                || asset.getId().equals("image_10") || asset.getId().equals("image_16")
                                || asset.getId().equals("image_17") || asset.getId().equals("image_19")
                                || asset.getId().equals("image_12") || asset.getId().equals("image_18")
                                || asset.getId().equals("image_5") || asset.getId().equals("image_6")
                                || asset.getId().equals("image_7") || asset.getId().equals("image_20")
                                || asset.getId().equals("image_8") || asset.getId().equals("image_11")
                        ) {//胜利/平局
                            return null;
                        }
                    }

                }

                // Ids not listed in the current branch fall through to the stock image. This
                // includes shared decoration, and badge ids whose drawable is null.
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same close path as the welcome animation, with its own delay constant.
                delayClose(DELAY_CLOSE_TIME_END);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        //开启动画
        lavPkCeremonyAnimView.playAnimation();
    }


    /**
     * 创建动画中的图片bitmap
     */
    public Bitmap creatImageBitmap(String rootDir, String fileName, Drawable drawable) {
        try {
            // The stock asset is decoded only to learn its width and height, so the drawn bitmap
            // fits the slot the animation reserves.
            InputStream is2 = AssertUtil.open(rootDir + "images/" + fileName);
            Bitmap bmp = BitmapFactory.decodeStream(is2);
            is2.close();
            // If decoding returns null, this call throws. The catch below then returns null.
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建一个相同宽高的bitmap
            Canvas canvas = new Canvas(bitmap);

            // A fresh layout is inflated for each call, so separate bitmaps never share view
            // state.
            View bottomView = (LayoutInflater.from(mContext)).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);

            ImageView classIconImage = bottomView.findViewById(R.id.iv_ceremong);
            classIconImage.setVisibility(View.VISIBLE);
            classIconImage.setImageDrawable(drawable);

            // Measuring exactly to w by h and laying out at the origin sizes the detached view to
            // fill the bitmap, without attaching it to a window.
            bottomView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            bottomView.layout(0, 0, w, h);
            bottomView.draw(canvas);
            // The stock bitmap is recycled once its size has been read. The returned bitmap is a
            // separate copy.
            bmp.recycle();
            return bitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * 创建动画中的文本bitmap
     */
    public Bitmap creatTextBitmap(String rootDir, String fileName, String text, int textcolor, int textSize, int needSpaceNum, boolean isBold) {
        try {
            InputStream is2 = AssertUtil.open(rootDir + "images/" + fileName);
            Bitmap bmp = BitmapFactory.decodeStream(is2);
            is2.close();
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建一个相同宽高的bitmap
            Canvas canvas = new Canvas(bitmap);

            View bottomView = (LayoutInflater.from(mContext)).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            TextView textViewCeremong = bottomView.findViewById(R.id.tv_ceremong);
            textViewCeremong.setVisibility(View.VISIBLE);
            // getColor with a Theme argument needs API level 23 or higher.
            textViewCeremong.setTextColor(mContext.getResources().getColor(textcolor,null));
            textViewCeremong.setText(text);
            // setTextSize with a float treats the value as sp.
            textViewCeremong.setTextSize(textSize);

            if(isBold){
                textViewCeremong.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // A zero or negative value leaves the layout's own width rules in place. For example,
            // 6 caps the text at six ems.
            if (needSpaceNum > 0) {
                textViewCeremong.setMaxEms(needSpaceNum);
            }


            bottomView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            bottomView.layout(0, 0, w, h);
            bottomView.draw(canvas);
            bmp.recycle();
            return bitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * 创建动画中的班级信息bitmap
     */
    public Bitmap creatResurTextBitmap(String rootDir, String fileName, boolean myClass, ClassEnergyInfo groupInfo) {
        try {
            InputStream is2 = AssertUtil.open(rootDir + "images/" + fileName);
            Bitmap bmp = BitmapFactory.decodeStream(is2);
            is2.close();
            int w = bmp.getWidth();
            int h = bmp.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//创建一个相同宽高的bitmap
            Canvas canvas = new Canvas(bitmap);

            // Uses a different layout from the other two helpers, one that holds four text fields.
            View bottomView = (LayoutInflater.from(mContext)).inflate(R.layout.live_business_class_pkend_loti_info_layout, null);

            TextView classNameTxt = bottomView.findViewById(R.id.tv_class_name);
            classNameTxt.setText(groupInfo.getName());

            TextView classWhichIdTxt = bottomView.findViewById(R.id.tv_class);
            // myClass picks both the label and its colour. The same result layout serves both
            // sides.
            if (myClass) {
                classWhichIdTxt.setText("我班");
                classWhichIdTxt.setTextColor(mContext.getResources().getColor(R.color.COLOR_FF5973,null));
            } else {
                classWhichIdTxt.setText("对手");
                classWhichIdTxt.setTextColor(mContext.getResources().getColor(R.color.COLOR_686EFE,null));
            }

            TextView classWinNumTxt = bottomView.findViewById(R.id.tv_winNum);
            // A winNum of 2 becomes "胜2场".
            classWinNumTxt.setText("胜" + groupInfo.getWinNum() + "场");

            TextView classNeregyTxt = bottomView.findViewById(R.id.tv_energy);
            // Energy is appended to an empty string and shown as plain digits.
            classNeregyTxt.setText(groupInfo.getEnergy() + "");

            bottomView.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            bottomView.layout(0, 0, w, h);
            bottomView.draw(canvas);
            bmp.recycle();
            return bitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    /**
     * 关闭页面
     */
    private void closePager() {
        // The null check lets closePager run twice without failing, once from the delayed close
        // and once from onDestroy.
        if (lavPkCeremonyAnimView != null) {
            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView.clearAnimation();
            // Once the field is null, a later play call would fail, so the pager is used once per
            // close.
            lavPkCeremonyAnimView = null;
        }
    }

    /**
     * 延迟关闭欢迎页/结束页
     *
     * @param time 时长
     */
    private void delayClose(int time) {
        // Posted to the main handler, so the release and the callback run on the UI thread after
        // the delay in milliseconds.
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closePager();//关闭欢迎页/结束页
                // The listener is optional. Without one, the close only releases the animation
                // view.
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }
        }, time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing here drops the animation listeners if the page is destroyed before the delayed
        // close fires.
        closePager();
    }


}
