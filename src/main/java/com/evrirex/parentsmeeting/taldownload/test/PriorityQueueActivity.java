/*
 * Checks the ordering of a PriorityBlockingQueue built with an integer comparator. onCreate fills
 * the shared queue with three fixed values and drains them into the result text. Each click adds a
 * random batch and lists the values in insertion order. It then drains the queue into the result
 * text in poll order.
 */
package com.evrirex.parentsmeeting.taldownload.test;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.taldownload.R;

import java.util.Comparator;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 验证优先级队列的正确性
 *
 */
public class PriorityQueueActivity extends AppCompatActivity {
    /**
     * Returns -1 when e1 is smaller and 1 otherwise, never 0, so poll yields ascending order.
     * Equal values compare as 1 both ways, but they are indistinguishable integers, so the output
     * is the same. The subtraction fits in an int for the values used here, from -3 to 99.
     */
    static Comparator<Integer> cmp = new Comparator<Integer>() {
        @Override
        public int compare(Integer e1, Integer e2) {
            return e1 - e2 < 0 ? -1 : 1;
        }
    };
    /**
     * Shared by onCreate and the click handler; each drain leaves it empty.
     */
    Queue<Integer> qq;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priority_queue);

        final TextView next_text = findViewById(R.id.next_text);
        final TextView queue_text = findViewById(R.id.queue_text);
        findViewById(R.id.addQueue).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                next_text.setText("随机的顺序 ");
                // count is 0 to 49 and each value is 0 to 99. A count of 0 adds nothing and leaves
                // the result text empty.
                int count = new Random().nextInt(50);
                next_text.append("个数（" + count + "), ");
                for (int i = 0; i < count; i++) {
                    int next = new Random().nextInt(100);
                    next_text.append(next + ", ");
                    qq.add(next);
                }
                // Polling until empty both builds the sorted text and clears the queue, so the
                // next click starts fresh.
                String text = "";
                while (!qq.isEmpty()) {
                    text += String.valueOf(qq.poll());
                    text += ", ";
                }
                queue_text.setText(text);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // The queue is created after the click listener is set, but clicks arrive only after
        // onCreate returns, so qq is never null in the handler. The capacity of 11 is only the
        // initial size; the queue grows as needed.
        qq = new PriorityBlockingQueue<Integer>(11, cmp);
        qq.add(-3);
        qq.add(-2);
        qq.add(4);
        String text = "";
        // For the three values above, this produces "-3, -2, 4, ".
        while (!qq.isEmpty()) {
            text += String.valueOf(qq.poll());
            text += ", ";
        }
        queue_text.setText(text);



    }
}
