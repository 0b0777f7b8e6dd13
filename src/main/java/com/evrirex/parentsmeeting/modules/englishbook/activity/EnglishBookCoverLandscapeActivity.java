package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

/**
 * The cover page of a landscape book: EnglishBookCoverActivity held in landscape by its manifest
 * entry. A book without cover audio goes straight to the landscape reading page.
 */
public class EnglishBookCoverLandscapeActivity extends EnglishBookCoverActivity {

    public static void startActivity(Context context, Bundle bundle) {
        EnglishBookListEntity entity = (EnglishBookListEntity) bundle.getSerializable("bookEntity");
        if (entity == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.getCoverVoiceUrl())) {
            BookParserUtil.updateCoverInfo(entity);
        }
        if (TextUtils.isEmpty(entity.getCoverVoiceUrl())) {
            bundle.putBoolean("canScroll", false);
            EnglishLandscapeActivity.startActivity(context, bundle);
        } else {
            Intent intent = new Intent(context, EnglishBookCoverLandscapeActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
