/*
 * Drives the raise-hand and voice-link panel of a live class. It inflates one of two layouts,
 * shows three fixed mic seats in a horizontal RecyclerView, and switches between the raise, cancel
 * and on-mic controls. Callers push state in through the IVideoChatView methods (numeric status
 * codes, counts, seat lists, link mode and volume), and each of these does its UI work through
 * post. Clicks go back out through the registered IRaiseHandListener, with false for a raise and
 * true for a confirmed cancel. stuEntityList is the seat list the adapter renders, and every
 * update rewrites or patches it before notifying the adapter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.adapter.AgoraUserAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IRaiseHandListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.VistorLoginAlertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;

public class AgoraVideoChatPager extends LiveBasePager implements IVideoChatView {
    /**
     * Codes for setButtonVisibility; each one shows exactly one of the raise button, the cancel
     * text and the on-mic tip.
     */
    private final int TYPE_SHOW_RAISEBUTTON = 1; //显示举手按钮
    private final int TYPE_SHOW_CANCELBUTTON = 2; //显示放弃按钮
    private final int TYPE_SHOW_TIPBUTTON = 3; // 显示连麦中提示
    private final String tipWaiting = "当前举手%d人，等待连麦中...";
    private final String tipMicroing = "当前举手%d人，连麦%d人";
    /**
     * setDefalultList always builds this many placeholder seats, and updateUsers overwrites them
     * by index.
     */
    private final int LISTSIZE = 3; // list数量，固定显示三个麦位

    private RelativeLayout rlVideoBottom;
    private TextView tvRaiseCount;
    private TextView tvRaiseHandTip;
    private ImageView ivRaiseHand;
    private TextView tvRaiseHandCancel;
    private RecyclerView rvChatUsers;
    private ImageView ivHide, ivShow;
    private IRaiseHandListener raiseHandListener;
    /**
     * Compared with VideoChatConfig.MICRO_TYPE_ORDER to decide whether seat 0 gets mokeyDrawable
     * and a line. It keeps the int default until updateUsers or switchMode sets it.
     */
    private int linkType;
    /**
     * Set by status 2 (raise accepted) and status 4 (picked). Cleared by statuses 1, -1 and 7.
     */
    private boolean isRaise;
    private Drawable mokeyDrawable, defaultDrawable;
    /**
     * Latest counts stored by updateRaiseNum; the posted runnable reads them back when it runs.
     */
    private int raiseNum, microNum;
    private AgoraUserAdapter userAdapter;
    LiveViewAction liveViewAction;
    ArrayList<StuStatusShowEntity> stuEntityList;
    LiveGetInfo mGetInfo;
    private boolean isStartMicro;
    /**
     * Set by status 4 or 5 and cleared only by status 7. Together with isRaise it picks the toast
     * that status 7 shows.
     */
    private boolean hasOnMic;
    /**
     * True once updateUsers has filled the seats. While it is set, statuses 1 and -1 keep those
     * seats instead of rebuilding placeholders. Status 7 clears it.
     */
    private boolean isAlreadyInitView;
    /**
     * Cancel-confirm dialog, built on first use and then reused; status 5 dismisses it.
     */
    private ConfirmAlertDialog dialog;

    public AgoraVideoChatPager(Activity context, LiveViewAction liveViewAction, VideoChatEvent videoChatEvent,
                               LiveGetInfo mGetInfo) {
        super(context, false);

        // mGetInfo must be assigned before initView, because isPrimary reads it to pick the layout
        // and the drawables.
        this.liveViewAction = liveViewAction;
        this.mGetInfo = mGetInfo;
        // The order matters: initListener needs the views found in initView, and initData needs
        // the RecyclerView and creates the adapter that setDefalultList notifies.
        initView();
        initListener();
        initData();
    }

    @Override
    public View initView() {
        // Primary-school lives get their own layout. Both layouts must contain every id looked up
        // below, or the listener setup fails on a null view.
        if (isPrimary()) {
            mView = liveViewAction.inflateView(R.layout.live_business_agora_chat_pager_primary);
        } else {
            mView = liveViewAction.inflateView(R.layout.live_business_agora_chat_pager);
        }
        rlVideoBottom = mView.findViewById(R.id.rl_livebusiness_agora_bottom);
        tvRaiseCount = mView.findViewById(R.id.tv_livebusiness_agora_raisehand_count);
        tvRaiseHandTip = mView.findViewById(R.id.tv_livebusiness_agora_raisehand_tip);
        ivRaiseHand = mView.findViewById(R.id.iv_livebusiness_agora_raisehand);
        tvRaiseHandCancel = mView.findViewById(R.id.tv_livebusiness_agora_cancel);
        rvChatUsers = mView.findViewById(R.id.rv_livebusiness_agora_chat_users);
        ivHide = mView.findViewById(R.id.iv_livebusiness_agora_close);
        ivShow = mView.findViewById(R.id.iv_livebusiness_agora_show_bottom);

        // Registers the callback that keeps ivShow's margin in step with the video size; it needs
        // ivShow to be found first.
        setVideoLayout();
        return mView;
    }

    @Override
    public void initListener() {
        ivRaiseHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the login check returns true, the click is dropped and no request is made.
                if (VistorLoginAlertUtils.loginAlertDialog(mContext)) {
                    return;
                }

                // Stays disabled until a status re-enables it (2, or any status that shows the
                // raise button), the cancel is confirmed, or setRaiseButtonEnable is called.
                // Repeated taps therefore send only one request.
                ivRaiseHand.setEnabled(false);

                // setRaiseHandListener must be called before the first click, or this call fails
                // on null.
                raiseHandListener.onClickLinstener(false);
            }
        });

        tvRaiseHandCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCancelDialog();
            }
        });

        // Hide and show swap the bottom panel with the small ivShow button; statuses 4 and 5 force
        // the panel open again.
        ivHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlVideoBottom.setVisibility(View.GONE);
                ivShow.setVisibility(View.VISIBLE);
            }
        });

        ivShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlVideoBottom.setVisibility(View.VISIBLE);
                ivShow.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        rvChatUsers.setLayoutManager(layoutManager);

        mokeyDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_monkey);
        if (isPrimary()) {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default_primary);
        } else {
            defaultDrawable = mContext.getResources().getDrawable(R.drawable.live_business_agora_via_default);
        }

        // The number only sets the capacity; the list stays empty until setDefalultList adds the
        // three seats.
        stuEntityList = new ArrayList<>(LISTSIZE);

        userAdapter = new AgoraUserAdapter(mContext, stuEntityList, isPrimary());

        rvChatUsers.setAdapter(userAdapter);

        // Fills the placeholder seats using the linkType field, which nothing has set yet at
        // construction.
        setDefalultList(linkType, true);

        tvRaiseCount.setText(String.format(tipWaiting, 0));
    }

    @Override
    public void raiseHand(int status) {
        // The runnable captures status. Codes outside 1 to 8 and -1 fall through to default and
        // change nothing.
        post(new Runnable() {
            @Override
            public void run() {
                switch (status) {

                    case 1: //"老师开启了语音连麦，请踊跃参与吧"
                        BigLiveToast.showToast("老师开启了语音连麦，请踊跃参与吧", isPrimary());

                        isRaise = false;
                        tvRaiseCount.setText(String.format(tipWaiting, 0));
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);

                        // Seats already filled by updateUsers are kept; otherwise placeholders are
                        // rebuilt for the current linkType.
                        if (!isAlreadyInitView) {
                            setDefalultList(linkType, true);
                        }
                        break;
                    case 2:  //举手成功，显示放弃按钮
                        // Undoes the disable from the click handler before the raise button is
                        // hidden.
                        ivRaiseHand.setEnabled(true);
                        setButtonVisibility(TYPE_SHOW_CANCELBUTTON);
                        isRaise = true;
                        break;
                    case 3: //恢复举手按钮
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    case 4: //恭喜你被老师选中，等待连麦
                        isRaise = true;
                        hasOnMic = true;
                        BigLiveToast.showToast("恭喜你被老师选中，等待连麦", isPrimary());

                        setButtonVisibility(TYPE_SHOW_CANCELBUTTON);

                        // Forces the panel open even if the user hid it.
                        rlVideoBottom.setVisibility(View.VISIBLE);
                        ivShow.setVisibility(View.GONE);

                        break;
                    case 5:  //已上麦，请发言
                        // dialog exists only if the cancel prompt was ever opened. Any open prompt
                        // is closed because the cancel text is hidden from here on.
                        if (dialog != null) {
                            dialog.cancelDialog();
                        }
                        setButtonVisibility(TYPE_SHOW_TIPBUTTON);
                        rlVideoBottom.setVisibility(View.VISIBLE);
                        ivShow.setVisibility(View.GONE);
                        hasOnMic = true;

                        break;
                    case 6: // 已下麦
                        BigLiveToast.showToast("你已下麦，可再次举手", isPrimary());
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);

                        break;
                    case 7:  //语音连麦已经被结束了
                        // Example: the user raised (isRaise true) but was never picked (hasOnMic
                        // false), so the not-selected toast shows. If the user was on mic, or
                        // never raised, the ended toast shows.
                        if (!hasOnMic && isRaise) {
                            BigLiveToast.showToast("很遗憾本次没有被选中，下次再见哦", isPrimary());
                        } else {
                            BigLiveToast.showToast("老师已结束语音连麦", isPrimary());
                        }

                        // Clearing isAlreadyInitView lets the next status 1 or -1 rebuild the
                        // placeholder seats. The buttons are left as they are.
                        hasOnMic = false;
                        isRaise = false;
                        isAlreadyInitView = false;
                        break;
                    case 8: //举手失败，请重试
                        BigLiveToast.showToast("举手失败，请重试", isPrimary());
                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);

                        break;

                    case -1: //没有获得麦克风权限，无法参与
                        BigLiveToast.showToast("没有获得麦克风权限，无法参与", isPrimary());

                        // The same reset as status 1, but with the permission toast; the seats are
                        // rebuilt before the raise button is shown again.
                        isRaise = false;
                        tvRaiseCount.setText(String.format(tipWaiting, 0));

                        if (!isAlreadyInitView) {
                            setDefalultList(linkType, true);
                        }

                        setButtonVisibility(TYPE_SHOW_RAISEBUTTON);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isPrimary() {
        // Falls back to false when mGetInfo is null, so the non-primary layout and drawables are
        // used.
        boolean isPrimary = false;
        if (mGetInfo != null) {
            isPrimary = mGetInfo.isBigLivePrimarySchool();
        }
        return isPrimary;
    }

    private void setButtonVisibility(int type) {
        // Only the raise case re-enables ivRaiseHand; the other cases just hide it. Unknown types
        // change nothing.
        switch (type) {
            case TYPE_SHOW_RAISEBUTTON:
                ivRaiseHand.setEnabled(true);
                ivRaiseHand.setVisibility(View.VISIBLE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;
            case TYPE_SHOW_CANCELBUTTON:
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setVisibility(View.GONE);
                break;

            case TYPE_SHOW_TIPBUTTON:
                ivRaiseHand.setVisibility(View.GONE);
                tvRaiseHandCancel.setVisibility(View.GONE);
                tvRaiseHandTip.setVisibility(View.VISIBLE);
                tvRaiseHandTip.setText("连麦中，请发言");
                break;

            default:
                break;
        }
    }

    @Override
    public void updateRaiseNum(int raiseNum, int linkNum) {
        logger.i("handNum: " + raiseNum + " linkNum:" + linkNum);

        // Stored before posting, so the runnable shows the newest counts when it runs.
        this.raiseNum = raiseNum;
        this.microNum = linkNum;

        post(new Runnable() {
            @Override
            public void run() {
                // Example: raiseNum 5 with linkNum 2 shows 当前举手5人，连麦2人; linkNum 0 falls back to
                // the waiting text with 5. The branch tests the captured linkNum, while the text
                // uses the stored fields.
                if (linkNum != 0) {
                    tvRaiseCount.setText(String.format(tipMicroing, AgoraVideoChatPager.this.raiseNum, AgoraVideoChatPager.this.microNum));
                } else {
                    tvRaiseCount.setText(String.format(tipWaiting, AgoraVideoChatPager.this.raiseNum));
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        post(new Runnable() {
            @Override
            public void run() {
                // Clears the mic flag on the first seat marked isMe and skips null slots left by
                // updateUsers. The whole list is redrawn even if no seat matched.
                for (int i = 0; i < stuEntityList.size(); i++) {
                    if (stuEntityList.get(i) != null) {
                        if (stuEntityList.get(i).isMe()) {
                            stuEntityList.get(i).setOnMic(false);
                            break;
                        }
                    }
                }
                userAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void updateUsers(final int linkType, ArrayList<StuStatusShowEntity> classmateEntities) {
        // Set before posting so that switchMode compares against the new mode at once, and
        // statuses 1 and -1 stop rebuilding placeholders.
        this.linkType = linkType;
        this.isAlreadyInitView = true;

        final ArrayList<StuStatusShowEntity> finalClassmateEntities = classmateEntities;
        logger.i("VideoChatBll " + classmateEntities.size());

        post(new Runnable() {
            @Override
            public void run() {
                if (!finalClassmateEntities.isEmpty()) {
                    boolean isOnMic = false;
                    int size = finalClassmateEntities.size();

                    // Placeholders are rebuilt without a notify and then overwritten by index. The
                    // caller's list must hold at most LISTSIZE entries, since set on index 3 or
                    // higher throws IndexOutOfBoundsException.
                    setDefalultList(linkType, false);

                    for (int i = 0; i < finalClassmateEntities.size(); i++) {
                        // The caller's objects are stored directly, so later setOnMic, setShowLine
                        // and setVolume calls change them as well.
                        stuEntityList.set(i, finalClassmateEntities.get(i));

                        if (finalClassmateEntities.get(i).isOnMic()) {
                            isOnMic = true;
                        }
                    }

                    // Example: two entries with one on mic leave slot 2 null instead of a
                    // placeholder; with nobody on mic, the third placeholder stays.
                    if (isOnMic) {
                        if (size < LISTSIZE) {
                            for (int j = size; j < stuEntityList.size(); j++) {
                                stuEntityList.set(j, null);
                            }
                        }
                    }

                    // In order mode, seat 0 shows the line whether it holds a caller entry or a
                    // placeholder.
                    if (linkType == VideoChatConfig.MICRO_TYPE_ORDER) {
                        stuEntityList.get(0).setShowLine(true);
                    }

                    userAdapter.notifyDataSetChanged();
                } else {
                    // An empty list resets all three seats to placeholders and redraws them.
                    setDefalultList(linkType, true);
                }
            }
        });
    }

    @Override
    public void switchMode(final int linkType) {

        // Unchanged modes are ignored. The field is updated before posting, so quick repeats are
        // filtered out.
        if (this.linkType != linkType) {
            this.linkType = linkType;
            post(new Runnable() {
                @Override
                public void run() {
                    // Only seat 0 depends on the mode: its line follows order mode. A placeholder
                    // also swaps between mokeyDrawable and defaultDrawable and needs a full
                    // redraw, while a real user seat only gets the partial UPDATALINE payload.
                    if (!stuEntityList.isEmpty()) {
                        StuStatusShowEntity stuStatusShowEntity = stuEntityList.get(0);
                        stuStatusShowEntity.setShowLine(linkType == VideoChatConfig.MICRO_TYPE_ORDER);
                        if (stuStatusShowEntity.isDefault()) {
                            if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                                stuStatusShowEntity.setDrawable(mokeyDrawable);
                            } else {
                                stuStatusShowEntity.setDrawable(defaultDrawable);
                            }
                            userAdapter.notifyDataSetChanged();
                        } else {
                            userAdapter.notifyItemChanged(0, "UPDATALINE");
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setRaiseHandListener(IRaiseHandListener raiseHandListener) {
        this.raiseHandListener = raiseHandListener;
    }

    /**
     * Rebuilds all LISTSIZE seats as placeholders, marked isDefault and off mic. With isNotify
     * false, updateUsers can overwrite the seats before a single redraw.
     */
    private void setDefalultList(int linkType, boolean isNotify) {
        stuEntityList.clear();

        StuStatusShowEntity entity;
        for (int i = 0; i < LISTSIZE; i++) {
            entity = new StuStatusShowEntity();
            // Seat 0 gets mokeyDrawable and a line in order mode and defaultDrawable otherwise;
            // seats 1 and 2 get defaultDrawable with no line.
            if (i == 0) {
                if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                    entity.setDrawable(mokeyDrawable);
                    entity.setShowLine(true);
                } else {
                    entity.setDrawable(defaultDrawable);
                }
                entity.setName("1号麦位");
            } else {
                entity.setDrawable(defaultDrawable);
                entity.setShowLine(false);
                entity.setName("2号麦位");
            }

            // Overrides the 2号麦位 set just above, so the names run 1号, 2号, 3号 when LISTSIZE is 3.
            if (i == LISTSIZE - 1) {
                entity.setName("3号麦位");
            }

            entity.setOnMic(false);
            entity.setDefault(true);

            // After the clear the list is empty, so each seat is appended in index order.
            if (stuEntityList.size() < i + 1) {
                stuEntityList.add(i, entity);
            } else {
                stuEntityList.set(i, entity);
            }
        }

        if (isNotify) {
            userAdapter.notifyDataSetChanged();
        }
    }

    private void setVideoLayout() {

        LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();

        // The callback recomputes ivShow's right margin each time the video size changes.
        liveVideoPoint.addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
            @Override
            public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivShow.getLayoutParams();
                // Example: screenWidth 1920 and x3 1600 give 320 plus 20 dp converted to pixels.
                layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x3 + XesDensityUtils.dp2px(20);

                LayoutParamsUtil.setViewLayoutParams(ivShow, layoutParams);
            }
        });
    }

    public void updataVolume(final long uid, final int volume) {
        post(new Runnable() {
            @Override
            public void run() {
                // Matches a seat by id, or the isMe seat, and skips null slots. Only the first
                // match is updated, through a partial UPDATAVOLUME refresh; an unmatched uid
                // changes nothing.
                for (int i = 0; i < stuEntityList.size(); i++) {
                    if (stuEntityList.get(i) != null) {
                        // uid 为 0 表示自己
                        if (stuEntityList.get(i).getId() == uid || (uid == 0 && stuEntityList.get(i).isMe())) {
                            stuEntityList.get(i).setVolume(volume);
                            userAdapter.notifyItemChanged(i, "UPDATAVOLUME");
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike the interface methods, this touches the view directly rather than through post.
     */
    public void setRaiseButtonEnable(boolean isEnable) {
        ivRaiseHand.setEnabled(isEnable);
    }

    private void showCancelDialog() {
        // Built once and reused, so the text and the confirm listener are set only on first use.
        if (dialog == null) {
            dialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
            dialog.initInfo("正在排队中，确认放弃举手吗？");
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming re-enables the raise button and reports a cancel with true. Which
                    // button shows afterwards depends on later raiseHand statuses.
                    ivRaiseHand.setEnabled(true);
                    raiseHandListener.onClickLinstener(true);
                }
            });
        }
        dialog.showDialog();
    }
}
