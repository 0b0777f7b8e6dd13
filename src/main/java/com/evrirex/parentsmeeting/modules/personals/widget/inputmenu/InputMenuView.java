/*
 * Runs a chat-style input bar: a primary text menu with three expandable panels below it (voice
 * recorder, emoji grid, picture picker), and keeps at most one panel or the soft keyboard in view
 * at a time. Button clicks from the primary menu toggle a panel. If the keyboard is up when a
 * panel is opened, the click only hides the keyboard, and update() makes the panel visible once
 * the keyboard-visibility observable reports the keyboard gone. inputMenuType records the active
 * mode, isExpend records whether the area is open, and checkInputExpand reports open/close
 * transitions to the listener. setMeasureLinearLayout must be called before any panel is toggled,
 * and onDestroy unregisters the observer and both layout listeners.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.contentcommon.emoji.EmojiView;
import com.evrirex.contentcommon.emoji.listener.EmojiViewImplCallBack;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.contentcommon.view.LimitEditText;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.personals.R;

import org.json.JSONObject;

/**
 * Implements KeyBoardObserver so the observable of the measured root layout can push keyboard
 * show/hide changes into update().
 */
public class InputMenuView extends RelativeLayout implements KeyBoardObserver {
    private Context mContext;
    /**
     * 输入菜单展开 语音
     */
    private InputMenuExpandVoiceView mInputMenuExpandVoiceView;
    /**
     * Picture panel toggled by switchPicBtn; its first non-zero measured height is cached in
     * mMPicViewHeight.
     */
    private InputMenuExpandPicView mInputMenuExpandPicView;
    /**
     * Divider line made visible when the voice panel is opened, and hidden again when the voice
     * panel closes or the emoji panel opens.
     */
    private View vInputLine;

    /**
     * 输入菜单展开 表情
     */
    private RelativeLayout mInputMenuExpandEmojiLayout;
    /**
     * Created lazily by initEmoji on the first emoji click and then placed in
     * mInputMenuExpandEmojiLayout. While it is still null, the emoji and picture collapse
     * animations are skipped.
     */
    private EmojiView emojiView;
    /**
     * Supplies the keyboard-visible flag that the switch methods query, and the observable this
     * view registers with; assigned by setMeasureLinearLayout.
     */
    private MeasureRelativeLayout mMeasureLinearLayout;
    /**
     * May be null; every forwarding call checks it first, and checkInputExpand does nothing at all
     * without it.
     */
    private OnInputMenuImplListener mOnInputMenuListener;

    /**
     * Parent of the three panels; its layout changes are forwarded to the listener while the menu
     * is expanded.
     */
    private RelativeLayout rlExpandLayout;
    /**
     * Configuration consulted for animations and for keyboard-height sizing; when null, no
     * animation runs and panels keep their measured heights.
     */
    private InputMenu mInputMenu;
    private InputPrimaryMenu mInputPrimaryMenu;
    /**
     * Mode values compared against inputMenuType: -1 nothing open, 0 keyboard, 1 voice, 2 emoji, 3
     * picture.
     */
    public static int INPUTMENU_TYEP_NONE = -1;
    public static int INPUTMENU_TYEP_SOFTKEYBOARD = 0;
    public static int INPUTMENU_TYEP_VOICE = 1;
    public static int INPUTMENU_TYEP_EMOJI = 2;
    public static int INPUTMENU_TYEP_PIC = 3;
    /**
     * 输入框类型，0为键盘，1为语音，2为表情
     */
    private int inputMenuType = INPUTMENU_TYEP_NONE;
    private LimitEditText inputEditTextView;
    /**
     * Set to true when checkInputExpand reports an opening, cleared by checkInputExpand or
     * hideInputMenu; it gates the layout-change forwarding and the early return in hideInputMenu.
     */
    private boolean isExpend;
    /**
     * Both layout listeners are kept in fields so onDestroy can remove the same instances.
     */
    private View.OnLayoutChangeListener mPrimaryMenuOnLayoutChangeListener;
    private View.OnLayoutChangeListener mExpandMenuOnLayoutChangeListener;


