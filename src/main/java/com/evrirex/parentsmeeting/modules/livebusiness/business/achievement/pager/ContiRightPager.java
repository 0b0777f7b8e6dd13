/*
 * Plays a one-shot Lottie animation for a right-count level, then closes its own page. `onCreate`
 * reads `animLevel` and `contiRights` from the arguments and builds asset paths from them. Those
 * paths feed a `ContiRightEffectInfo`, which supplies the animation JSON and a bitmap for each
 * image asset. Playback is capped at frame 90. When it ends, the optional listener is told first
 * and the page then finishes through `PageManager`. The `achieve_end_anim` action also finishes
 * the page early.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.ContiRightEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView;

public class ContiRightPager extends AbsPageView {

    /**
     * Asset folder under which each level's images, its data.json and the shared right-count
     * pictures are looked up.
     */
    private static final String ANIM_ROOT_DIR = "contiright_anim";

    /**
     * Optional callback that is read only when the animation ends, so it can be set any time
     * before then.
     */
    private AnimatorListenerAdapter mListener;

    private XesLottieAnimView xesLottieAnimView;

    /**
     * Built in `onCreate` and then used by the image delegate, so the delegate must not run before
     * this field is assigned.
     */
    private ContiRightEffectInfo effectInfo;

    @Override
    public void onCreate(ArgumentSet args) {
        addContentView(R.layout.live_business_contiright_anim_layout);
        xesLottieAnimView = findViewById(R.id.live_business_ltv_contiright);
        xesLottieAnimView.useHardwareAcceleration();
        int level = args.getInt("animLevel");
        int rightSeq = args.getInt("contiRights");
        // Example: level 2 and contiRights 5 give `contiright_anim/level_2/images` and
        // `contiright_anim/level_2/data.json`.
        String dir = ANIM_ROOT_DIR + "/level_"+level+"/images";
        String file = ANIM_ROOT_DIR + "/level_"+level+"/data.json";
        // For contiRights 5 this is `contiright_anim/public/live_business_contiright_5.png`.
        String replaceFile = ANIM_ROOT_DIR+"/public/"+"live_business_contiright_"+rightSeq+".png";
        String targetFileName = getTargetFileName(level);
        // A level without a target name, such as 0, uses the two-argument constructor instead.
        if(!TextUtils.isEmpty(targetFileName)){
            effectInfo = new ContiRightEffectInfo(dir,file,targetFileName);
        }else{
            effectInfo = new ContiRightEffectInfo(dir,file);
        }
        effectInfo.setReplaceFileName(replaceFile);
        // The JSON is loaded before the image delegate is set and before playback starts.
        xesLottieAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        xesLottieAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Every image asset the animation requests is resolved through `effectInfo`, using
                // that asset's file name, id and size.
                return effectInfo.fetchBitmapFromAssets(xesLottieAnimView,asset.getFileName(),asset.getId(),asset.getWidth(),asset.getHeight(),mContext);
            }
        }) ;
        // Stops at frame 90, so a longer composition ends early and the end callback fires at that
        // frame.
        xesLottieAnimView.setMaxFrame(90);
        xesLottieAnimView.playAnimation();
        // The listener is added after `playAnimation`, and it still receives the end of this run.
        xesLottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(mListener != null){
                    // The outside listener runs before the page is finished, while the view still
                    // exists.
                    mListener.onAnimationEnd(animation);
                }

                // The page removes itself once the animation finishes, so the owner does not need
                // to close it.
                finishSelf();
            }
        });
    }

    public void setAnimListener(AnimatorListenerAdapter listener){
        mListener = listener;
    }

    @Override
    public String getModuleTag() {
        return "contiright_tag";
    }

    @Override
    public void onAction(String action, ArgumentSet args){
        // Any other action is ignored; this one closes the page without waiting for the end
        // callback.
        if("achieve_end_anim".equals(action)){
           finishSelf();
        }
    }

    public void finishSelf(){
        // Finishing goes through the shared `PageManager` rather than being handled in this class.
        PageManager.get().finishPage(this);
    }

    // image in the animation that is replaced by the right-count picture, per level
    private String getTargetFileName(int level){
        // Levels 1 and 2 map to `img_46.png` and levels 3 and 4 map to `img_6.png`. Level 0 and
        // any unlisted level return null.
        String fileName = null;
        switch (level){
            case 1:
            case 2:
                fileName = "img_46.png";
                break;
            case 3:
            case 4:
                fileName = "img_6.png";
                break;
            case 0:
                fileName = null;
                break;
        }
        return fileName;
    }
}
