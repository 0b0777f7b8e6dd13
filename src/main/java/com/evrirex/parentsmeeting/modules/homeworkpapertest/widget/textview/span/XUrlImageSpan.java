/*
 * Builds the inline picture for one rich-text entry and keeps it current. It sizes the span from
 * the entity or from font metrics, clamps it to a maximum width, and draws a placeholder. It then
 * either loads the real bitmap or, for type 10 entries, shows a voice icon and drives playback.
 * The span's getDrawable returns newDrawable once set, so every loaded, failed or play-state
 * bitmap is zoomed to imgWidth x imgHeight, stored there, and followed by tv.invalidate(). Clicks
 * go through imageClick to imgClick, which opens a photo viewer or plays audio.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.parentsmeeting.widget.PhotoDetailActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class XUrlImageSpan {
    /**
     * 填充imageSpan跟图片的占位图
     */
    private Bitmap placeHolder;
    /**
     * Mutuallytextview里面的imagespan，后面setspan和onclick判断用
     */
    private MyImageSpan imageSpan;
    /**
     * 请求的url
     */
    private String imageUrl;
    /**
     * 显示图片宽度像素标记，可能发生过缩放
     */
    private int imgWidth;
    /**
     * 显示图片高度像素标记，可能发生过缩放
     */
    private int imgHeight;
    /**
     * 因为使用imageSpan的原因，必须重绘一下mutually text view里的drawable对象
     */
    private BitmapDrawable newDrawable;
    /**
     * 直接context其实就是父类对象activity，用来加载一些需要context的对象
     */
    private Context mContext;
    /**
     * Host view: it is redrawn after each drawable change, and its positive max image width
     * overrides the screen-based limit.
     */
    private MTextView tv;
    /**
     * Source entry: getText() is the image URL or audio path, and getType()/isEnableZoom() choose
     * the behaviour.
     */
    private MutuallyTextEntity mEntity;
    /**
     * 屏幕的像素
     */
    private DisplayMetrics displayMetrics;

    /**
     * 图片最大宽度像素
     */
    private int maxWidth;
    /**
     * Retry counter for onFail, never reset. Because the check is <=3, it allows four reloads
     * (counts 0 to 3) before the fallback image is shown on the fifth failure.
     */
    private int reLoadCount = 0;
    /**
     * Handed to the span. Its onclick forwards the value straight to imgClick.
     */
    private OnImageClick imageClick = new OnImageClick() {
        @Override
        public void onclick(final int position) {
            imgClick(position);
        }
    };

    /**
     * 根据文本实体创建图片或语音span，并开始加载
     *
     * @param context
     * @param shortEntity
     * @param tv
     */
    XUrlImageSpan(Context context, MutuallyTextEntity shortEntity, MTextView tv, int contentLength) {
        mEntity = shortEntity;
        imageUrl = shortEntity.getText();
        this.tv = tv;
        mContext = context;
        displayMetrics = new DisplayMetrics();
        // The screen-based limit is computed first so that a positive view-provided limit can
        // replace it on the next line.
        getScaleMaxScreenWidth();
        if (tv.getMaxImageWidthPx() > 0) {
            maxWidth = tv.getMaxImageWidthPx();
        }
        // Must run before loadUrl, because the URL size suffix and zoom() both read
        // imgWidth/imgHeight and loading needs imageSpan to exist.
        initData();
        loadUrl();
    }

    private void initImageSpan() {
        // placeHolder is null here when imageUrl is empty, since setPlaceHolder skips it.
        imageSpan = new MyImageSpan(mContext, placeHolder, 0, mEntity, imageClick) {
            @Override
            public Drawable getDrawable() {
                // Once a load or audio state has produced newDrawable it always wins; until then
                // the span's own drawable built from placeHolder is used.
                if (newDrawable != null) {
                    return newDrawable;
                } else {
                    return super.getDrawable();
                }
            }
        };
    }

    private void loadUrl() {
        // An empty URL loads nothing and keeps the span as built.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        // 类型10为语音
        if (mEntity.getType() == 10) {
            setAudioData();
        } else {
            setImageData();
        }
    }

    /**
     * Given to downloadVoiceFile from audioPlayCheck so that playback starts once a missing file
     * finishes downloading.
     */
    private OnAudioDownLoad audioDownLoad = new OnAudioDownLoad() {
        @Override
        public void success() {
            QuestionAudioBusiness.getInstance(mContext).playOrPauseAsync(mEntity.getText(),XUrlImageSpan.this,mEntity.isLocal(),mEntity.getSourceWhere());
        }
    };

    /**
     * 计算显示宽高，缩放到最大宽度以内，并创建占位图和imageSpan
     */
    private void initData() {
        //不是缩放的图片，如果取不到高度，就取文字的高度，如果取不到宽度，就取文字的宽度
        if (mEntity.getHeight() == 0) {
            // The font-derived height is kept only for non-zoomable entries; zoomable ones get
            // 300.
            imgHeight = getFontHeight(Sp2Px(mContext, 16));//高度
            if (mEntity.isEnableZoom()) {
                imgHeight = 300;
            }
        } else {
            imgHeight = mEntity.getHeight();
        }
        if (mEntity.getWidth() == 0) {
            // This font width is always overwritten below: 400 for zoomable entries, 80 otherwise.
            imgWidth = getFontWidth(Sp2Px(mContext, 16));
            if (mEntity.isEnableZoom()) {
                imgWidth = 400;
            } else {
                imgWidth = 80;
            }
        } else {
            imgWidth = mEntity.getWidth();
        }
        // Example: a zoomable entry with no size becomes 400x300; with maxWidth 300, the height
        // becomes 300*300/400=225 and the width 300.
        getScaleWidth(imgWidth);
        setPlaceHolder();
        initImageSpan();
        // The final, possibly scaled, size is copied to the span only after scaling.
        imageSpan.imgHeight = imgHeight;
        imageSpan.imgWidth = imgWidth;

    }

    /**
     * 设置图片填充的默认填充图片，其实就是灰色图片占位
     */
    private void setPlaceHolder() {
        if (!TextUtils.isEmpty(imageUrl)) {
            placeHolder = getPlaceHolder();
        }
    }

    private Bitmap getPlaceHolder() {
        return getRealPlaceHolder(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_homework_latex_default));
    }

    /**
     * Halves the default bitmap and centres it on a transparent canvas of the span size, recycling
     * the source bitmaps afterwards.
     */
    private Bitmap getRealPlaceHolder(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = imgWidth;
        int newHeight = imgHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (newWidth > 0 && newHeight > 0) {
            Bitmap bitmap1 = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap1);
            // Integer offsets can be negative. A 200x100 source halves to 100x50, and on an 80x40
            // canvas it is drawn at (-10,-5), so it is cropped.
            canvas.drawBitmap(resizedBitmap, (newWidth - (w / 2)) / 2, (newHeight - (h / 2)) / 2, null);
            canvas.save();
            canvas.restore();

            bitmap.recycle();
            resizedBitmap.recycle();
            return bitmap1;
        }
        // When either span dimension is not positive, only the half-size bitmap is returned.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Only shrinks, keeping the aspect ratio. Multiplying before dividing keeps the integer height
     * precise.
     */
    private void getScaleWidth(int width) {
        if (maxWidth <= 0) {
            return;
        }
        if (width > maxWidth) {
            imgHeight = imgHeight * maxWidth / width;
            imgWidth = maxWidth;
        }
    }

    private void getScaleMaxScreenWidth() {
        if (mContext == null) {
            return;
        }
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: at 1080 px wide, where 36dp is 108px, the limit is 1080-100-108=872.
        maxWidth = (displayMetrics.widthPixels - 100) - XesDensityUtils.dp2px(36);
        if(mContext instanceof XesActivity){
            if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((XesActivity)mContext)) {
                // On pads the limit comes from the content area width minus 46dp instead of the
                // full screen.
                maxWidth = ((XesActivity)mContext).getContentAreaWidth()- XesDensityUtils.dp2px(46);
            }
        }
    }

    /**
     * Stretches to exactly imgWidth x imgHeight without keeping the aspect ratio. A 200x100 bitmap
     * going to 400x300 scales by 2 and 3.
     */
    private Bitmap zoom(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int newWidth = imgWidth;
        int newHeight = imgHeight;
        float scaleWidth = ((float) newWidth) / w;
        float scaleHeight = ((float) newHeight) / h;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return resizedBitmap;
    }

    /**
     * 返回字体高度
     *
     * @param fontSize
     * @return
     */
    private int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the line height, rounded up and padded by 2
        // px.
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    private int Sp2Px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // The cast truncates; 16sp at scaledDensity 2.75 gives 44.
        return (int) (spValue * fontScale);
    }

    /**
     * 返回字体宽度
     *
     * @param fontSize
     * @return
     */
    private int getFontWidth(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);  //将计算的字体设置为当前画笔算这个字体需要的size
        paint.getFontMetrics();
        // Width of a single CJK glyph at this size.
        return (int) paint.measureText("我");
    }

    public MyImageSpan getImageSpan() {
        return imageSpan;
    }


    /**
     * 图片加载有成功和失败之分
     */
    private void setImageData() {

        // For configured domains with a positive size, inserts "_WxH" before the first ".jpg" or
        // ".png". Example: "a.jpg?x=1" at 300x225 becomes "a_300x225.jpg?x=1".
        if (supportSpcial(imageUrl) && imgHeight > 0 && imgWidth > 0) {
            if (imageUrl.contains(".jpg")) {
                // Pattern.quote makes the dot literal, and limit 2 splits at the first occurrence
                // only, keeping a trailing empty part.
                String[] urls = imageUrl.split(Pattern.quote(".jpg"), 2);
                if (urls.length > 1) {
                    imageUrl = String.format("%s_%sx%s.jpg%s", urls[0], imgWidth, imgHeight, urls[1]);
                } else {
                    imageUrl = String.format("%s_%sx%s.jpg", urls[0], imgWidth, imgHeight);
                }
            } else if (imageUrl.contains(".png")) {
                String[] urls = imageUrl.split(Pattern.quote(".png"), 2);
                if (urls.length > 1) {
                    imageUrl = String.format("%s_%sx%s.png%s", urls[0], imgWidth, imgHeight, urls[1]);
                } else {
                    imageUrl = String.format("%s_%sx%s.png", urls[0], imgWidth, imgHeight);
                }
            }
        }
        // Uses full disk caching plus the default image as the loader's error drawable.
        ImageLoader.with(mContext).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.bg_homework_latex_default).asBitmap(new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                // A result that is not a BitmapDrawable is ignored and the placeholder stays.
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmap = (BitmapDrawable) drawable;
                    Resources res = tv.getContext().getResources();
                    Bitmap realBitmap = bitmap.getBitmap();
                    realBitmap = zoom(realBitmap);
                    newDrawable = new BitmapDrawable(res, realBitmap);
                    newDrawable.setBounds(0, 0,
                            newDrawable.getIntrinsicWidth(),
                            newDrawable.getIntrinsicHeight());
                    // Redraw makes the span pick up newDrawable through getDrawable.
                    tv.invalidate();
                    if (placeHolder != null) {
                        // The placeholder is recycled only after its replacement is in place.
                        placeHolder.recycle();
                    }

                }
            }

            @Override
            public void onFail() {
              //失败之后重新加载，多次失败以后展示默认图
                if (reLoadCount <=3) {
                    reLoadCount++;
                    // Resetting to the raw entity text is needed because setImageData rewrote
                    // imageUrl; without it the size suffix would be inserted twice.
                    imageUrl = mEntity.getText();
                    loadUrl();
                } else {
                  // Assumes the default resource decodes to a BitmapDrawable; otherwise the cast
                  // throws.
                  BitmapDrawable bitmap = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.bg_homework_latex_default);
                  Resources res = tv.getContext().getResources();
                  Bitmap realBitmap = bitmap.getBitmap();
                  realBitmap = zoom(realBitmap);
                  newDrawable = new BitmapDrawable(res, realBitmap);
                  newDrawable.setBounds(0, 0,
                          newDrawable.getIntrinsicWidth(),
                          newDrawable.getIntrinsicHeight());
                  tv.invalidate();
                  if (placeHolder != null) {
                        placeHolder.recycle();
                    }
                }
            }
        });
    }

    /***
     * 判断是不是特殊的图片域名
     *
     * @param domain
     * @return
     */
    private boolean supportSpcial(String domain) {
        // Substring match: any configured entry contained anywhere in the URL counts.
        String[] domains = HomeworkConfig.Support_Special_Pic_Domain;
        for (String content : domains) {
            if (domain.contains(content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The int is the value MyImageSpan passes, which imgClick treats as a position.
     */
    public interface OnImageClick {
        /**
         * span被点击
         *
         * @param type
         */
        void onclick(int type);
    }

    /**
     * 播放音频时切换为播放中图标
     */
    public void onAudioPlay() {
        // Swaps in the playing icon at span size and marks playing. This object is passed to
        // playOrPauseAsync.
        Bitmap realBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homeworkpapertest_task_finish_icon_normal);
        realBitmap = zoom(realBitmap);
        newDrawable = new BitmapDrawable(mContext.getResources(), realBitmap);
        newDrawable.setBounds(0, 0,
                newDrawable.getIntrinsicWidth(),
                newDrawable.getIntrinsicHeight());
        tv.invalidate();
        isPlaying = true;
    }

    /**
     * 播放停止时恢复语音图标
     */
    public void onAudioStop() {

        // Only sources 0 and 1 restore the idle icon; any other value changes nothing, including
        // isPlaying.
        switch (mEntity.getSourceWhere()) {
            case 0:
                Bitmap realBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homeworkpapertest_task_mine_icon_nor);
                realBitmap = zoom(realBitmap);
                newDrawable = new BitmapDrawable(mContext.getResources(), realBitmap);
                newDrawable.setBounds(0, 0,
                        newDrawable.getIntrinsicWidth(),
                        newDrawable.getIntrinsicHeight());
                tv.invalidate();
                isPlaying = false;
                break;
            case 1:
                // For source 1 the same idle icon is set whether or not imageUrl names an existing
                // file.
                File file = new File(imageUrl);
                if (!file.exists()) {
                    Bitmap realBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homeworkpapertest_task_mine_icon_nor);
                    realBitmap1 = zoom(realBitmap1);
                    newDrawable = new BitmapDrawable(mContext.getResources(), realBitmap1);
                    newDrawable.setBounds(0, 0,
                            newDrawable.getIntrinsicWidth(),
                            newDrawable.getIntrinsicHeight());
                    tv.invalidate();
                    isPlaying = false;
                } else {
                    Bitmap realBitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.homeworkpapertest_task_mine_icon_nor);
                    realBitmap1 = zoom(realBitmap1);
                    newDrawable = new BitmapDrawable(mContext.getResources(), realBitmap1);
                    newDrawable.setBounds(0, 0,
                            newDrawable.getIntrinsicWidth(),
                            newDrawable.getIntrinsicHeight());
                    tv.invalidate();
                    isPlaying = false;
                }
                break;
        }

    }

    /**
     * 设置语音图片的透明度
     *
     * @param bmp
     * @param alpha
     * @return
     */
    public static Bitmap getTransparentBitmap(Bitmap bmp, int alpha) {
        // Returns a new ARGB_8888 bitmap and leaves the input unchanged.
        int[] argb = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(argb, 0, bmp.getWidth(), 0, 0, bmp.getWidth(),
                bmp.getHeight());// 获得图片的所有像素
        // alpha is a percentage; 50 becomes 50*255/100=127.
        alpha = alpha * 255 / 100;// 需要修改的透明度
        for (int i = 0; i < argb.length; i++) {
            // Replaces each pixel's alpha byte with the new value, discarding its original alpha
            // while keeping RGB.
            argb[i] = (alpha << 24) | (argb[i] & 0x00FFFFFF);// 修改每个像素的高八位即透明度
        }
        bmp = Bitmap.createBitmap(argb, bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);// 根据修改后的像素数组重新生成一张Bitmap图片
        return bmp;
    }

    /**
     * Reflects the last icon set by onAudioPlay or onAudioStop.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    private boolean isPlaying;

    /**
     * 创建文件并写入内容到文件中
     *
     */
    public void writeFile(String path, String title) {
        // Overwrites the file with title in the platform default charset. Failures are not
        // reported to the caller, and the stream is closed in finally.
        File file = new File(path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write((title.getBytes()));
        } catch (FileNotFoundException e) {
            return;
        } catch (Exception e) {

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an analytics event with student id, name and voice URL. Homework id and current page
     * are added only when hosted in the answer activity.
     */
    private void postLogController(String audiourl) {
        Map<String, String> logmap = new HashMap<>();
        logmap.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        logmap.put("userName", UserBll.getInstance().getMyUserInfoEntity().getUserName());
        logmap.put("voiceUrl",audiourl);
        // The try keeps a cast failure from stopping the event from being sent.
        try {
            Activity activity = (Activity) mContext;
            if(activity instanceof HomeWorkPaperTestAnswerActivity){
                String homeworkId=((HomeWorkPaperTestAnswerActivity)activity).homeWorkId;
                logmap.put("homeworkId",homeworkId);
                logmap.put("currentPage",String.valueOf(((HomeWorkPaperTestAnswerActivity) activity).getCurrentItemPage()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        UmsAgentManager.umsAgentDebug(mContext,"homeworkpapertest_voice_url_original",logmap);
    }

    /**
     * 语音播放
     * @param position
     */
    private void playVoice(int position) {
        // Logs every play click, even when playback is refused.
        postLogController(mEntity.getText());
        // Local audio plays without a network; remote audio needs one, otherwise a toast is shown.
        if (NetWorkHelper.isNetworkAvailable(mContext)||mEntity.isLocal()) {
            audioPlayCheck();
            QuestionAudioBusiness.getInstance(mContext).playOrPauseAsync(mEntity.getText(), this,mEntity.isLocal(), mEntity.getSourceWhere());
        } else {
            XesToastUtils.showToast("网络断开了哦，请链接到wifi或4G再尝试播放吧~");
        }
    }

    private boolean audioPlayCheck() {
        // Returns true when the file is already downloaded; otherwise it starts a download whose
        // success callback calls playOrPauseAsync.
        if (!QuestionAudioBusiness.getInstance(mContext).isDownLoad(mEntity.getText())) {
            QuestionAudioBusiness.getInstance(mContext).downloadVoiceFile(mEntity.getText(),null,audioDownLoad);
            return false;
        }
        return true;
    }

    private void setAudioData() {
        // Remote audio is pre-downloaded with no callback so a later click can play it, then the
        // idle icon is shown.
        if (!mEntity.isLocal()) {
            QuestionAudioBusiness.getInstance(mContext).downloadVoiceFile(mEntity.getText(),null,null);
        }
        onAudioStop();
    }

    /**
     * Entries with empty text ignore clicks. Only zoomable type 9 entries open the viewer, with a
     * black background.
     */
    private void imgClick(int position) {
        if (TextUtils.isEmpty(mEntity.getText())) {
            return;
        }
        // 类型9为图片，类型10为语音
        if (mEntity.getType() == 9 && mEntity.isEnableZoom()) {
            PhotoDetailActivity.openPhotoDetailActivity(mContext, mEntity.getText(), Color.BLACK, true);

        } else if (mEntity.getType() == 10) {
            playVoice(position);
        }
    }

    /**
     * Notified by downloadVoiceFile when a voice file has finished downloading.
     */
    public interface OnAudioDownLoad {
        void success();
    }
}
