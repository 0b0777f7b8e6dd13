/*
 * Binds each listening page to a row that joins an audio player to its play-and-progress view,
 * shows the source text and a paragraph number, and adds one result row per question that colours
 * the student's choice against the correct key. onBindViewHolder does all of this. It gets a
 * player from LisReadPlayerManager for the page audio, passes the prepared view to the init
 * listener, and forwards later play-button callbacks to the play listener. Both listener fields
 * are used without a null check. So addOnPlayAudioInitListener must run before the first bind, and
 * addOnPlayAudioListener before any play callback arrives.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageOption;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageQueInfo;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.ExpandableTextView;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;

import java.util.List;

/**
 * description：听读选择答案详情列表适配器
 */
public class LisChoAnsResDetailListAdp extends RecyclerView.Adapter {
    /**
     * Receives every player view right after the bind has given it its tag, saved progress, player
     * and maximum.
     */
    private OnPlayAudioInitListener onPlayAudioInitListener;
    private Context mContext;
    private List<LisChoAnsPerPageEntity> lisChoAnsPerPageEntities;
    /**
     * Receives the player view when its play callback reports false; that same path is the only
     * place curPlayAndProViewLischo is updated.
     */
    private OnPlayAudioListener onPlayAudioListener;
    /**
     * Holds only the most recently bound holder; every bind overwrites it, so it never stands for
     * one particular page.
     */
    private MyRecyViewHolder viewHolder;
    /**
     * Last question row inflated by a bind; each question iteration replaces it before adding it
     * to the list.
     */
    private View queView;
    /**
     * Set to the player view passed in the most recent forwarded play callback.
     */
    private PlayAndProViewLischo curPlayAndProViewLischo;

