package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The reading page of a landscape book (orientation 2): EnglishReadBookActivity held in landscape
 * by its manifest entry.
 */
public class EnglishLandscapeActivity extends EnglishReadBookActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, EnglishLandscapeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
