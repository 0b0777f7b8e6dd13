/*
 * Turns plugin events into achievement updates, sometimes flying a coin to an anchor view first.
 * onChanged handles two operations. "achieve_gold_fly" refreshes anchorViewInfo from
 * iAchievementAction, then either updates at once when there is no anchor or runs
 * goldFlyAndUpdate. "achieve_update" copies more fields and updates at once. goldFlyAndUpdate
 * places a coin in an overlay, and updateGold moves and scales it along a Bezier curve onto the
 * anchor. When the move ends, updateAchieveState sends the request and addBlast plays a Lottie
 * burst at the anchor. setIAchievementAction must run before any "achieve_gold_fly" event, because
 * setAnchorViewInfo calls into it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.Point;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BezierEvaluator;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.EmptyRelePlugView;

import java.util.List;

public class EnergyAndGoldFly implements Observer<PluginEventData> {

    String TAG = "EnergyAndGoldFly";
    private DLLoggerToDebug mLogtf;
    ILiveRoomProvider mLiveRoomProvider;
    BaseLivePluginDriver pluginDriver;
    /**
     * Supplies the anchor views and receives every UpdateRequest; updateAchieveState does nothing
     * while it is null.
     */
    IAchievementAction iAchievementAction;
    /**
     * Shared by addBlast, goldFlyAndUpdate and updateGold to place the coin and the burst.
     */
    AnchorViewInfo anchorViewInfo;

    public EnergyAndGoldFly(ILiveRoomProvider mLiveRoomProvider, BaseLivePluginDriver pluginDriver){
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
    }

    public void setIAchievementAction(IAchievementAction iAchievementAction){
        this.iAchievementAction = iAchievementAction;
    }

    /**
     * Takes only the first anchor. A null or empty list leaves the previous anchorViewInfo in
     * place rather than clearing it.
     */
    public void setAnchorViewInfo(){
        List<AnchorViewInfo> anchorViewInfos = iAchievementAction.getAnchorViews();
        if(anchorViewInfos!=null&&!anchorViewInfos.isEmpty()){
            anchorViewInfo = anchorViewInfos.get(0);
        }
    }
    @Override
    public void onChanged(PluginEventData eventData) {
        // The switch on a String throws if the operation is null; operations other than the two
        // cases are ignored.
        String operation = eventData.getOperation();
        switch (operation) {
            case "achieve_gold_fly":
                int pluginId = eventData.getInt("pluginId");
                int goldNum = eventData.getInt("goldNum");
                int cardNum = eventData.getInt("cardNum");
                int updateType = eventData.getInt("updateType");
                mLogtf.d("achieve_gold_fly:goldNum="+goldNum+",pluginId="+pluginId);
                final AchievementEntity achievementEntity = new AchievementEntity();
                achievementEntity.setGold(goldNum);
                achievementEntity.setCardNum(cardNum);
                achievementEntity.setUpdateType(updateType);

                // 获取top动画右下角坐标、宽高
                setAnchorViewInfo();
                // With no anchor to fly to, the animation is skipped and the state is updated
                // directly.
                if(anchorViewInfo == null){
                    updateAchieveState(mLiveRoomProvider.getWeakRefContext().get(),achievementEntity);
                }else{
                    // targetView is null here, so the fade animator built in goldFlyAndUpdate
                    // changes no view.
                    goldFlyAndUpdate(mLiveRoomProvider.getWeakRefContext().get(),achievementEntity,null);
                }

                break;
            case "achieve_update":
                int pluginIdUpdate = eventData.getInt("pluginId");
                final AchievementEntity achievementEntity2 = new AchievementEntity();
                achievementEntity2.setUpdateType(eventData.getInt("updateType"));
                achievementEntity2.setCardNum(eventData.getInt("cardNum"));
                achievementEntity2.setGold(eventData.getInt("goldNum"));

                // Only this path carries contiRights, effectLevel and rightLabel; the gold-fly
                // path leaves them at the entity's defaults.
                achievementEntity2.setContiRights(eventData.getInt("contiRights"));
                achievementEntity2.setEffectLevel(eventData.getInt("effectLevel"));
                achievementEntity2.setRightLabel(eventData.getInt("rightLabel"));
                mLogtf.d("achieve_update:"+achievementEntity2.toString()
                        +",pluginId="+pluginIdUpdate);
                updateAchieveState(mLiveRoomProvider.getWeakRefContext().get(),achievementEntity2);
                break;
        }
    }

    /**
     * 爆发动画
     * @param mContext
     */
    private void addBlast(final Context mContext){
        // 动画
        String fileName = "red_package_blast";
        // Both the Lottie JSON and its frame images are read from the "red_package_blast" asset
        // folder.
        final String imagesPath = fileName + "/" + "images";
        final String dataPath = fileName + "/" + "data.json";
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imagesPath, dataPath);
        final LottieAnimationView lvBusiRedPackBlast = new LottieAnimationView(mContext);
        String cjson = bubbleEffectInfo.getJsonStrFromAssets(mContext);
        lvBusiRedPackBlast.setAnimationFromJson(cjson , "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        int aimX = anchorViewInfo.getX();
        int aimY = anchorViewInfo.getY();
        int aimWidth = anchorViewInfo.getWidth();
        int aimHeight = anchorViewInfo.getHeight();
        // The burst is a square of density/2*100 px, centred on the anchor. For example, density 3
        // gives 150 px, and an anchor at x 900 with width 60 gives left 900-(150-60)/2 = 855.
        int flySize = (int)(XesScreenUtils.getScreenDensity()/2*100);
        final int left = (aimX - (flySize-aimWidth)/2);
        final int top = (aimY - (flySize-aimHeight)/2);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        final EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(lvBusiRedPackBlast,layoutParams);
        // The overlay's stacking level comes from the plugin config under "achievement_fly", the
        // same key goldFlyAndUpdate uses.
        String viewlevel = pluginDriver.getPluginConfData().getViewLevel("achievement_fly");
        mLiveRoomProvider.addView(pluginDriver,emptyRelePlugView,viewlevel,new LiveViewRegion("all"));
        // Lottie asks this delegate for each image the animation references, and it loads them
        // from the same asset folder.
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String imageFile = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, imageFile, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        // Each burst removes its own overlay when it finishes, so repeated events do not pile up
        // views.
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLiveRoomProvider.removeView(emptyRelePlugView);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    /**
     * 更新成就状态，会扩散金币
     */
    public void goldFlyAndUpdate(final Context mContext,final AchievementEntity achievementEntity,final View targetView){
        // Inflated with no parent; the view's size and position come from the layoutParams
        // attached by addView below.
        View viewChild = LayoutInflater.from(mContext).inflate(R.layout.live_business_vote_gold_fly,null);
        float density = XesScreenUtils.getScreenDensity();
        // The coin is 39dp square, which updateGold later reads back as layoutParams.width and
        // height.
        int goldSize = (int)(39*density);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(goldSize,goldSize);
        int bottomHeight = anchorViewInfo.getHeight();
        // Centres the coin horizontally, shifted right by 2dp. For example, width 1080 and density
        // 2 give goldSize 78, so left = (1080-78)/2 + 4 = 505.
        int left = (int)((XesScreenUtils.getScreenWidth()-goldSize)/2+2*density);
        // Uses the anchor's height, so anchorViewInfo must be non-null here. With screen height
        // 1920, anchor height 100 and density 2, top = 1820/2 + 66 = 976.
        int top = (int)((XesScreenUtils.getScreenHeight()-bottomHeight)/2+33*density);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        final EmptyRelePlugView emptyRelePlugView = new EmptyRelePlugView(mContext);
        emptyRelePlugView.addView(viewChild,layoutParams);
        String viewlevel = pluginDriver.getPluginConfData().getViewLevel("achievement_fly");
        mLiveRoomProvider.addView(pluginDriver,emptyRelePlugView,viewlevel,new LiveViewRegion("all"));


        // Fades targetView from opaque to invisible over 500 ms, played together with the coin's
        // move.
        final ValueAnimator animatorTarget = ValueAnimator.ofFloat(1,0);
        animatorTarget.setDuration(500);
        animatorTarget.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float Y = (Float) animation.getAnimatedValue();
                if(targetView!=null){
                    targetView.setAlpha(Y);
                }
            }
        });

        // updateGold starts the animation itself and returns only the move animator, so the
        // listener below fires when the coin arrives.
        ValueAnimator goldAnimation = updateGold(mContext,viewChild,achievementEntity,animatorTarget);

        if(goldAnimation!=null){
            goldAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // updateGold's end listener, added earlier, has already sent the update and
                    // detached the coin. This removes the now-empty overlay and starts the burst
                    // at the anchor.
                    mLiveRoomProvider.removeView(emptyRelePlugView);
                    addBlast(mContext);
                }
            });
        }

    }

    /**
     * 给奖杯图标
     * @param mContext
     * @param gameOverView
     * @param achievementEntity
     * @param playAnimators
     */
    public ValueAnimator updateGold(final Context mContext,final View gameOverView, final AchievementEntity achievementEntity, final Animator... playAnimators){


        int aimX = anchorViewInfo.getX();
        int aimY = anchorViewInfo.getY();
        int aimWidth = anchorViewInfo.getWidth();
        int aimHeight = anchorViewInfo.getHeight();

        // Requires the view to already have MarginLayoutParams with a fixed width and height, as
        // goldFlyAndUpdate sets.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)gameOverView.getLayoutParams();
        Point start = new Point(layoutParams.leftMargin,layoutParams.topMargin);// 开始点
        // The end point centres the view over the anchor. For example, an anchor at x 900 with
        // width 60 and a 78 px coin give end x = 900-(78-60)/2 = 891.
        Point end = new Point(aimX - (layoutParams.width-aimWidth)/2,aimY - (layoutParams.height-aimHeight)/2);// 结束点
        // The control point sits halfway across horizontally at a fixed y of 40 px, so the path
        // arcs up toward the top of the screen before landing.
        Point control = new Point(start.x+(end.x - start.x)/2.0F,40);//中间点
        ValueAnimator animator = ValueAnimator.ofObject(new BezierEvaluator(control), start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point pointF = (Point)animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)gameOverView.getLayoutParams();
                // Each frame writes the curve point into the margins, moving the view inside its
                // parent layout.
                layoutParams.topMargin = (int)pointF.getY();
                layoutParams.leftMargin = (int)pointF.getX();
                LayoutParamsUtil.setViewLayoutParams(gameOverView, layoutParams);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The update is sent only after the coin lands, then the coin view is detached.
                updateAchieveState(mContext,achievementEntity);
                // 动画结束后，移除当前view
                ViewGroup parentView = (ViewGroup) gameOverView.getParent();
                if (parentView != null) {
                    parentView.removeView(gameOverView);
                }
            }
        });

        animator.setDuration(500);


        ValueAnimator animatorZoom = null;// 缩小放大
        // Scales only when the sizes differ, from 1 to aimWidth/width, applied to both axes. For
        // example, 60/78 gives about 0.77.
        if(aimWidth!=layoutParams.width){
            animatorZoom = ValueAnimator.ofFloat(1, (float) aimWidth/layoutParams.width);
            animatorZoom.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float X = (Float) animation.getAnimatedValue();
                    gameOverView.setScaleX(X);
                    gameOverView.setScaleY(X);
                }
            });
            animatorZoom.setDuration(500);

        }
        // Zoom, move and any extra animators start together and each lasts 500 ms.
        final AnimatorSet playAnimatorSet = new AnimatorSet();
        if(animatorZoom!=null){
            playAnimatorSet.playTogether(animatorZoom);
        }
        playAnimatorSet.playTogether(animator);
        // A null varargs array is skipped so that callers can pass no extra animators.
        if(playAnimators!=null){
            playAnimatorSet.playTogether(playAnimators);
        }
        playAnimatorSet.start();

        return animator;

    }

    /**
     * Does nothing if the action or the entity is null, and builds the request from the entity's
     * fields.
     */
    public  void updateAchieveState(Context mContext, AchievementEntity achievementEntity){
        if(iAchievementAction!=null){
            if(achievementEntity!=null){

                UpdateRequest updateRequest = new UpdateRequest();

                // Any updateType other than 1 is sent as 2. For example, 0 and 3 both become 2.
                if(achievementEntity.getUpdateType()== 1){
                    updateRequest.setUpdateType(1);
                }else{
                    updateRequest.setUpdateType(2);
                }
                updateRequest.setCardNum(achievementEntity.getCardNum());
                updateRequest.setGoldNum(achievementEntity.getGold());
                updateRequest.setEffectLevel(achievementEntity.getEffectLevel());
                updateRequest.setContiRights(achievementEntity.getContiRights());
                updateRequest.setRightLabel(achievementEntity.getRightLabel());
                iAchievementAction.update(updateRequest);
            }
        }

    }

}
