/*
 * Binds the banner entries of a MiniCardEntity into cards. Each card shows a title, a subtitle, a
 * right-hand image and a coloured rounded background, and a tap opens the entry's jump URL in the
 * browser module and reports a click event. The entry's showType picks the secondary line: a live
 * countdown, the plain subtitle, a capped balance, or nothing. Countdowns are
 * CountDownTimeRunnable instances keyed by their target TextView in showRunnableList. A runnable
 * keeps ticking only while it is still its view's value in that map, and card widths are set so
 * two cards fit across the screen minus padding.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.entity.BannerEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.MiniCardEntity;
import com.evrirex.parentsmeeting.modules.personals.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class MiniCardAdapter extends RecyclerView.Adapter<MiniCardAdapter.MiniCardHolder> {
    private final LayoutInflater mInflater;
    /**
     * Set only through setMiniCardData and may be null, in which case getItemCount returns 0 and
     * nothing is bound.
     */
    private MiniCardEntity miniCardData;

    /**
     * Replaces the whole data set and rebinds every card; a countdown already stored for a view
     * survives until a later bind clears or replaces it.
     */
    public void setMiniCardData(MiniCardEntity miniCardData) {
        this.miniCardData = miniCardData;
        notifyDataSetChanged();
    }

    public MiniCardAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public MiniCardHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.mine_item_mini_card_view, viewGroup, false);
        return new MiniCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MiniCardHolder viewHolder, int position) {
        // Any exception while binding, such as a null list or a colour string Color.parseColor
        // rejects, lands in the catch below, which may leave the card partly bound and removes its
        // click listener.
        try {
            BannerEntity item = miniCardData.list.get(position);
            // A null entry returns before anything is set, so the recycled holder keeps its
            // previous content and listener.
            if (item == null) {
                return;
            }
            viewHolder.tvTitle.setText(item.title);
            viewHolder.tvSubTitle.setText(item.subtitle);
            ImageLoader.with(viewHolder.itemView.getContext()).load(item.imageUrl)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(8,
                            RoundedCornersTransformation.CornerType.RIGHT)
                    .into(viewHolder.ivRightIcon);

            // showType 1 is a countdown, 2 keeps the subtitle, 3 shows the balance, and anything
            // else blanks both lines; the branches that call clearRunnable stop any countdown a
            // recycled view carried from its earlier item.
            switch (item.showType) {
                case 1:
                    // With no countdown string, the entry is dropped and both lines are blanked.
                    // Otherwise getCountdownInfo starts or keeps a runnable writing into tvSubNum
                    // and tvSubTitle, and passing no bannerTime selects the single-text HH:mm:ss
                    // format.
                    if (TextUtils.isEmpty(item.countdown)) {
                        clearRunnable(viewHolder.tvSubNum);
                        viewHolder.tvSubNum.setText("");
                        viewHolder.tvSubTitle.setText("");
                    } else {
                        getCountdownInfo(item.countdown, viewHolder.tvSubNum, viewHolder.tvSubTitle, null);
                    }
                    viewHolder.ivSubUnit.setVisibility(View.GONE);
                    viewHolder.tvSubNum.setTextColor(Color.parseColor("#FFFF3627"));
                    break;
                case 2:
                    clearRunnable(viewHolder.tvSubNum);
                    viewHolder.tvSubTitle.setText(item.subtitle);
                    viewHolder.ivSubUnit.setVisibility(View.GONE);
                    viewHolder.tvSubNum.setText("");
                    break;
                case 3:
                    clearRunnable(viewHolder.tvSubNum);
                    viewHolder.tvSubTitle.setText("希望星");
                    // The balance display is capped: 10000 shows "9999+", while 9999 shows "9999".
                    if (item.balance > 9999) {
                        viewHolder.tvSubNum.setText("9999+");
                    } else {
                        viewHolder.tvSubNum.setText("" + item.balance);
                    }
                    viewHolder.tvSubNum.setTextColor(Color.parseColor("#FFE58C00"));
                    viewHolder.ivSubUnit.setVisibility(View.VISIBLE);
                    break;
                default:
                    clearRunnable(viewHolder.tvSubNum);
                    viewHolder.tvSubTitle.setText("");
                    viewHolder.tvSubNum.setText("");
                    viewHolder.ivSubUnit.setVisibility(View.GONE);
            }
            // realWidth is the screen width minus the dp_port_56 padding. With at most two items
            // each card takes half of it, otherwise half of realWidth minus the dp_port_9 gap; for
            // example screenWidth 1080 and padding 168 give 456 per card when there are two items.
            int screenWidth = XesScreenUtils.getScreenWidth();
            int padding = viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_56);

            int realWidth = screenWidth - padding;
            if (getItemCount() <= 2) {
                // The width is written in a posted task, after this bind returns, and
                // requestLayout makes the new width take effect.
                viewHolder.itemView.post(() -> {
                    viewHolder.itemView.getLayoutParams().width = realWidth / 2;
                    viewHolder.itemView.requestLayout();
                });
            } else {
                viewHolder.itemView.post(() -> {
                    viewHolder.itemView.getLayoutParams().width = (realWidth - viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_9)) / 2;
                    viewHolder.itemView.requestLayout();
                });
            }
            // All four corners use the same dp_port_8 radius; the radii array holds x,y pairs for
            // top-left, top-right, bottom-right and bottom-left, as GradientDrawable expects.
            int radius = viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_port_8);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            float leftRadius = radius;
            float rightRadius = radius;
            float[] radii = new float[]{
                    leftRadius, leftRadius, rightRadius, rightRadius,
                    rightRadius, rightRadius, leftRadius, leftRadius
            };
            drawable.setCornerRadii(radii);
            // item.colour must be a string Color.parseColor accepts, or the exception falls to the
            // catch below.
            drawable.setColor(Color.parseColor(item.colour));
            // 设置背景
            viewHolder.miniCard.setBackground(drawable);

            viewHolder.itemView.setOnClickListener(v -> {
                // A tap the shared interceptor flags as fast for the 800 interval is still passed
                // to auto-tracking, but it neither navigates nor logs the click event.
                if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The router's browser module receives the entry's jumpUrl under the key "url".
                Bundle bundle = new Bundle();
                bundle.putString("url", item.jumpUrl);
                EvriRexRouter.startModule(viewHolder.itemView.getContext(), "/module/Browser", bundle);
                // In the click event, is_subscript is 1 only when the entry has a bubble whose
                // type exceeds 1, and task_status is 1 only for countdown entries (showType 1).
                HashMap map = new HashMap<>();
                map.put("islog", AppBll.getInstance().isAlreadyLogin() ? 1 : 0);
                map.put("user_type_ext", item.userType);
                map.put("grade_id", XesGradeUtils.getSelectGradeId());
                map.put("ad_id", item.id);
                map.put("is_subscript", item.bubble != null && item.bubble.type > 1 ? 1 : 0);
                map.put("task_status", item.showType == 1 ? 1 : 0);
                XrsBury.clickBury4id("click_01_16_10_03", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } catch (Exception e) {
            // With the listener removed, a card whose bind failed cannot open a previous item's
            // URL.
            viewHolder.itemView.setOnClickListener(null);
            Log.e("MiniCardAdapter", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        if (miniCardData != null && miniCardData.list != null) {
            return miniCardData.list.size();
        }
        return 0;
    }

    /**
     * Looks up each card view once when the item is inflated, so binding does not search the view
     * tree again.
     */
    class MiniCardHolder extends RecyclerView.ViewHolder {
        ImageView miniCard;
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvSubNum;
        ImageView ivSubUnit;
        ImageView ivRightIcon;
        ConstraintLayout rootView;

        MiniCardHolder(@NonNull View itemView) {
            super(itemView);
            miniCard = itemView.findViewById(R.id.mini_card);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            tvSubNum = itemView.findViewById(R.id.tv_sub_num);
            ivSubUnit = itemView.findViewById(R.id.iv_sub_unit);
            ivRightIcon = itemView.findViewById(R.id.iv_right_icon);
            rootView = itemView.findViewById(R.id.mini_card_bg);
        }
    }


    /**
     * Maps each countdown TextView to the one runnable allowed to update it. Every tick checks
     * that the runnable is still the stored value, so remove or put on a view is how a countdown
     * is stopped or superseded; ConcurrentHashMap accepts no null keys or values.
     */
    ConcurrentHashMap<TextView, CountDownTimeRunnable> showRunnableList = new ConcurrentHashMap<>();

    /**
     * Dropping the entry stops the view's countdown at its next tick: the already-posted callback
     * runs once more and returns.
     */
    public void clearRunnable(TextView textView) {
        showRunnableList.remove(textView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Recreates the map if an earlier detach set it to null, so a re-attached adapter can
        // register countdowns again.
        if (showRunnableList == null) {
            showRunnableList = new ConcurrentHashMap<>();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clearing and nulling the map makes every pending runnable return on its next tick,
        // ending all countdowns.
        showRunnableList.clear();
        showRunnableList = null;
    }

    // Starts a countdown for the view unless one with the same target time is already registered.
    public void getCountdownInfo(String countDown, final TextView countdownTextView, final TextView countDesc,
                                 final ConstraintLayout bannerTime) {
        // A runnable already stored for the same target string is left running, so rebinding the
        // same item does not restart it. Example: a view counting to A rebound with A keeps its
        // runnable; rebound with B gets a new one, and the A runnable exits on its next tick.
        if (showRunnableList.get(countdownTextView) != null) {
            try {
                if (!TextUtils.equals(countDown, showRunnableList.get(countdownTextView).targetCountDown)) {
                    showRunnableList.put(countdownTextView, new CountDownTimeRunnable(countDown, countdownTextView, countDesc, bannerTime));
                }
            } catch (Exception e) {
                Log.e("@@@:::getCountdownInfo", e.getMessage());
            }

        } else {
            showRunnableList.put(countdownTextView, new CountDownTimeRunnable(countDown, countdownTextView, countDesc, bannerTime));
        }
    }


    /**
     * Once per second on the view's message queue, recomputes the time left until a "yyyy-MM-dd
     * HH:mm:ss" target. It writes the result either into countdownTextView as HH:mm:ss or, when a
     * bannerTime layout is given, into three separate hour, minute and second views.
     */
    class CountDownTimeRunnable implements Runnable {
        String targetCountDown;
        TextView countdownTextView;
        TextView countDesc;
        boolean isEnd = true;
        /**
         * -1 marks a target not yet parsed; a failed parse leaves it at -1.
         */
        Long targetMillis = -1L;
        ConstraintLayout bannerTime;
        Group timeGroup;
        TextView tvTime01;
        TextView tvTime02;
        TextView tvTime03;

        CountDownTimeRunnable(String countDown, final TextView countdownTextView, final TextView countDesc, final ConstraintLayout bannerTime) {
            this.targetCountDown = countDown;
            this.countdownTextView = countdownTextView;
            this.countDesc = countDesc;
            this.bannerTime = bannerTime;
            if (bannerTime != null) {
                timeGroup = bannerTime.findViewById(R.id.time_group);
                tvTime01 = bannerTime.findViewById(R.id.tv_time_01);
                tvTime02 = bannerTime.findViewById(R.id.tv_time_02);
                tvTime03 = bannerTime.findViewById(R.id.tv_time_03);
            }
            // The first tick is scheduled here; getCountdownInfo stores the runnable in the map
            // right after construction, before the posted tick can run on the main thread.
            countdownTextView.post(this);
        }

        @Override
        public void run() {
            // Stop once the adapter was detached or this runnable was replaced/cleared
            if (showRunnableList == null || !showRunnableList.containsKey(countdownTextView) || showRunnableList.get(countdownTextView) != CountDownTimeRunnable.this) {
                return;
            } else {
                Log.e("@@@:::extracted---", "" + countdownTextView.getId());
            }
            // The target is parsed on the first tick, in the device's default time zone, since the
            // format is given none.
            if (targetMillis == -1) {
                String targetTimeString = targetCountDown;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date targetDate = null;
                try {
                    targetDate = sdf.parse(targetTimeString);
                } catch (ParseException e) {
                    Log.e("countDownTimeTrans", e.toString());
                    countdownTextView.post(() -> {
                        countdownTextView.setText("");
                        countDesc.setText("");
                        if (timeGroup != null) {
                            timeGroup.setVisibility(View.GONE);
                        }
                    });
                }

                Calendar targetCalendar = Calendar.getInstance();
                if (targetDate != null) {
                    targetCalendar.setTime(targetDate);
                    targetMillis = targetCalendar.getTimeInMillis();
                }
            }
            // A failed parse ends the countdown here because nothing is reposted.
            if (targetMillis == -1) {
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();


            long diffMillis = targetMillis - currentTimeMillis;


            // Example: diffMillis 3725400 gives seconds 3725, hours 1, minutes 2, remainingSeconds
            // 5 and the text "01:02:05". Hours are not wrapped at 24, so a two-day wait shows 48
            // or more.
            if (diffMillis > 0) {
                long seconds = diffMillis / 1000;
                long hours = seconds / 3600;
                long minutes = (seconds % 3600) / 60;
                long remainingSeconds = seconds % 60;
                String timeText = String.format("%02d:%02d:%02d", hours, minutes, remainingSeconds);


                countdownTextView.post(() -> {
                    // The write is skipped when the text already matches. In the banner layout
                    // countdownTextView is blanked, so the texts never match there and the three
                    // time views are rewritten each tick.
                    if (!TextUtils.equals(countdownTextView.getText().toString(), timeText)) {
                        if (timeGroup != null) {
                            timeGroup.setVisibility(View.VISIBLE);
                            countDesc.setText("距任务结束");
                            countdownTextView.setText("");
                            tvTime01.setText(String.format("%02d", hours));
                            tvTime02.setText(String.format("%02d", minutes));
                            tvTime03.setText(String.format("%02d", remainingSeconds));
                        } else {
                            countdownTextView.setText(timeText);
                            countDesc.setText("距任务结束");
                        }

                    }
                });

                // Reschedules itself every second while time remains; the map check at the top of
                // run ends the loop once the view's entry is removed or replaced.
                countdownTextView.postDelayed(this, 1000);

            } else {
                System.out.println("已经过了目标时间");
                // After the target passes, both lines are blanked, the time group is hidden, and
                // no further tick is posted.
                countdownTextView.post(() -> {
                    countdownTextView.setText("");
                    countDesc.setText("");
                    if (timeGroup != null) {
                        timeGroup.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