    /**
     * Keeps the caller's list reference rather than a copy; getItemCount and every bind read it
     * directly.
     */
    public LisChoAnsResDetailListAdp(Context mContext, List<LisChoAnsPerPageEntity> lisChoAnsPerPageEntities) {
        this.mContext = mContext;
        this.lisChoAnsPerPageEntities = lisChoAnsPerPageEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the RecyclerView does not apply the root view's layout
        // attributes.
        View view = View.inflate(mContext, R.layout.item_lischo_ans_det_res, null);
        return new MyRecyViewHolder(view);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (MyRecyViewHolder) holder;
        ListenReadConfig.logger.i("print_set_viewHolder.tvPraNum_tag::" + position);
        LisChoAnsPerPageEntity entity = lisChoAnsPerPageEntities.get(position);
        // Saved seek position of this page, put into the progress view before the player is
        // attached.
        long playProgress = entity.curPlayerSeek;
        // Every bind asks the shared manager for a player for this entity's audio; the returned
        // player's duration becomes the progress maximum below.
        SimpleExoPlayer simpleExoPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext, entity.audio, 1.0f, 1.0f, 0L);
        // Tagging the view with its position lets the views handed to both listeners be matched
        // back to their page.
        viewHolder.playAndProViewLischo.setTag(position);
        viewHolder.playAndProViewLischo.setProgress(playProgress);
        viewHolder.playAndProViewLischo.setPlayer(simpleExoPlayer, 1.0f, 1.0f, entity.audio);
        viewHolder.playAndProViewLischo.setMax(simpleExoPlayer.getDuration());
        ListenReadConfig.logger.i("print_player_audio_init");
        // Fires on every bind, including a rebind of the same position after scrolling, not just
        // once per page.
        onPlayAudioInitListener.onPlayAudioInit(viewHolder.playAndProViewLischo);
        viewHolder.playAndProViewLischo.setOnClickPlayBt(new PlayAndProViewLischo.OnClickPlayListener() {
            @Override
            public void onClick(boolean click, PlayAndProViewLischo playAndProViewLischo) {
                // Only a false flag is forwarded; a true flag from PlayAndProViewLischo is dropped
                // here.
                if (!click) {
                    curPlayAndProViewLischo = playAndProViewLischo;
                    onPlayAudioListener.onPlayAudio(playAndProViewLischo);
                    ListenReadConfig.logger.i("print_player_setOnClickPlayBt");
                }
            }
        });
        viewHolder.cho_res_details_yuanwen.setText(entity.audioContent);
        // The paragraph number is one-based: position 0 is formatted into tv_pra_num_text as 1.
        viewHolder.tvPraNums.setText(mContext.getString(R.string.tv_pra_num_text,position + 1));
        // Clears the rows from an earlier bind of this holder, so a rebind does not append a
        // second set of question rows.
        viewHolder.llQuestionList.removeAllViews();
        for (int i = 0; i < entity.questionInfo.size(); i++) {
            LisChoAnsPerPageQueInfo lisChoAnsPerPageQueInfo = entity.questionInfo.get(i);
            // Each question gets a newly inflated row, so states that are only ever switched on
            // (the status view, the red and green colours) never carry over from an earlier bind.
            queView = View.inflate(mContext, R.layout.item_lischo_ans_sml_test_res, null);
            TextView tvSmlNum = (TextView) queView.findViewById(R.id.tv_listen_choose_answer_test_item_num);
            TextView tvSmlItem = (TextView) queView.findViewById(R.id.tv_listen_choose_answer_test_item_test);
            TextView oneOptionCon = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_one);
            TextView twoOptionCon = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_two);
            TextView threeOptionCon = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_three);
            ImageView img_icon1 = (ImageView) queView.findViewById(R.id.right1);
            ImageView img_icon2 = (ImageView) queView.findViewById(R.id.right2);
            ImageView img_icon3 = (ImageView) queView.findViewById(R.id.right3);
            TextView tv_listen_choose_answer_test_item_test_status = (TextView) queView.findViewById(R.id.tv_listen_choose_answer_test_item_test_status);
            LinearLayout select_one = (LinearLayout) queView.findViewById(R.id.select_one);
            LinearLayout select_two = (LinearLayout) queView.findViewById(R.id.select_two);
            LinearLayout select_three = (LinearLayout) queView.findViewById(R.id.select_three);
            RelativeLayout right_layout1 = (RelativeLayout) queView.findViewById(R.id.right1_layout);
            RelativeLayout right_layout2 = (RelativeLayout) queView.findViewById(R.id.right2_layout);
            RelativeLayout right_layout3 = (RelativeLayout) queView.findViewById(R.id.right3_layout);
            TextView ct_listen_choose_answer_ones = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_ones);
            TextView ct_listen_choose_answer_twos = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_twos);
            TextView ct_listen_choose_answer_threes = (TextView) queView.findViewById(R.id.ct_listen_choose_answer_threes);
            // An empty student answer shows the row's status view; nothing hides it again, which
            // is fine because the row is new on each bind.
            if (lisChoAnsPerPageQueInfo.textAnswer.equals("")) {
                tv_listen_choose_answer_test_item_test_status.setVisibility(View.VISIBLE);
            }

            String prefix = "";
            // setSpan draws the prefix as a badge in front of the question stem, or uses the bare
            // stem when no badge drawable comes back.
            setSpan(prefix, lisChoAnsPerPageQueInfo.testInfo, tvSmlItem);
            // The correct key is the first entry of answer; with an empty list it stays blank,
            // matches no case in the second switch, and no option turns green.
            String answer = "";
            if (lisChoAnsPerPageQueInfo.answer.size() > 0) {
                answer = lisChoAnsPerPageQueInfo.answer.get(0);
            }
            // Keyed on the student's choice with a case-sensitive match, while the test inside
            // uses equalsIgnoreCase. A choice other than A, B or C, including an empty one, leaves
            // every slot unstyled. If the choice is correct, its slot gets the right icon and a
            // green frame, and the other two get the empty icon. If it is wrong, only the chosen
            // slot's text, label and frame turn red (0xffff5e50).
            switch (lisChoAnsPerPageQueInfo.textAnswer) {
                case "A":
                    if (answer.equalsIgnoreCase(lisChoAnsPerPageQueInfo.textAnswer)) {
                        right_layout1.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_right_icon_normal3x));
                        select_one.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green));
                        right_layout2.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        right_layout3.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        twoOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                        threeOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                    } else {
                        oneOptionCon.setTextColor(0xffff5e50);
                        ct_listen_choose_answer_ones.setTextColor(0xffff5e50);
                        oneOptionCon.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                        select_one.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                    }
                    break;
                case "B":
                    if (answer.equalsIgnoreCase(lisChoAnsPerPageQueInfo.textAnswer)) {
                        right_layout1.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        right_layout2.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_right_icon_normal3x));
                        right_layout3.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        select_two.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green));
                        oneOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                        threeOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                    } else {
                        twoOptionCon.setTextColor(0xffff5e50);
                        ct_listen_choose_answer_twos.setTextColor(0xffff5e50);
                        twoOptionCon.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                        select_two.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                    }
                    break;
                case "C":
                    if (answer.equalsIgnoreCase(lisChoAnsPerPageQueInfo.textAnswer)) {
                        right_layout1.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        right_layout2.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x));
                        right_layout3.setBackground(mContext.getResources().getDrawable(R.drawable.find_tingkou_right_icon_normal3x));
                        select_three.setBackground(mContext.getResources().getDrawable(R.drawable.shape_green));
                        oneOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                        twoOptionCon.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.find_tingkou_kong_icon_normal3x), null);
                    } else {
                        threeOptionCon.setTextColor(0xffff5e50);
                        ct_listen_choose_answer_threes.setTextColor(0xffff5e50);
                        threeOptionCon.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                        select_three.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red));
                    }
                    break;
            }
            // Runs whatever the first switch did, so whenever the key is A, B or C its slot text
            // and label turn green. For choice B with key A, the B slot is red from above and the
            // A slot becomes green here, so the row shows both.
            switch (answer) {
                case "A":
                    initCkOption(oneOptionCon, twoOptionCon, threeOptionCon);
                    ct_listen_choose_answer_ones.setTextColor(Color.parseColor("#6cbf4c"));
                    break;
                case "B":
                    initCkOption(twoOptionCon, oneOptionCon, threeOptionCon);
                    ct_listen_choose_answer_twos.setTextColor(Color.parseColor("#6cbf4c"));
                    break;
                case "C":
                    initCkOption(threeOptionCon, oneOptionCon,twoOptionCon);
                    ct_listen_choose_answer_threes.setTextColor(Color.parseColor("#6cbf4c"));
                    break;
            }
            // Only the first three options are written, in list order, each as its label plus ". "
            // and its content; any further options are not shown.
            for (int j = 0; j < lisChoAnsPerPageQueInfo.options.size(); j++) {
                LisChoAnsPerPageOption ce = lisChoAnsPerPageQueInfo.options.get(j);
                if (j == 0) {
                    oneOptionCon.setText(". " + ce.content);
                    ct_listen_choose_answer_ones.setText(ce.label);
                } else if (j == 1) {
                    ct_listen_choose_answer_twos.setText(ce.label);
                    twoOptionCon.setText(". " + ce.content);
                } else if (j == 2) {
                    ct_listen_choose_answer_threes.setText(ce.label);
                    threeOptionCon.setText(". " + ce.content);
                }
            }
            // The row number comes from the question's own questionIndex, not from its position in
            // questionInfo.
            tvSmlNum.setText(lisChoAnsPerPageQueInfo.questionIndex + ".");
            viewHolder.llQuestionList.addView(queView);
        }
        // Only the last page hides its divider, and no branch shows it again. That holds because
        // every position has its own view type, so a holder is never rebound to another page.
        if ((position + 1) == lisChoAnsPerPageEntities.size()) {
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first argument is styled, with green text and then textNormalStyle; callers pass
     * the correct slot first.
     */
    private void initCkOption(TextView oneOptionCon, TextView twoOptionCon, TextView threeOptionCon) {
        oneOptionCon.setTextColor(Color.parseColor("#6cbf4c"));
        oneOptionCon.setTextAppearance(mContext, R.style.textNormalStyle);
    }

    @Override
    public int getItemCount() {
        // One row per page entity in the shared list.
        return lisChoAnsPerPageEntities.size();
    }


    /**
     * Replaces any earlier play listener; only one is kept.
     */
    public void addOnPlayAudioListener(OnPlayAudioListener onPlayAudioListener) {
        this.onPlayAudioListener = onPlayAudioListener;
    }

    /**
     * Replaces any earlier init listener; only one is kept.
     */
    public void addOnPlayAudioInitListener(OnPlayAudioInitListener onPlayAudioInitListener) {
        this.onPlayAudioInitListener = onPlayAudioInitListener;
    }

    /**
     * Looks up the per-page views once. Question rows are not held here; each bind rebuilds them
     * inside llQuestionList.
     */
    class MyRecyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llQuestionList;
        private ExpandableTextView cho_res_details_yuanwen;
        private TextView tvPraNums;
        private final PlayAndProViewLischo playAndProViewLischo;
        private final View divider;

        public MyRecyViewHolder(View itemView) {
            super(itemView);
            llQuestionList = (LinearLayout) itemView.findViewById(R.id.ll_item_lischo_ans_det_res_queInfo);
            cho_res_details_yuanwen = (ExpandableTextView) itemView.findViewById(R.id.cho_res_details_yuanwen);
            tvPraNums = (TextView) itemView.findViewById(R.id.tv_pra_num);
            playAndProViewLischo = (PlayAndProViewLischo) itemView.findViewById(R.id.play_view_in_lischo_res_item);
            divider = itemView.findViewById(R.id.view_divider_list_listenread);
        }
    }

    /**
     * Called from the play-button callback with the view whose player the caller should act on.
     */
    public interface OnPlayAudioListener {
        void onPlayAudio(PlayAndProViewLischo playAndProViewLischo);
    }

    /**
     * Called during each bind with a view that already has its player, progress and maximum set.
     */
    public interface OnPlayAudioInitListener {
        void onPlayAudioInit(PlayAndProViewLischo playAndProViewLischo);
    }

    /**
     * Builds a badge drawable from spanStr through BusinessUtils. When one comes back, it sets
     * spanStr, a space and content, with the first spanStr.length() characters drawn as that badge
     * through VericalImageSpan. When none comes back, it sets content alone.
     */
    public void setSpan(String spanStr, String content, TextView textView) {
        Drawable drawable = BusinessUtils.createGrouponDrawable(spanStr, 4, 4, 4, Color.parseColor("#f13232"), Color.parseColor("#f13232"), 11);
        if (drawable != null) {
            VericalImageSpan imgSpan = new VericalImageSpan(drawable);
            SpannableString spanString = new SpannableString(spanStr + " " + content);
            spanString.setSpan(imgSpan, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spanString);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView keeps recycled
     * holders apart by position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
