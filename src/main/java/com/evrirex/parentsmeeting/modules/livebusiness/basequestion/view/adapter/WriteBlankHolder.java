/*
 * Holds the three views of one blank row: the frame that a single-blank layout resizes, the number
 * label and the text input. All three are looked up once from the inflated row.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

public class WriteBlankHolder extends RecyclerView.ViewHolder {
    final TextView textLabel;
    final EditText textInput;
    final FrameLayout fr_blank;

    public WriteBlankHolder(View itemView) {
        super(itemView);
        fr_blank = itemView.findViewById(R.id.fr_blank);
        textLabel = itemView.findViewById(R.id.textLabel);
        textInput = itemView.findViewById(R.id.textInput);
    }
}
