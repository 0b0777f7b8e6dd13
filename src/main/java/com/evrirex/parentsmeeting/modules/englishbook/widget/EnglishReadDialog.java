/*
 * Shows a notice text in a dialog whose only button dismisses it; the text is copied into the view
 * once, in onCreate.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.englishbook.R;

/**
 * The library's rule notice: its text and a button that closes it.
 */
public class EnglishReadDialog extends Dialog {
    private String contentStr;

    public EnglishReadDialog(Context context) {
        super(context);
    }

    /**
     * Must be called before the dialog is first shown, because only onCreate reads this field;
     * calling it later does not change the visible text.
     */
    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_english_read_englishbook);
        ((TextView) findViewById(R.id.tv_content_english_read_dialog_englishbook)).setText(contentStr);
        findViewById(R.id.btn_know_english_read_dialog_englishbook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
