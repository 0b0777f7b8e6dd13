package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.base.BaseEnglishbookActivity;
import com.evrirex.parentsmeeting.modules.englishbook.fragment.BookListFragment;

import java.util.List;

/**
 * The picture-book library: BookListFragment (recommended, A-Z, Oxford and RE tabs) opened at the
 * tab startPosition, with the local books and the level guide opened over it.
 */
public class BookListActivity extends BaseEnglishbookActivity {
    /** false once a list shows a book that is locked for this student */
    public boolean isLongTerm = true;

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int startPosition) {
        Intent intent = new Intent(context, BookListActivity.class);
        intent.putExtra("startPosition", startPosition);
        context.startActivity(intent);
    }

    @Override
    protected int fragmentLayoutId() {
        return R.id.fl_content_book_list_englishbook;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_book_list_englishbook;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Bundle bundle = new Bundle();
        bundle.putInt("startPosition", getIntent().getIntExtra("startPosition", 0));
        bundle.putInt("windowWidth", getWindowManager().getDefaultDisplay().getWidth());
        startFragment(fragment(BookListFragment.class, bundle));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onBackPressedNotice(List<AbstractEnglishbookFragment> fragmentStack) {
    }
}