    public InputMenuView(Context context) {
        this(context, null);
    }

    public InputMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all delegate here, so init runs exactly once per instance.
     */
    public InputMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Cached panel heights start at 0 and are filled by one-shot global-layout listeners; a value
     * of 0 means "not yet measured" and is never applied by fixExpandLayoutHeight.
     */
    private int mEmojiViewHeight;
    private int mMPicViewHeight;
    /**
     * Duration in milliseconds of every collapse animation.
     */
    private final int animTime = 400;
    private int mVoiceViewHeight;

    /**
     * The layout must be inflated before the findViewById calls, and inputEditTextView must be
     * fetched from the primary menu before listeners are wired, because every switch method uses
     * it.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_input_menu, this);
        mInputPrimaryMenu = (InputPrimaryMenu) findViewById(R.id.mInputPrimaryMenu);
        rlExpandLayout = (RelativeLayout) findViewById(R.id.rlExpandLayout);
        vInputLine = findViewById(R.id.vInputLine);
        mInputMenuExpandVoiceView = (InputMenuExpandVoiceView) findViewById(R.id.mInputMenuExpandVoiceView);
        mInputMenuExpandEmojiLayout = (RelativeLayout) findViewById(R.id.rlEmojiLayout);
        mInputMenuExpandPicView = (InputMenuExpandPicView) findViewById(R.id.mInputMenuExpandPicView);
        inputEditTextView = mInputPrimaryMenu.getInputEditTextView();
        initListener();
    }

    /**
     * Routes primary-menu clicks to the panel toggles and voice-recorder events to
     * mOnInputMenuListener, then attaches the layout listeners.
     */
    private void initListener() {

        mInputPrimaryMenu.setOnInputPrimaryMenuListener(new InputPrimaryMenu.OnInputPrimaryMenuListener() {
            @Override
            public void onSendClick(String content) {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onTxtSendClick(content);
                }
                // After the text is handed to the listener, a tracking event with id 6 is logged.
                keyboardEvent(6);
            }

            @Override
            public void onEmojiMenuClick() {
                // The emoji view is built before the toggle so the panel has content and its
                // height can be measured.
                initEmoji();
                switchEmojiBtn();
                // Runs after the toggle so it sees the inputMenuType the toggle just set.
                checkInputExpand();
            }

            @Override
            public void onVoiceMenuClick() {
                switchVoiceBtn();
                checkInputExpand();
            }

            @Override
            public void onSelectPicClick() {
                switchPicBtn();
                checkInputExpand();
            }
        });

        mInputMenuExpandVoiceView.setOnInputMenuVoiceListener(new InputMenuExpandVoiceView.OnInputMenuVoiceListener() {
            @Override
            public void onVoiceSend(String content, int time, String filePath) {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onVoiceSend(content, time, filePath);
                }
            }

            @Override
            public void onVoiceStart() {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onVoiceStart();
                }
                // Recording start is forwarded and then logged as tracking event 4's neighbour id
                // 5.
                keyboardEvent(5);
            }

