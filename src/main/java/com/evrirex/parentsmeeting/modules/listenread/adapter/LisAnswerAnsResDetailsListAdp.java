/*
 * Shows one row per passage of an answer result. Each row holds the passage text with its first
 * line dropped, the student's answer and score, and the numbered question. It also holds two audio
 * play views, one for the passage audio and one for the student's recording. Each bind asks
 * LisReadPlayerManager for one player per URL, attaches each player to its play view, and passes
 * both views to the init listener. Play clicks on an unfinished clip go to the play listener, and
 * the clicked view is remembered. Both listeners must be registered before any row binds, because
 * the bind and click paths call them without a null check.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerResEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.ExpandableTextView;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischo;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.PlayAndProViewLischoView;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadPlayerManager;

import java.util.List;

public class LisAnswerAnsResDetailsListAdp extends RecyclerView.Adapter {
    /**
     * Overwritten on every bind, so it always refers to the most recently bound row and not to any
     * particular position.
     */
    private MyRecyViewHolder viewHolder;
    private Context mContext;
    public List<AnswerResEntity.DetailEntity> detailEntities;
    private boolean isOneLine = true;
    private OnPlayAudioListener onPlayAudioListener;
    /**
     * Set to whichever play view was last clicked while its clip had not finished.
     */
    private PlayAndProViewLischo curPlayAndProViewLischo;
    private OnPlayAudioInitListener onPlayAudioInitListener;

    public LisAnswerAnsResDetailsListAdp(Context context, List<AnswerResEntity.DetailEntity> detailEntities) {
        this.mContext = context;
        this.detailEntities = detailEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so layout parameters from the RecyclerView are not
        // applied to its root.
        View view = View.inflate(mContext, R.layout.item_lisanswer_details_res, null);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        viewHolder = (MyRecyViewHolder) holder;
        // Only the first question-info entry of each passage is read, so questionInfo and its
        // answer list must each hold at least one element.
        AnswerResEntity.DetailEntity detailEntity = detailEntities.get(position);
        AnswerResEntity.DetailEntity.QuestionInfoEntity
                testInfo = detailEntity.questionInfo.get(0);
        // Keeps what follows the first newline of the trimmed text. For example, "Title\nBody"
        // shows "Body". With no newline, indexOf gives -1, the +1 makes it 0, and the whole
        // trimmed text is shown.
        viewHolder.answer_res_details_yuanwen.setText(detailEntity.audioContent.trim().substring(detailEntity.audioContent
                .trim().indexOf("\n") + 1));
        viewHolder.answer_res_details_answer.setText(testInfo.answer.get(0));
        // A score of 3 is shown as "(3分)".
        viewHolder.answer_res_details_stustore.setText("(" + testInfo.stuQuestionScore +  "分" + ")");
        // position + 1 is added as integers before the string join, so position 0 with testInfo
        // "Why?" gives "1.Why?".
        viewHolder.answer_res_details_testnum.setText(position + 1 + "." + testInfo.testInfo);
        viewHolder.tv_pra_num.setText("第" + (position + 1) + "段原文");
        // A zero score turns red. Any other score gets the colors captured in the holder
        // constructor, so a recycled row that was red earlier is restored.
        if (testInfo.stuQuestionScore == 0) {
            viewHolder.answer_res_details_stustore.setTextColor(Color.RED);

        } else {
            viewHolder.answer_res_details_stustore.setTextColor(viewHolder.stustoreDefaultColors);
        }

        // An empty recording URL means the student left no answer. The time label is hidden and
        // the no-answer label is shown, while the student's play view stays visible in both
        // branches. url must not be null.
        if (detailEntity.questionInfo.get(0).url.equals("")) {
            viewHolder.play_view_in_lischo_res_item_my.setVisibility(View.VISIBLE);
            viewHolder.answer_res_details_time.setVisibility(View.GONE);
            viewHolder.answer_res_no_answer.setVisibility(View.VISIBLE);
        }else {
            viewHolder.play_view_in_lischo_res_item_my.setVisibility(View.VISIBLE);
            viewHolder.answer_res_details_time.setVisibility(View.VISIBLE);
            viewHolder.answer_res_no_answer.setVisibility(View.GONE);
        }

        // Alpha 51 out of 255 is about 20% opacity for the header background.
        viewHolder.mHeader.getBackground().setAlpha(51);
        // The stored seek position is used as the starting progress of both play views in this
        // row.
        long curPlayerSeek = detailEntity.curPlayerSeek;

        // A player is requested for the passage audio and a second one for the recording URL, even
        // when that URL is empty.
        SimpleExoPlayer curPlayer = LisReadPlayerManager.getmInstance().startWithSpeed(mContext,
                detailEntity.audio, 1.0f, 1.0f, 0);
        SimpleExoPlayer curPlayer1 = LisReadPlayerManager.getmInstance().startWithSpeed(mContext,
                detailEntity.questionInfo.get(0).url, 1.0f, 1.0f, 0);


        // The adapter position travels with the view as its tag, so whoever gets the view through
        // a listener can read which row it belongs to.
        viewHolder.play_view_in_lischo_res_item.setTag(position);
        viewHolder.play_view_in_lischo_res_item.setProgress(curPlayerSeek);
        viewHolder.play_view_in_lischo_res_item.setPlayer(curPlayer, 1.0f, 1.0f,detailEntity.audio);
        viewHolder.play_view_in_lischo_res_item.setMax(curPlayer.getDuration());

        viewHolder.play_view_in_lischo_res_item_my.setTag(position);
        viewHolder.play_view_in_lischo_res_item_my.setProgress(curPlayerSeek);
        viewHolder.play_view_in_lischo_res_item_my.setPlayer(curPlayer1,1.0f, 1.0f,detailEntity.questionInfo.get(0).url);
        viewHolder.play_view_in_lischo_res_item_my.setMax(curPlayer1.getDuration());

        ListenReadConfig.logger.i("print_player_audio_init");
        // Both play views of every bound row are reported, one after the other.
        onPlayAudioInitListener.onPlayAudioInit(viewHolder.play_view_in_lischo_res_item);
        onPlayAudioInitListener.onPlayAudioInit(viewHolder.play_view_in_lischo_res_item_my);
        // 设置点击播放
        viewHolder.play_view_in_lischo_res_item.setOnClickPlayBt(new PlayAndProViewLischo.OnClickPlayListener() {
            @Override
            public void onClick(boolean hasFinish, PlayAndProViewLischo playAndProViewLischo) {
                // Clicks that report a finished clip are ignored. They neither change the current
                // view nor notify the play listener.
                if (!hasFinish) {
                    curPlayAndProViewLischo = playAndProViewLischo;
                    onPlayAudioListener.onPlayAudio(playAndProViewLischo);
                    ListenReadConfig.logger.i("print_player_setOnClickPlayBt");
                }
            }
        });

        viewHolder.play_view_in_lischo_res_item_my.setOnClickPlayBt(new PlayAndProViewLischo.OnClickPlayListener() {
            @Override
            public void onClick(boolean hasFinish, PlayAndProViewLischo playAndProViewLischo) {
                if (!hasFinish) {
                    curPlayAndProViewLischo = playAndProViewLischo;
                    onPlayAudioListener.onPlayAudio(playAndProViewLischo);
                    ListenReadConfig.logger.i("print_player_setOnClickPlayBt");
                }
            }
        });

        // setTotalTime has an empty body, so this call changes nothing.
        setTotalTime();
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor. The public field holds that same list object,
        // so changes made to it outside the adapter show up here after a notify.
        return detailEntities.size();

    }

    /**
     * Only one play listener is kept, and each call replaces the previous one.
     */
    public void addOnPlayAudioListener(OnPlayAudioListener onPlayAudioListener) {
        this.onPlayAudioListener = onPlayAudioListener;
    }

    public void addOnPlayAudioInitListener(OnPlayAudioInitListener onPlayAudioInitListener) {
        this.onPlayAudioInitListener = onPlayAudioInitListener;
    }

    /**
     * Empty body; nothing reads or writes state here.
     */
    private void setTotalTime() {
    }

    /**
     * Receives the play view whose play button was clicked while its clip was unfinished.
     */
    public interface OnPlayAudioListener {
        void onPlayAudio(PlayAndProViewLischo playAndProViewLischo);
    }

    /**
     * Called once for each of the two play views during every row bind.
     */
    public interface OnPlayAudioInitListener {
        void onPlayAudioInit(PlayAndProViewLischo playAndProViewLischo);
    }


    class MyRecyViewHolder extends RecyclerView.ViewHolder {
        private final ExpandableTextView answer_res_details_yuanwen;
        private final TextView answer_res_details_testnum;
        private final TextView answer_res_details_stustore;
        private final ColorStateList stustoreDefaultColors;
        private final TextView answer_res_details_answer;
        private final TextView answer_res_details_time;

        private final RelativeLayout mHeader;
        private final TextView tv_pra_num;
        private final TextView answer_res_no_answer;

        private final PlayAndProViewLischo play_view_in_lischo_res_item;
        private PlayAndProViewLischoView play_view_in_lischo_res_item_my;


        public MyRecyViewHolder(View itemView) {
            super(itemView);
            answer_res_details_yuanwen = (ExpandableTextView) itemView.findViewById(R.
                    id.answer_res_details_yuanwen);
            answer_res_details_testnum = (TextView) itemView.findViewById(R.
                    id.answer_res_details_testnum);
            answer_res_details_stustore = (TextView) itemView.findViewById(R.
                    id.answer_res_details_stustore);
            // The default text colors are read here, before any bind can turn the score red, so
            // onBindViewHolder can restore them.
            stustoreDefaultColors = answer_res_details_stustore.getTextColors();
            answer_res_details_answer = (TextView) itemView.findViewById(R.
                    id.answer_res_details_answer);
            answer_res_details_time = (TextView) itemView.findViewById(R.
                    id.answer_res_details_time);
            mHeader = (RelativeLayout) itemView.findViewById(R.id.rl_pra_header);



            answer_res_no_answer = (TextView) itemView.findViewById(R.
                    id.answer_res_no_answer);

            play_view_in_lischo_res_item_my = (PlayAndProViewLischoView) itemView.findViewById(R.id.play_view_in_lischo_res_item_my);

            tv_pra_num = (TextView) itemView.findViewById(R.id.tv_pra_num);

            play_view_in_lischo_res_item = (PlayAndProViewLischo) itemView.findViewById(R.id.play_view_in_lischo_res_item);
        }


    }
}
