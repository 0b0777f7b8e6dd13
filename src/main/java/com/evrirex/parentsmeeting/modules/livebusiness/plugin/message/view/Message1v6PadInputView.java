/*
 * Builds the pad chat input bar from three image buttons: text input, voice input and a popup of
 * preset hot words. After the base initViews runs, the three buttons are looked up and wired. The
 * text and voice clicks go to the base field mInputAction, and the voice click does so only when
 * that object also implements IVoiceInputMessageAction. The hot-word popup is built on the first
 * click, shown to the left of its button, and closed again by the next click. Picking a word sends
 * it through MessageActionBridge and closes the popup. changeChatState lets outside callers enable
 * or disable all three buttons at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.ThreeHotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IVoiceInputMessageAction;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.RecyclerViewDivider;

import java.util.ArrayList;

public class Message1v6PadInputView extends BaseLiveMessageView {

    private ImageView ivInputMsg;
    private ImageView ivHotWord;
    private ImageView ivVoiceword;

    public Message1v6PadInputView(Context context, IMsgProvider msgProvider, ArrayList<LiveMsgEntity> hotWordRes) {
        super(context, msgProvider, hotWordRes);
    }

    @Override
    protected void switchChatFilter(int filterLevel) {

    }

    @Override
    protected void initHotRecycleView() {
        // The inherited hot-word list is laid out in two columns.
        rvCommonWord.setLayoutManager(new GridLayoutManager(mContext, 2));
    }

    @Override
    public void initViews() {
        super.initViews();
        ivInputMsg = findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = findViewById(R.id.live_business_iv_voice_word);
        // Listeners are attached only after the buttons are found, because they capture these
        // fields.
        initViewListener();
    }

    private void initViewListener() {
        ivInputMsg.setEnabled(true);
        ivHotWord.setEnabled(true);
        ivVoiceword.setEnabled(true);


        if (ivVoiceword != null) {
            ivVoiceword.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // If mInputAction is set but lacks the voice interface, the click does
                    // nothing.
                    if (mInputAction != null && mInputAction instanceof IVoiceInputMessageAction) {
                        ((IVoiceInputMessageAction) mInputAction).showVoiceInput(true);
                    }
                }
            });
        }
        if (ivHotWord != null) {

            ivHotWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup is created on the first click and reused after that, so later
                    // clicks only toggle it.
                    if (mCommonWordWindow == null) {
                        initCommonWord();
                    }
                    if (mCommonWordWindow.isShowing()) {
                        mCommonWordWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        ivHotWord.getLocationInWindow(location);
                        // The measured sizes come from the measure call at the end of
                        // initCommonWord. For example, a button at (800, 400) with a 300x200 popup
                        // gives an x of 500, so the popup's right edge meets the button's left
                        // edge. It gives a y of 300, which lifts the popup by half its height.
                        int xOffset = location[0] - mCommonWordWindow.getContentView().getMeasuredWidth();
                        int yOffset = location[1] - mCommonWordWindow.getContentView().getMeasuredHeight() / 2;
                        // The offsets are stored in the base class fields, not just in local
                        // variables.
                        mPopWinOffX = xOffset;
                        mPopWinOffY = yOffset;
                        mCommonWordWindow.showAtLocation(ivHotWord, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
                    }
                }
            });
        }
        if (ivInputMsg != null) {

            ivInputMsg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mInputAction != null) {
                        mInputAction.showInput(true);
                    }
                }
            });
        }
    }

    @Override
    protected int getHotLayout() {
        return R.layout.live_business_ps_hotword_popwindow_layout_3v3;
    }

    @Override
    protected void displayMsg(LiveMsgEntity entity) {

    }

    @Override
    protected void initCommonWord() {
        initHotWord();
        View view = View.inflate(mContext, R.layout.live_business_ps_hotword_popwindow_layout_3v3, null);
        // The final true makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        mCommonWordWindow = new PopupWindow(view, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mCommonWordWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCommonWordWindow.setOutsideTouchable(true);
        RecyclerView recyclerView = view.findViewById(R.id.live_business_lv_hotword);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(new ThreeHotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The hot word's text is sent with this class as the source, and then the popup
                // closes so one pick yields one message.
                MessageActionBridge.sendHotWord(Message1v6PadInputView.class, mHotWordRes.get(position).text);
                mCommonWordWindow.dismiss();
            }
        }));
        recyclerView.addItemDecoration(new RecyclerViewDivider(mContext, 0,
                2, mContext.getResources().getColor(R.color.COLOR_1A878E9A)));
        // Measuring with 0 specs (MeasureSpec.UNSPECIFIED) gives the content its natural size
        // before it is shown. Without this step the offsets in the click handler would read a
        // width and height of 0.
        view.measure(0, 0);
    }

    /**
     * Toggles all three buttons together; the click listeners stay attached when the buttons are
     * disabled.
     */
    public void changeChatState(boolean enable) {
        ivInputMsg.setEnabled(enable);
        ivHotWord.setEnabled(enable);
        ivVoiceword.setEnabled(enable);
    }

    @Override
    protected void initMsgRecycleView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_1v6_msg_pad_hotkey_new;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