            @Override
            public void onVoiceComplete(String filePath) {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onVoiceComplete(filePath);
                }
            }

            @Override
            public void onVoiceCancel() {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onVoiceCancel();
                }
            }

            @Override
            public void switchVoice(boolean isSend) {
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.switchVoice(isSend);
                }
            }
        });


        // Both layout listeners forward only while isExpend is true, so resizes of a collapsed bar
        // are not reported.
        mPrimaryMenuOnLayoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mOnInputMenuListener != null && isExpend) {
                    mOnInputMenuListener.onInputLayoutChange();
                }
            }
        };

        mInputPrimaryMenu.addOnLayoutChangeListener(mPrimaryMenuOnLayoutChangeListener);

        mExpandMenuOnLayoutChangeListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mOnInputMenuListener != null && isExpend) {
                    mOnInputMenuListener.onInputLayoutChange();
                }
            }
        };

        rlExpandLayout.addOnLayoutChangeListener(mExpandMenuOnLayoutChangeListener);
    }

    /**
     * When either permission check fails, switchVoiceBtn returns without changing any state.
     */
    private boolean checkVoicePermission() {
        // 录音及存储权限
        return XesPermission.checkPermission(getContext(), new int[]{205, 202});
    }

    /**
     * Passes the configuration down to the primary menu and the voice panel. init always sets
     * mInputPrimaryMenu, so the guard only matters if this is called during construction.
     */
    public void setInputMenu(InputMenu mInputMenu) {
        this.mInputMenu = mInputMenu;
        if (mInputPrimaryMenu != null) {
            mInputPrimaryMenu.setInputMenu(mInputMenu);
            mInputMenuExpandVoiceView.setInputMenu(mInputMenu);
        }
    }

    /**
     * Toggles the picture panel. When it is visible, the panel collapses (animated if configured)
     * and the keyboard comes back. Otherwise the mode becomes PIC and either the keyboard is
     * hidden or the panel is shown directly. Sizes are reapplied in both cases.
     */
    private void switchPicBtn() {
        hideOther(INPUTMENU_TYEP_PIC);
        if (mInputMenuExpandPicView.getVisibility() == View.VISIBLE) {
            if (mInputMenu != null && mInputMenu.emojiUseAnim() && emojiView != null) {
                // The animated fraction scales the cached height; for example, with
                // mMPicViewHeight = 600 and a value of 0.5, the panel is set to 300 px.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentPlayTime = (float) animation.getAnimatedValue();
                        setViewHeight(mInputMenuExpandPicView, (int) (mMPicViewHeight * currentPlayTime));
                        // On the final frame the value reaches 0, so the panel is hidden and its
                        // height restored to the cached value; without the restore, the next
                        // opening would start at 0 px.
                        if (currentPlayTime <= 0.001) {
                            if (mInputMenuExpandPicView != null) {
                                mInputMenuExpandPicView.setVisibility(GONE);
                            }
                            setViewHeight(mInputMenuExpandPicView, mMPicViewHeight);
                        }
                    }
                });
                valueAnimator.setDuration(animTime);
                valueAnimator.start();
            } else {
                mInputMenuExpandPicView.setVisibility(GONE);
            }
            // Re-showing the keyboard triggers update(true), which switches inputMenuType to
            // SOFTKEYBOARD.
            mInputPrimaryMenu.setSendViewEnable(true);
            inputEditTextView.requestFocus();
            KeyBoardUtils.showKeyboard(inputEditTextView);
        } else {
            mInputPrimaryMenu.setEmojiViewSelect(false);
            mInputPrimaryMenu.setVoiceViewSelect(false);
            inputMenuType = INPUTMENU_TYEP_PIC;
            // With the keyboard up, only the keyboard is hidden here; update(false) then sees PIC
            // and makes the panel visible, so keyboard and panel are never shown together.
            if (mMeasureLinearLayout.getKeyBoardObservable().isKeyBoardVisibile()) {
                inputEditTextView.clearFocus();
                KeyBoardUtils.hideKeyboard(inputEditTextView);
            } else {
                mInputMenuExpandPicView.setVisibility(VISIBLE);
                mInputPrimaryMenu.setVoiceViewSelect(false);
                mInputPrimaryMenu.setEmojiViewSelect(false);
            }
            // Send stays disabled while the picture panel is the active mode.
            mInputPrimaryMenu.setSendViewEnable(false);
            // Registered on every opening; each listener caches the first non-zero height and then
            // removes itself.
            mInputMenuExpandPicView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mInputMenuExpandPicView != null) {
                        if (mInputMenuExpandPicView.getHeight() > 0) {
                            mMPicViewHeight = mInputMenuExpandPicView.getHeight();
                            mInputMenuExpandPicView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
        // Reapplies keyboard-height or measured heights after either branch.
        fixExpandLayoutHeight();

    }

    /**
     * Toggles the voice panel in the same way as switchPicBtn, but first requires the permission
     * check to pass.
     */
    private void switchVoiceBtn() {
        if (!checkVoicePermission()) {
            return;
        }
        hideOther(INPUTMENU_TYEP_VOICE);
        if (mInputMenuExpandVoiceView.getVisibility() == View.VISIBLE) {
            // Closing voice hides the divider, deselects the voice button and re-enables send
            // before collapsing.
            vInputLine.setVisibility(View.GONE);
            mInputPrimaryMenu.setVoiceViewSelect(false);
            mInputPrimaryMenu.setSendViewEnable(true);
            if (mInputMenu != null && mInputMenu.voiceUseAnim()) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentPlayTime = (float) animation.getAnimatedValue();
                        // For example, with mVoiceViewHeight = 500 and a value of 0.2, the panel
                        // is set to 100 px; at the last frame it is hidden and reset to 500.
                        setViewHeight(mInputMenuExpandVoiceView, (int) (mVoiceViewHeight * currentPlayTime));
                        if (currentPlayTime <= 0.001) {
                            if (mInputMenuExpandVoiceView != null) {
                                mInputMenuExpandVoiceView.setVisibility(GONE);
                            }
                            setViewHeight(mInputMenuExpandVoiceView, mVoiceViewHeight);
                        }
                    }
                });
                valueAnimator.setDuration(animTime);
                valueAnimator.start();
            } else {
                mInputMenuExpandVoiceView.setVisibility(GONE);
            }
            inputEditTextView.requestFocus();
            KeyBoardUtils.showKeyboard(inputEditTextView);
        } else {
            vInputLine.setVisibility(View.VISIBLE);
            mInputPrimaryMenu.setVoiceViewSelect(true);
            mInputPrimaryMenu.setSendViewEnable(false);
            inputMenuType = INPUTMENU_TYEP_VOICE;
            // Same deferral as the picture panel: update(false) reveals the voice panel after the
            // keyboard is gone.
            if (mMeasureLinearLayout.getKeyBoardObservable().isKeyBoardVisibile()) {
                inputEditTextView.clearFocus();
                KeyBoardUtils.hideKeyboard(inputEditTextView);
            } else {
                mInputMenuExpandVoiceView.setVisibility(VISIBLE);
                mInputPrimaryMenu.setEmojiViewSelect(false);
            }
            // The height listener is attached only until a voice height has been cached.
            if (mVoiceViewHeight <= 0) {
                mInputMenuExpandVoiceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mInputMenuExpandVoiceView != null) {
                            if (mInputMenuExpandVoiceView.getHeight() > 0) {
                                mVoiceViewHeight = mInputMenuExpandVoiceView.getHeight();
                                mInputMenuExpandVoiceView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    }
                });
            }
            fixExpandLayoutHeight();
            // Tracking event 4 is logged only when the voice panel is opened, not when it is
            // closed.
            keyboardEvent(4);
        }
    }

    /**
     * Toggles the emoji panel. Closing it deselects the emoji button and collapses the panel;
     * opening it sets EMOJI mode and defers to update() when the keyboard is up.
     */
    private void switchEmojiBtn() {
        hideOther(INPUTMENU_TYEP_EMOJI);
        if (mInputMenuExpandEmojiLayout.getVisibility() == View.VISIBLE) {
            mInputPrimaryMenu.setEmojiViewSelect(false);
            // The animation needs emojiView because mEmojiViewHeight is measured from that view.
            if (mInputMenu != null && mInputMenu.emojiUseAnim() && emojiView != null) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentPlayTime = (float) animation.getAnimatedValue();
                        setViewHeight(mInputMenuExpandEmojiLayout, (int) (mEmojiViewHeight * currentPlayTime));
                        if (currentPlayTime <= 0.001) {
                            if (mInputMenuExpandEmojiLayout != null) {
                                mInputMenuExpandEmojiLayout.setVisibility(GONE);
                            }
                                /*恢复高度*/
                            setViewHeight(mInputMenuExpandEmojiLayout, mEmojiViewHeight);
                        }
                    }
                });
                valueAnimator.setDuration(animTime);
                valueAnimator.start();
            } else {
                mInputMenuExpandEmojiLayout.setVisibility(GONE);
            }
            inputEditTextView.requestFocus();
            KeyBoardUtils.showKeyboard(inputEditTextView);
        } else {
            vInputLine.setVisibility(View.GONE);
            mInputPrimaryMenu.setEmojiViewSelect(true);
            inputMenuType = INPUTMENU_TYEP_EMOJI;
            if (mMeasureLinearLayout.getKeyBoardObservable().isKeyBoardVisibile()) {
                inputEditTextView.clearFocus();
                KeyBoardUtils.hideKeyboard(inputEditTextView);
            } else {
                mInputMenuExpandEmojiLayout.setVisibility(VISIBLE);
                mInputPrimaryMenu.setVoiceViewSelect(false);
            }
            // Unlike voice and picture mode, send remains enabled while the emoji panel is open.
            mInputPrimaryMenu.setSendViewEnable(true);
            fixExpandLayoutHeight();
            // Tracking event 2 is logged on each emoji opening.
            keyboardEvent(2);
        }
    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout,
     * otherwise a ClassCastException is thrown; a null view is ignored.
     */
    private void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Hides every panel except the one named by type; SOFTKEYBOARD hides all three, and NONE or an
     * unknown value hides nothing.
     */
    private void hideOther(int type) {
        if (type == INPUTMENU_TYEP_EMOJI) {
            if (mInputMenuExpandVoiceView.getVisibility() == View.VISIBLE) {
                mInputMenuExpandVoiceView.setVisibility(View.GONE);
            }
            if (mInputMenuExpandPicView.getVisibility() == View.VISIBLE) {
                mInputMenuExpandPicView.setVisibility(View.GONE);
            }

        } else if (type == INPUTMENU_TYEP_VOICE) {
            if (mInputMenuExpandEmojiLayout.getVisibility() == View.VISIBLE) {
                mInputMenuExpandEmojiLayout.setVisibility(View.GONE);
            }
            if (mInputMenuExpandPicView.getVisibility() == View.VISIBLE) {
                mInputMenuExpandPicView.setVisibility(View.GONE);
            }

        } else if (type == INPUTMENU_TYEP_SOFTKEYBOARD) {
            mInputMenuExpandVoiceView.setVisibility(View.GONE);
            mInputMenuExpandEmojiLayout.setVisibility(View.GONE);
            mInputMenuExpandPicView.setVisibility(View.GONE);
        } else if (type == INPUTMENU_TYEP_PIC) {
            if (mInputMenuExpandEmojiLayout.getVisibility() == View.VISIBLE) {
                mInputMenuExpandEmojiLayout.setVisibility(View.GONE);
            }
            if (mInputMenuExpandVoiceView.getVisibility() == View.VISIBLE) {
                mInputMenuExpandVoiceView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Returns immediately after the first call, so the emoji view and its callback are created
     * only once.
     */
    private void initEmoji() {
        if (emojiView != null) {
            return;
        }
        emojiView = new EmojiView(mContext, inputEditTextView);
        emojiView.setEmojiCallBack(new EmojiViewImplCallBack() {
            @Override
            public void pasterEmoji(EmojiBean emoji) {
                // The default handling runs first, then the big emoji is forwarded to the
                // listener.
                super.pasterEmoji(emoji);
                if (mOnInputMenuListener != null) {
                    mOnInputMenuListener.onBigEmojiSend(emoji);
                }
            }

            @Override
            public void onEmojiTabClick(boolean isEmoji, int position) {
                super.onEmojiTabClick(isEmoji, position);
                Loger.i("InputMenuView", "点击选中表情tab isEmoji：" + isEmoji + "  position：" + position);
                // Tracking event 3 is logged only when a non-emoji tab is clicked.
                if (!isEmoji) {
                    keyboardEvent(3);
                }
            }
        });
        mInputMenuExpandEmojiLayout.addView(emojiView);

        emojiView.onResume(getContext());
        // Caches the emoji view's first non-zero height, which the collapse animation and
        // fixExpandLayoutHeight use.
        emojiView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (emojiView != null) {
                    if (emojiView.getHeight() > 0) {
                        mEmojiViewHeight = emojiView.getHeight();
                        emojiView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

    }

    /**
     * Forwards resume only once the emoji view exists, since initEmoji already resumed it at
     * creation.
     */
    public void onResume(Activity activity) {
        if (emojiView != null) {
            emojiView.onResume(activity);
        }
    }

    /**
     * Keyboard shown: logs event 1 only when coming from no mode, closes all panels and enters
     * SOFTKEYBOARD. Keyboard hidden: reveals the panel recorded by a prior switch, or falls back
     * to NONE. For example, an emoji click with the keyboard up sets EMOJI and hides the keyboard,
     * and this call then shows the emoji layout.
     */
    @Override
    public void update(boolean visibile, int bottomNavigationBarHeight) {
        if (visibile) {
            if (inputMenuType == INPUTMENU_TYEP_NONE) {
                keyboardEvent(1);
            }
            hideOther(INPUTMENU_TYEP_SOFTKEYBOARD);
            inputMenuType = INPUTMENU_TYEP_SOFTKEYBOARD;
            mInputPrimaryMenu.setVoiceViewSelect(false);
            mInputPrimaryMenu.setEmojiViewSelect(false);
            mInputPrimaryMenu.setSendViewEnable(true);
            fixExpandLayoutHeight();
        } else {
            if (inputMenuType == INPUTMENU_TYEP_VOICE) {
                mInputMenuExpandVoiceView.setVisibility(VISIBLE);
            } else if (inputMenuType == INPUTMENU_TYEP_EMOJI) {
                mInputMenuExpandEmojiLayout.setVisibility(VISIBLE);
            } else if (inputMenuType == INPUTMENU_TYEP_PIC) {
                mInputMenuExpandPicView.setVisibility(VISIBLE);
            } else {
                inputMenuType = INPUTMENU_TYEP_NONE;
            }
        }
        // Runs for both visibilities, so a keyboard hide with no pending panel reports the menu as
        // closed.
        checkInputExpand();
    }

    /**
     * Reads the stored soft-keyboard height; the default -1 (or any value ≤ 0) leaves every panel
     * unchanged. Each panel then gets either that height, when its configuration flag is set, or
     * its own cached height if one has been measured. For example, with a stored height of 800 and
     * voiceUseKeyboardHeight true, the voice panel is set to 800; with the emoji flag false and
     * mEmojiViewHeight still 0, the emoji layout is left alone.
     */
    private void fixExpandLayoutHeight() {
        int height = ShareDataManager.getInstance().getInt("InputMenu_Soft_Height", -1, 2);
        if (height <= 0) {
            return;
        }
        if (mInputMenu != null && mInputMenu.voiceUseKeyboardHeight() && mInputMenuExpandVoiceView != null) {
            LayoutParams layoutParams = (LayoutParams) mInputMenuExpandVoiceView.getLayoutParams();
            layoutParams.height = height;
            mInputMenuExpandVoiceView.setLayoutParams(layoutParams);
        } else {
            if (mInputMenuExpandVoiceView != null) {
                if (mVoiceViewHeight > 0) {
                    LayoutParams layoutParams = (LayoutParams) mInputMenuExpandVoiceView.getLayoutParams();
                    layoutParams.height = mVoiceViewHeight;
                    mInputMenuExpandVoiceView.setLayoutParams(layoutParams);
                }
            }

        }

        if (mInputMenu != null && mInputMenu.emojiUseKeyboardHeight() && mInputMenuExpandEmojiLayout != null) {
            LayoutParams layoutParams = (LayoutParams) mInputMenuExpandEmojiLayout.getLayoutParams();
            layoutParams.height = height;
            mInputMenuExpandEmojiLayout.setLayoutParams(layoutParams);
        } else {
            if (mInputMenuExpandEmojiLayout != null) {
                if (mEmojiViewHeight > 0) {
                    LayoutParams layoutParams = (LayoutParams) mInputMenuExpandEmojiLayout.getLayoutParams();
                    layoutParams.height = mEmojiViewHeight;
                    mInputMenuExpandEmojiLayout.setLayoutParams(layoutParams);
                }
            }

        }

        if (mInputMenu != null && mInputMenu.picUseKeyboardHeight() && mInputMenuExpandPicView != null) {
            LayoutParams layoutParams = (LayoutParams) mInputMenuExpandPicView.getLayoutParams();
            layoutParams.height = height;
            mInputMenuExpandPicView.setLayoutParams(layoutParams);
        } else {
            if (mInputMenuExpandPicView != null) {
                if (mMPicViewHeight > 0) {
                    LayoutParams layoutParams = (LayoutParams) mInputMenuExpandPicView.getLayoutParams();
                    layoutParams.height = mMPicViewHeight;
                    mInputMenuExpandPicView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * A null layout is ignored. Registration is what makes update() receive keyboard changes.
     */
    public void setMeasureLinearLayout(MeasureRelativeLayout measureLinearLayout) {
        if (measureLinearLayout == null) {
            return;
        }
        this.mMeasureLinearLayout = measureLinearLayout;
        mMeasureLinearLayout.getKeyBoardObservable().register(this);
    }

    /**
     * Clears through the primary menu's edit text, which is the same view held in
     * inputEditTextView.
     */
    public void clearInput() {
        if (mInputPrimaryMenu != null) {
            mInputPrimaryMenu.getInputEditTextView().setText("");
        }
    }

    public void setSendViewEnable(boolean enabled) {
        if (mInputPrimaryMenu != null) {
            mInputPrimaryMenu.setSendViewEnable(enabled);
        }
    }

    /**
     * Sets the mode without showing anything; it takes effect at the next update() or
     * checkInputExpand. For example, after setting EMOJI, a keyboard hide reveals the emoji panel.
     */
    public void setDefaltShowType(int type) {
        inputMenuType = type;
    }

    public void setDraft(String s) {
        if (mInputPrimaryMenu != null) {
            mInputPrimaryMenu.setDraft(s);
        }
    }

    /**
     * Posted so the edit text has been laid out and has a real width before the hint is measured.
     */
    public void setDefaultHintText(String hintText) {
        if (mInputPrimaryMenu != null && !TextUtils.isEmpty(hintText)) {
            mInputPrimaryMenu.post(new Runnable() {
                @Override
                public void run() {
                    //EditText 宽度除以一个汉字的宽度
                    if (mInputPrimaryMenu.getInputEditTextView() != null) {
                        String hintTextShort = hintText;
                        // Integer division; for example, a width of 300 px with dp2px(15) = 45
                        // gives 6, so a 10-character hint becomes its first 5 characters plus
                        // "...". A width giving 0 or 1 leaves the hint untruncated.
                        int maxHintLength = mInputPrimaryMenu.getInputEditTextView().getWidth() / XesDensityUtils.dp2px(15);
                        if (hintText.length() > maxHintLength && maxHintLength > 1) {
                            hintTextShort = hintText.substring(0, maxHintLength - 1) + "...";
                        }
                        mInputPrimaryMenu.setDefaultHintText(hintTextShort);
                    }
                }
            });
        }
    }

    /**
     * 获取输入框文字内容
     */
    public String getInputContent() {
        if (inputEditTextView != null && inputEditTextView.getText() != null) {
            return inputEditTextView.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Returns the live edit text, so changes made by the caller affect this menu directly.
     */
    public EditText getInputText() {
        return inputEditTextView;
    }

    /**
     * 隐藏所有小功能图标展开
     */
    public void hideInputMenu() {
        // Does nothing unless expanded. Because isExpend is cleared here directly, the
        // checkInputExpand that runs when the keyboard later hides finds nothing to report, so
        // this path sends no onInputExpand(false).
        if (!isExpend) {
            return;
        }
        isExpend = false;
        inputMenuType = INPUTMENU_TYEP_NONE;
        mInputPrimaryMenu.setEmojiViewSelect(false);
        mInputPrimaryMenu.setVoiceViewSelect(false);
        if (inputEditTextView == null) {
            return;
        }
        // Closes all panels before hiding the keyboard, so no panel is left visible after the bar
        // collapses.
        hideOther(INPUTMENU_TYEP_SOFTKEYBOARD);
        inputEditTextView.clearFocus();
        KeyBoardUtils.hideKeyboard(inputEditTextView);
    }

    /**
     * Reports only transitions: NONE closes the menu and any other known mode opens it, and
     * repeated calls in the same state send nothing. Without a listener, isExpend is not updated
     * either.
     */
    private void checkInputExpand() {
        if (mOnInputMenuListener == null) {
            return;
        }
        if (inputMenuType == InputMenuView.INPUTMENU_TYEP_NONE) {
            if (!isExpend) {
                return;
            }
            isExpend = false;
            // 无输入
            mOnInputMenuListener.onInputExpand(false);
        } else if (inputMenuType == InputMenuView.INPUTMENU_TYEP_SOFTKEYBOARD ||
                inputMenuType == InputMenuView.INPUTMENU_TYEP_PIC
                || inputMenuType == InputMenuView.INPUTMENU_TYEP_VOICE
                || inputMenuType == InputMenuView.INPUTMENU_TYEP_EMOJI) {
            if (isExpend) {
                return;
            }
            isExpend = true;
            mOnInputMenuListener.onInputExpand(true);
        }
    }

    public boolean isExpend() {
        return isExpend;
    }

    public int getInputMenuType() {
        return inputMenuType;
    }

    /**
     * 回退键监听
     */
    public boolean onBackPressed() {
        if (inputMenuType != INPUTMENU_TYEP_VOICE
                && inputMenuType != INPUTMENU_TYEP_EMOJI) {
            return false;
        } else {
            hideInputMenu();
            return true;
        }
    }

    /**
     * Unregisters the keyboard observer, removes both layout listeners and lets the voice panel
     * release its resources; each step is guarded against null.
     */
    public void onDestroy() {
        if (mMeasureLinearLayout != null) {
            mMeasureLinearLayout.getKeyBoardObservable().unRegister(this);
        }
        if (mInputPrimaryMenu != null) {
            if (mPrimaryMenuOnLayoutChangeListener != null) {
                mInputPrimaryMenu.removeOnLayoutChangeListener(mPrimaryMenuOnLayoutChangeListener);
            }
        }
        if (mInputMenuExpandVoiceView != null) {
            mInputMenuExpandVoiceView.onDestroy();
        }
        if (rlExpandLayout != null) {
            if (mExpandMenuOnLayoutChangeListener != null) {
                rlExpandLayout.removeOnLayoutChangeListener(mExpandMenuOnLayoutChangeListener);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences every callback.
     */
    public void setOnInputMenuListener(OnInputMenuImplListener mOnInputMenuListener) {
        this.mOnInputMenuListener = mOnInputMenuListener;
    }

    /**
     * Builds a JSON payload with category "1" and the button id as keyboard_type, then sends it
     * through BuryUtil.click4. Any exception from building or sending is caught and printed, so
     * tracking failures never interrupt the input flow.
     */
    private void keyboardEvent(int buttonId) {
        Loger.i("InputMenuView", "触发了埋点事件：" + buttonId);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", "1");
            jsonObject.put("keyboard_type", String.valueOf(buttonId));
            BuryUtil.click4("click_05_119_001", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
