/*
 * Lists the answer options of one quiz page in a RecyclerView, labelling each row with a letter by
 * its position and showing the option's title. Binding first checks whether a local audio file
 * exists for the option, which decides between a play button and a right/wrong mark. It then
 * styles the row from the bean's selectState. Row taps go to onItemCLickListener from the base
 * adapter with the position. Play taps go to play, which toggles the audio player for that file
 * and mirrors its state on the button.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.PlayerCallback;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;

import java.io.File;

public class OptionAdapter extends AbstractIRecyclerAdapter<BookQuizEntity.TdataBean,OptionAdapter.OptionHolder>{

    private LayoutInflater      inflater;
    private Context             context;
    /**
     * Letters are picked by row position, so position 2 shows "C". The list must hold at most
     * eight options, as there are no further letters.
     */
    private String[] options = {"A","B","C","D","E","F","G","H"};
    /**
     * localUrl and pageIndex, together with the row position, locate each option's audio file
     * through EnglishBookApiAlls.getQuizAudioPath.
     */
    private String localUrl;
    private int pageIndex;

    public OptionAdapter(String localUrl,int pageIndex,OnItemCLickListener listener){
        super(listener);
        this.localUrl = localUrl;
        this.pageIndex = pageIndex;
    }

    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured here because initData reads colours from it. The inflater is
        // built once from the first parent and reused for later rows.
        context = parent.getContext();
        if(inflater==null){
            inflater = LayoutInflater.from(context);
        }
        return new OptionHolder(inflater.inflate(R.layout.item_option,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        holder.initData(getItem(position),position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class OptionHolder extends RecyclerView.ViewHolder{

        private TextView tvContent;
        private TextView tvOption;
        private ImageView ivMark;
        private RelativeLayout rlRoot;
        private ImageView ivPlay;
        OptionHolder(@NonNull View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content_option_quiz_englishbook);
            tvOption = itemView.findViewById(R.id.tv_option_quiz_englishbook);
            ivMark = itemView.findViewById(R.id.iv_mark_quiz_englishbook);
            rlRoot = itemView.findViewById(R.id.rl_root_quiz_englishbook);
            ivPlay = itemView.findViewById(R.id.iv_play_option_answer_englishbook);
        }
        /**
         * Every visual property is set on each bind because rows are recycled. Otherwise a row
         * would keep the previous option's colours, icons, visibility and listeners.
         */
        public void initData(BookQuizEntity.TdataBean bean, final int position) {

            tvOption.setText(options[position]);
            tvContent.setText(bean.title);

            // Declared final so the play listener below can capture it.
            final String audioPath = EnglishBookApiAlls.getQuizAudioPath(localUrl, pageIndex, position);

            // An existing file gives the row a play button and hides the mark. With no file or an
            // empty path, the play button is removed from layout (GONE) and the mark takes its
            // place.
            if(!TextUtils.isEmpty(audioPath) && new File(audioPath).exists()){
                ivPlay.setVisibility(View.VISIBLE);
                ivMark.setVisibility(View.INVISIBLE);
            }else{
                ivPlay.setVisibility(View.GONE);
                ivMark.setVisibility(View.VISIBLE);
            }

            // 1: right answer, 2: wrong answer, otherwise unanswered
            switch (bean.selectState){

                case 1:
                    rlRoot.setBackgroundResource(R.drawable.shape_rectangle_ffeffaf0_r22);
                    ivMark.setImageResource(R.drawable.englishbook_answer_right_icon);
                    // The right/wrong icon only shows when there is no play button, so an option
                    // with audio keeps its mark hidden even after it is answered.
                    if(ivPlay.getVisibility()!=View.VISIBLE){
                        ivMark.setVisibility(View.VISIBLE);
                    }
                    tvContent.setTextColor(context.getColor(R.color.color_2DB742_englishbook));
                    tvOption.setTextColor(context.getColor(R.color.color_2DB742_englishbook));
                    break;
                case 2:
                    ivMark.setImageResource(R.drawable.englishbook_answer_wrong_icon);
                    rlRoot.setBackgroundResource(R.drawable.shape_rectangle_ffffeeed_r22);
                    if(ivPlay.getVisibility()!=View.VISIBLE){
                        ivMark.setVisibility(View.VISIBLE);
                    }
                    tvContent.setTextColor(context.getColor(R.color.COLOR_FF5E50));
                    tvOption.setTextColor(context.getColor(R.color.COLOR_FF5E50));
                    break;
                // Unanswered rows hide the mark even when no play button is shown, leaving only
                // the letter and title beside any play button.
                default:
                    rlRoot.setBackgroundResource(R.drawable.shape_rectangle_e0e1ef_r22_s1);
                    ivMark.setVisibility(View.INVISIBLE);
                    tvContent.setTextColor(context.getColor(R.color.COLOR_212831));
                    tvOption.setTextColor(context.getColor(R.color.color_ADB4BE_englishbook));
                    break;
            }

            rlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not a position looked up at
                    // click time.
                    onItemCLickListener.onItemClick(position,rlRoot);
                }
            });

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(audioPath, ivPlay);
                }
            });
        }
    }

    /**
     * Works as a toggle. When the player reports state 4 and its data source equals path, a second
     * tap releases the player and clears its source. In every other case, including a different
     * file playing, it starts path with a fresh callback.
     */
    public void play(String path, final ImageView imageView){

        // state 4 means the player is currently playing
        if(AudioPlayerManager.get(ContextManager.getApplication()).getState() == 4 &&
                AudioPlayerManager.get(ContextManager.getApplication()).getDataSource().equals(path)){
            AudioPlayerManager.get(ContextManager.getApplication()).release();
            AudioPlayerManager.get(ContextManager.getApplication()).resetDataResource();
        } else{
            // The callback keeps the tapped ImageView selected while playing and clears the
            // selection on completion, pause, stop or error. Each handler checks the view for null
            // first.
            AudioPlayerManager.get(ContextManager.getApplication()).start(path, 100, new PlayerCallback() {

                @Override
                public void onPlaying(Object data, AudioPlayerManager audioPlayerManager) {
                    super.onPlaying(data, audioPlayerManager);
                    if(imageView != null){
                        imageView.setSelected(true);
                    }
                }

                @Override
                public void onGetMaxDuration(int duration) {
                    super.onGetMaxDuration(duration);
                }

                @Override
                public void onProgress(int current, Object data, AudioPlayerManager audioPlayerManager) {
                    super.onProgress(current, data, audioPlayerManager);

                }

                @Override
                public void onCompletion(Object data, AudioPlayerManager audioPlayerManager) {

                    if(imageView != null){
                        imageView.setSelected(false);
                    }
                }

                @Override
                public void onPause(Object data, AudioPlayerManager audioPlayerManager) {
                    super.onPause(data, audioPlayerManager);

                    if(imageView != null){
                        imageView.setSelected(false);
                    }
                }

                @Override
                public void onStop(Object data, AudioPlayerManager audioPlayerManager) {
                    super.onStop(data, audioPlayerManager);

                    if(imageView != null){
                        imageView.setSelected(false);
                    }
                }

                @Override
                public void onError(String message, Object data, AudioPlayerManager audioPlayerManager) {
                    super.onError(message, data, audioPlayerManager);
                    if(imageView != null){
                        imageView.setSelected(false);
                    }
                }
            });
        }
    }
}
