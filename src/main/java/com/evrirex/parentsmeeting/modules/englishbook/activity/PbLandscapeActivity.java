package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The follow-read result of a landscape book: PbResultActivity held in landscape by its manifest
 * entry.
 */
public class PbLandscapeActivity extends PbResultActivity {

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PbLandscapeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
