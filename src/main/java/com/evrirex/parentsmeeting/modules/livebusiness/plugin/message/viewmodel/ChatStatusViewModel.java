/*
 * Holds a single ChatStatusEntity and publishes its changes through chatStatus, tagging each post
 * with one of the integer constants so observers know which field changed. initStatus must run
 * first: it stores the entity and the pattern value that is later passed to setOpenChat, then
 * posts the entity with INIT. Most update methods do not touch the entity at once. They queue a
 * runnable on LiveMainHandler whose delay grows with the number of runnables still pending, so a
 * burst of updates is applied one by one, DELAY apart, in call order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.BaseViewModel;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.ChatStatusEntity;

public class ChatStatusViewModel extends BaseViewModel {

    /**
     * Change tags passed as the second argument of postChange; INIT marks the first post, made
     * from initStatus.
     */
    public static final int INIT = 0;
    public static final int OPEN_CHAT = 1;
    public static final int DISABLE = 2;
    public static final int ANSWER_QUESTION = 3;
    public static final int FILTER_TYPE = 4;
    public static final int RIGHT_LABEL = 5;
    public static final int LAST_SEND_TIME = 6;
    public static final int TEAMID = 7;
    public static final int GROUPID = 8;

    /**
     * Observers receive the shared entity together with the tag of the update that changed it.
     */
    public StateChatStatusData<ChatStatusEntity> chatStatus = new StateChatStatusData<>();
    private int mPattern;
    /**
     * Null until initStatus is called, and every queued runnable dereferences it, so initStatus
     * must run before any of them.
     */
    ChatStatusEntity statusEntity;

    public ChatStatusEntity getStatus() {
        return statusEntity;
    }


    public void initStatus(ChatStatusEntity entity, int mPattern) {
        this.statusEntity = entity;
        this.mPattern = mPattern;
        chatStatus.postChange(entity, INIT);
    }


    /**
     * Number of posted runnables that have not yet run: raised when a runnable is posted and
     * lowered at the end of its run.
     */
    private int count;
    /**
     * Spacing between queued updates. Example: with count at 0, three calls in a row get delays 0,
     * 100 and 200 and leave count at 3. Each run lowers it, so once all three have run the next
     * call is posted with delay 0 again.
     */
    private final int DELAY = 100;

    public void updateOpenChat(boolean isOpen, String liveMode) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The state is read when the runnable runs, not when it is posted, so a later call
                // that reverts an earlier one compares against the value already applied.
                boolean openChat = statusEntity.isOpenChat(liveMode);

                // Only a real change is written and posted, and it also sets the message-tip flag.
                if (openChat != isOpen) {
                    statusEntity.setOpenChat(isOpen, "openchat", liveMode, mPattern);
                    statusEntity.setNeedMessageTip(true);
                    chatStatus.postChange(statusEntity, OPEN_CHAT);
                }
                count--;
            }
        }, (count++) * DELAY);

    }

    /**
     * Same as updateOpenChat except for the "openchat_f" string passed to setOpenChat.
     */
    public void updateOpenChatF(boolean isOpen, String liveMode) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean openChat = statusEntity.isOpenChat(liveMode);

                if (openChat != isOpen) {
                    statusEntity.setOpenChat(isOpen, "openchat_f", liveMode, mPattern);
                    statusEntity.setNeedMessageTip(true);
                    chatStatus.postChange(statusEntity, OPEN_CHAT);
                }
                count--;
            }
        }, (count++) * DELAY);

    }

    public void refreshOpenChat() {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posts the current entity with no comparison, and clears the tip flag only after
                // the post call.
                ChatStatusViewModel.this.chatStatus.postChange(ChatStatusViewModel.this.statusEntity, OPEN_CHAT);
                ChatStatusViewModel.this.statusEntity.setNeedMessageTip(false);
                count--;
            }
        }, (count++) * DELAY);

    }


    public void updateDisable(boolean disable) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (statusEntity.isDisable() != disable) {
                    statusEntity.setDisable(disable);
                    chatStatus.postChange(statusEntity, DISABLE);
                }
                count--;
            }
        }, (count++) * DELAY);
    }

    public void updateAnswerQuestion(int status, String chatDisableStr) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int answerQuestionStatus = statusEntity.getAnswerQuestionStatus();
                if (answerQuestionStatus != status) {
                    statusEntity.setAnswerQuestionStatus(status);
                    // The hint text is replaced only together with a changed status; a new string
                    // with the same status is dropped.
                    statusEntity.setChatInputHintText(chatDisableStr);
                    chatStatus.postChange(statusEntity, ANSWER_QUESTION);
                }
                count--;
            }
        }, (count++) * DELAY);
    }


    public void updateFilterType(int type) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int filterType = statusEntity.getFilterType();
                if (filterType != type) {
                    statusEntity.setFilterType(type);
                    chatStatus.postChange(statusEntity, FILTER_TYPE);
                }
                count--;
            }
        }, (count++) * DELAY);

    }

    public void updateRightLabel(int label) {
        // Negative labels return before anything is queued, so they never raise count.
        if (label < 0) {
            return;
        }
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusEntity.setRightLabel(label);
                chatStatus.postChange(statusEntity, RIGHT_LABEL);
                count--;
            }
        }, (count++) * DELAY);

    }

    public void updateLastSendTime(long lastSendTime) {

        // Runs at once instead of being queued; the increment and decrement cancel out and leave
        // count as it was.
        count++;
        statusEntity.setLastSendTime(lastSendTime);
        chatStatus.postChange(statusEntity, LAST_SEND_TIME);
        count--;

    }

    public void updateTeamId(String teamId) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No comparison here: the id is written and posted even when it equals the stored
                // one.
                statusEntity.setTeamId(teamId);
                chatStatus.postChange(statusEntity, TEAMID);
                count--;
            }
        }, (count++) * DELAY);

    }

    public void updateGroupId(String groupId) {
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                statusEntity.setGroupId(groupId);
                chatStatus.postChange(statusEntity, GROUPID);
                count--;
            }
        }, (count++) * DELAY);

    }
}
