/*
 * Routes four player-loading events (load, success, error and retry) to the stage-specific
 * callbacks of an ILiteracyPlayerLoadHelper, choosing by a stored stage. The caller moves the
 * stage with switchUiHelperByState before firing events, and the stage starts at STATE_INIT. The
 * four dispatch methods use the same switch, so any stage other than 2 or 3, including unknown
 * numbers, ends up in the init callbacks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.helper.Player;

/**
 * 按当前加载阶段把加载、成功、失败与重试交给 ILiteracyPlayerLoadHelper 对应的方法
 */
public class CtLiteracyWrapperPlayerStateUiHelper {
    /**
     * 1 进入详情，2 请求节列表，3 请求节的播放地址
     */
    public static final int STATE_INIT = 1;
    public static final int STATE_SECTION_LIST = 2;
    public static final int STATE_SECTION_PLAY = 3;

    /**
     * Fixed at construction; every dispatched event ends in one of its twelve methods.
     */
    private final ILiteracyPlayerLoadHelper loadHelper;
    /**
     * Changes only through switchUiHelperByState, so each event goes to the callbacks of the stage
     * last set.
     */
    private int state = STATE_INIT;

    public CtLiteracyWrapperPlayerStateUiHelper(ILiteracyPlayerLoadHelper loadHelper) {
        this.loadHelper = loadHelper;
    }

    /**
     * Stores the value without checking it; for example, 5 makes later events behave exactly like
     * STATE_INIT through the default branches.
     */
    public void switchUiHelperByState(int state) {
        this.state = state;
    }

    public void handLoad() {
        switch (state) {
            case STATE_SECTION_LIST:
                loadHelper.stateOfSectionListHandLoad();
                break;
            case STATE_SECTION_PLAY:
                loadHelper.stateOfSectionPlayHandLoad();
                break;
            default:
                loadHelper.stateOfInitHandLoad();
                break;
        }
    }

    public void handResultSuccess() {
        switch (state) {
            case STATE_SECTION_LIST:
                loadHelper.stateOfSectionListHandResultSuccess();
                break;
            case STATE_SECTION_PLAY:
                loadHelper.stateOfSectionPlayHandResultSuccess();
                break;
            default:
                loadHelper.stateOfInitHandResultSuccess();
                break;
        }
    }

    public void handResultError() {
        switch (state) {
            case STATE_SECTION_LIST:
                loadHelper.stateOfSectionListHandResultError();
                break;
            case STATE_SECTION_PLAY:
                loadHelper.stateOfSectionPlayHandResultError();
                break;
            default:
                loadHelper.stateOfInitHandResultError();
                break;
        }
    }

    /**
     * Retry follows the stored stage like the other events: after a failed play-address request
     * (stage 3), a retry reaches stateOfSectionPlayHandRetry.
     */
    public void handRetry() {
        switch (state) {
            case STATE_SECTION_LIST:
                loadHelper.stateOfSectionListHandRetry();
                break;
            case STATE_SECTION_PLAY:
                loadHelper.stateOfSectionPlayHandRetry();
                break;
            default:
                loadHelper.stateOfInitHandRetry();
                break;
        }
    }
}
