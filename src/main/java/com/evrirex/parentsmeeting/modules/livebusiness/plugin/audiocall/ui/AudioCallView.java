/*
 * Shows the audio mic-link panel: a raise-hand button, a cancel text or an on-mic tip, a
 * hand-count line, and a horizontal row of mic slots drawn by AudioCallAdapter from stuEntityList.
 * Outside callers drive it with status codes through raiseHand, and with updateRaiseNum,
 * updateUsers, updateVolume, switchMode and stopRecord; most of these post their work to the UI
 * thread. Slot changes edit the list handed to the adapter and then notify it. Taps on raise or on
 * cancel confirmation go back through RaiseHandCallback.onRaiseHand(true/false).
 * isAlreadyInitView, set by updateUsers and cleared by status 7, decides whether statuses 1 and -1
 * rebuild the default slots.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AudioCallView extends BaseLayoutLivePluginView {

    private final boolean mIsPrimary;
    /**
     * Right margin in pixels applied to ivShow in initView, so the show-bottom button sits where
     * the caller wants it.
     */
    private final int rightMargin;

    //控制举手连麦的按钮
    private ImageView ivRaiseHand;
    private TextView tvRaiseCount;
    private TextView tvRaiseHandTip;//举手位置底部提示文字
    private TextView tvRaiseHandCancel;

    private RecyclerView rvChatUsers;
    private AudioCallAdapter userAdapter;
    //举手回调
    private RaiseHandCallback mRaiseHandCallback;

    private Drawable mokeyDrawable;//摇号显示的头像
    private Drawable defaultDrawable;//默认的头像
    /**
     * Holds the slots the adapter renders; it is given to the adapter at construction, and every
     * update here edits it in place and then notifies the adapter.
     */
    private ArrayList<StuStatusShowEntity> stuEntityList;
    private ConfirmAlertDialog dialog;

    private final int LISTSIZE = 3;
    private final String tipWaiting = "当前举手%d人，等待连麦中...";
    private final String tipMicroing = "当前举手%d人，连麦%d人";
    private final int TYPE_SHOW_RAISEBUTTON = 1;
    private final int TYPE_SHOW_CANCELBUTTON = 2;
    private final int TYPE_SHOW_TIPBUTTON = 3;
    private RelativeLayout rlVideoBottom;
    /**
     * True after a raise is accepted (2) or the student is selected (4); status 7 uses it with
     * hasOnMic to pick the ending toast.
     */
    private boolean isRaise;
    private boolean hasOnMic;//当前学生是否已经连过麦了
    private ImageView ivHide;
    private ImageView ivShow;
    private boolean isStartMicro;//老师是否已经开启了连麦
    /**
     * Starts at 0 because initMyData runs before any updateUsers or switchMode call sets it.
     */
    private int linkType;//当前推流方式

    /**
     * initView must run before initMyData, since initMyData uses rvChatUsers and tvRaiseCount
     * found there.
     */
    public AudioCallView(@NonNull Context context, boolean isPrimary, int right) {
        super(context, isPrimary?R.layout.live_business_agora_chat_pager_primary:R.layout.live_business_agora_chat_pager);
        mIsPrimary = isPrimary;
        rightMargin = right;
        initView();
        initMyData();
    }

    private void initView() {
        rlVideoBottom = (RelativeLayout) this.findViewById(R.id.rl_livebusiness_agora_bottom);

        tvRaiseCount = (TextView) this.findViewById(R.id.tv_livebusiness_agora_raisehand_count);
        tvRaiseHandTip = (TextView) this.findViewById(R.id.tv_livebusiness_agora_raisehand_tip);

        ivRaiseHand = (ImageView) this.findViewById(R.id.iv_livebusiness_agora_raisehand);
        tvRaiseHandCancel = (TextView) this.findViewById(R.id.tv_livebusiness_agora_cancel);

        rvChatUsers = (RecyclerView) this.findViewById(R.id.rv_livebusiness_agora_chat_users);
        // If loginAlertDialog returns true, the tap only gets tracked. Otherwise the button is
        // disabled until a raiseHand status (2, or any path through setButtonVisibility(1))
        // enables it again, so repeated taps don't send repeated requests.
        ivRaiseHand.setOnClickListener(v -> {
            if(VistorLoginAlertUtils.loginAlertDialog(getContext())){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ivRaiseHand.setEnabled(false);
            if (mRaiseHandCallback != null) {
                mRaiseHandCallback.onRaiseHand(true);
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Cancelling only opens a confirmation; the callback fires from the dialog's confirm
        // button.
        tvRaiseHandCancel.setOnClickListener(v -> {
            showCancelDialog();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivHide = (ImageView) this.findViewById(R.id.iv_livebusiness_agora_close);
        ivShow = (ImageView) this.findViewById(R.id.iv_livebusiness_agora_show_bottom);
        ivHide.setOnClickListener(v -> {
            rlVideoBottom.setVisibility(View.GONE);
            ivShow.setVisibility(View.VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivShow.setOnClickListener(v -> {
            rlVideoBottom.setVisibility(View.VISIBLE);
            ivShow.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //移动ivShow的位置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ivShow.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        LayoutParamsUtil.setViewLayoutParams(ivShow,layoutParams);
        setVideoLayout();
    }

    /**
     * 当刚进页面时，右侧还没有用户状态列表时，使用默认的列表
     */
    private void initMyData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvChatUsers.setLayoutManager(layoutManager);
        mokeyDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_monkey);
        if (mIsPrimary) {
            defaultDrawable =  mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default_primary);
        }else{
            defaultDrawable =  mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default);
        }
        stuEntityList = new ArrayList<>(LISTSIZE);
        userAdapter = new AudioCallAdapter(mIsPrimary,stuEntityList);
        rvChatUsers.setAdapter(userAdapter);
        // Fills the three placeholder slots before any student data arrives, using linkType at its
        // starting value.
        setDefaultList(linkType, true);
        tvRaiseCount.setText("当前举手0人，等待连麦中...");
    }

    private void setVideoLayout(){
    }

    public void setRaiseHandCallback(RaiseHandCallback callback) {
        mRaiseHandCallback = callback;
    }

    /**
     * Maps a status code to UI state on the UI thread: 2 raise accepted, -1 no mic permission, 8
     * raise failed, 4 selected, 6 left the mic, 5 on mic, 7 link ended, 1 teacher started; 3 only
     * restores the raise button and any other code does nothing.
     */
    public void raiseHand(int type) {
        post(() -> {
            switch (type) {
                case 2:
                    ivRaiseHand.setEnabled(true);
                    setButtonVisibility(2);
                    isRaise = true;
                    break;
                case -1:
                    //没麦克风权限
                    BigLiveToast.showToast("没有获得麦克风权限，无法参与",mIsPrimary);
                    isRaise = false;
                    tvRaiseCount.setText("当前举手0人，等待连麦中...");
                    // Slots are rebuilt only if updateUsers has not filled them since the last end
                    // (status 7), so live student slots are not wiped.
                    if(!isAlreadyInitView){
                        setDefaultList(linkType, true);
                    }
                    setButtonVisibility(1);
                    break;

                case 8:
                    BigLiveToast.showToast("举手失败，请重试",mIsPrimary);
                    setButtonVisibility(1);
                    break;
                case 4:
                    //被选中
                    isRaise = true;
                    hasOnMic = true;
                    BigLiveToast.showToast("恭喜你被老师选中，等待连麦",mIsPrimary);
                    setButtonVisibility(2);
                    rlVideoBottom.setVisibility(View.VISIBLE);
                    ivShow.setVisibility(View.GONE);
                    break;

                case 6:
                    //下麦
                    BigLiveToast.showToast("你已下麦，可再次举手",mIsPrimary);
                    setButtonVisibility(1);
                    break;

                case 5:
                    //连麦中
                    if (dialog!=null){
                        dialog.cancelDialog();
                    }
                    setButtonVisibility(3);
                    rlVideoBottom.setVisibility(View.VISIBLE);
                    ivShow.setVisibility(View.GONE);
                    hasOnMic = true;
                    break;
                case 7:
                    //结束连麦
                    if(hasOnMic ||!isRaise){
                        BigLiveToast.showToast("老师已结束语音连麦",mIsPrimary);
                    }else {
                        BigLiveToast.showToast("很遗憾本次没有被选中，下次再见哦",mIsPrimary);
                    }
                    hasOnMic = false;
                    isRaise = false;
                    isAlreadyInitView = false;
                    break;
                case 3:
                    setButtonVisibility(1);
                    break;
                case 1:
                    //老师开始连麦
                    BigLiveToast.showToast("老师开启了语音连麦，请踊跃参与吧",mIsPrimary);
                    isRaise = false;
                    tvRaiseCount.setText("当前举手0人，等待连麦中...");
                    setButtonVisibility(1);
                    if(!isAlreadyInitView){
                        setDefaultList(linkType, true);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Updates only the first matching slot. A sutId of 0 matches the entry marked isMe. The
     * "update_volume" payload lets the adapter do a partial rebind instead of rebinding the whole
     * item.
     */
    public void updateVolume(long sutId, final int gradeLevel) {
        post(() -> {
            for(int i=0;i< stuEntityList.size();i++){
                if(stuEntityList.get(i) != null && (stuEntityList.get(i).getId() == sutId || (sutId == 0 && stuEntityList.get(i).isMe()))){
                    stuEntityList.get(i).setVolume(gradeLevel);
                    userAdapter.notifyItemChanged(i,"update_volume");
                    break;
                }
            }
        });
    }

    private int raiseNum;//当前举手人数
    private int microNum;//当前连麦人数
    public void setRaiseButtonEnable(boolean isEnable) {
        ivRaiseHand.setEnabled(isEnable);
    }

    /**
     * 修改举手人数
     *
     * @param raiseNums  举手人数
     * @param talkNum    连麦人数
     */

    public void updateRaiseNum(int raiseNums, int talkNum) {
        // The counts go into fields before posting, so if two calls come before the runnable runs,
        // it shows the latest pair. For example, (5, 0) shows "当前举手5人，等待连麦中..." and (5, 2) shows
        // "当前举手5人，连麦2人".
        raiseNum = raiseNums;
        microNum = talkNum;

        post(() -> {
            if (microNum == 0) {
                tvRaiseCount.setText(String.format("当前举手%d人，等待连麦中...", raiseNum));
            } else {
                tvRaiseCount.setText(String.format("当前举手%d人，连麦%d人", raiseNum, microNum));
            }
        });
    }

    /**
     * Marks only this student's own slot as off the mic, then refreshes every slot.
     */
    public void stopRecord() {
        post(() -> {
            for(int i=0;i< stuEntityList.size();i++){
                if(stuEntityList.get(i) != null && stuEntityList.get(i).isMe()){
                    stuEntityList.get(i).setOnMic(false);
                    break;
                }
            }
            userAdapter.notifyDataSetChanged();
        });

    }

    private boolean isAlreadyInitView;//判断老师是否开启动麦后的第一次设置状态列表
    /**
     * 连麦中状态下，根据学生状态生成连麦状态列表
     *
     * @param liveTopic 推流方式
     * @param statuses  学生状态列表
     */
    public void updateUsers(int liveTopic, final List<StuStatusShowEntity> statuses) {
        // linkType and isAlreadyInitView change right away, while the list rebuild waits for the
        // posted runnable.
        linkType = liveTopic;
        isAlreadyInitView = true;
        post(() -> {
            if (!statuses.isEmpty()) {
                int listInitSize = statuses.size();
                // Rebuilds the defaults without notifying, then overwrites the first
                // statuses.size() slots. statuses must hold at most LISTSIZE entries, or set
                // throws for index 3.
                setDefaultList(liveTopic,false);
                boolean hasOnMic = false;
                for(int i = 0; i< statuses.size(); i++){
                    stuEntityList.set(i,statuses.get(i));
                    if(statuses.get(i).isOnMic()){
                        hasOnMic = true;
                    }
                }

                // With two statuses and one of them on the mic, slot 3 becomes null, and the view
                // holder hides null slots. If nobody is on the mic, the leftover placeholder slots
                // stay visible.
                if(hasOnMic && listInitSize < 3){//有人连麦时，不显示多余的空麦位
                    for(int i=listInitSize;i<stuEntityList.size();i++){
                        stuEntityList.set(i,null);
                    }
                }
                // This edits the caller's first status entity directly, turning on its connecting
                // line in order mode.
                if(liveTopic == AudioCallConstants.MICRO_TYPE_ORDER){
                    stuEntityList.get(0).setShowLine(true);
                }
                userAdapter.notifyDataSetChanged();
            } else {
                setDefaultList(liveTopic, true);
            }
        });
    }

    /**
     * Does nothing when the mode is unchanged. A placeholder first slot also swaps its avatar (the
     * monkey avatar in order mode) and needs a full refresh. A real student slot only needs its
     * line updated, through the "update_line" payload.
     */
    public void switchMode(int mode) {
        if (linkType != mode) {
            linkType = mode;
            post(() -> {
                if (!stuEntityList.isEmpty()) {
                    StuStatusShowEntity entity = stuEntityList.get(0);
                    entity.setShowLine(mode == AudioCallConstants.MICRO_TYPE_ORDER);
                    if (entity.isDefault()) {
                        if (AudioCallConstants.MICRO_TYPE_ORDER == mode) {
                            entity.setDrawable(mokeyDrawable);
                        }else{
                            entity.setDrawable(defaultDrawable);
                        }
                        userAdapter.notifyDataSetChanged();
                    } else {
                        userAdapter.notifyItemChanged(0, "update_line");
                    }
                }
            });
        }
    }

    /**
     * 1 shows the raise button and enables it again, 2 shows cancel, 3 shows the on-mic tip; other
     * values change nothing.
     */
    private void setButtonVisibility(int type) {
        switch (type) {
            case 1://举手按钮和举手人数显示状态
                ivRaiseHand.setEnabled(true);
                ivRaiseHand.setVisibility(View.VISIBLE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;
            case 2://取消显示，举手位置提示按钮
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;
            case 3://连麦中，显示提示语
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setText("连麦中，请发言");
                break;
        }
    }

    /**
     * 初始化聊天列表
     *
     * @param topic   聊天的推流方式
     * @param isClear 是否刷新列表显示
     */
    private void setDefaultList(int topic, boolean isClear) {
        // Builds LISTSIZE placeholder slots named 1号, 2号 and 3号麦位, all marked default and off the
        // mic. Only slot 0 can get the monkey avatar and line, and only in order mode. With
        // isClear false the caller must notify the adapter itself, which lets updateUsers
        // overwrite the slots first.
        StuStatusShowEntity enti;
        stuEntityList.clear();
        for (int i = 0; i < LISTSIZE; i++) {
            enti = new StuStatusShowEntity();
            if (i == 0) {
                if (AudioCallConstants.MICRO_TYPE_ORDER == topic) {
                    enti.setDrawable(mokeyDrawable);
                    enti.setShowLine(true);
                } else {
                    enti.setDrawable(defaultDrawable);
                }
                enti.setName("1号麦位");
            } else {
                enti.setDrawable(defaultDrawable);
                enti.setShowLine(false);
                enti.setName("2号麦位");
            }
            if(i==2){
                enti.setName("3号麦位");
            }
            enti.setOnMic(false);
            enti.setDefault(true);
            if(stuEntityList.size()<i+1){
                stuEntityList.add(i, enti);
            }else{
                stuEntityList.set(i,enti);
            }

        }
        if (isClear) {
            userAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The dialog is created once and reused. Confirming enables the raise button again and reports
     * onRaiseHand(false), but leaves the button visibility to the next raiseHand status.
     */
    private void showCancelDialog() {
        if (dialog == null) {
            dialog = new ConfirmAlertDialog(mContext, ((Application) mContext.getApplicationContext()), false, 1);

            dialog.initInfo("正在排队中，确认放弃举手吗？");
            dialog.setVerifyBtnListener(v -> {
                ivRaiseHand.setEnabled(true);
                if (mRaiseHandCallback != null) {
                    mRaiseHandCallback.onRaiseHand(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }
        dialog.showDialog();
    }
}
