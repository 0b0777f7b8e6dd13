/*
 * Prepares an unpacked book's listening pages and saves the book through EnglishBookDao. Pages are
 * built from the package only once; the text fallback runs only when the book root has no
 * lrc.json.
 */
package com.evrirex.parentsmeeting.modules.englishbook.presenter;

import com.evrirex.parentsmeeting.modules.englishbook.contract.ListenFragmentContract;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.utils.BookParserUtil;

import java.io.File;

/**
 * The listening pages' data: the pages from the book's package, their texts, and the page the
 * student continues at.
 */
public class ListenFragmentPresenter implements ListenFragmentContract.Presenter {
    private ListenFragmentContract.View mView;

    public ListenFragmentPresenter(ListenFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void initPagerData(EnglishBookListEntity entity) {
        // An entity that already has pages is left as it is, so repeated calls keep the page
        // objects the view may already hold.
        if (entity.getEnglishBookPagesEntityList() != null && entity.getEnglishBookPagesEntityList().size() > 0) {
            return;
        }
        BookParserUtil.initEnglishBookPageData(entity);
    }

    @Override
    public void parseResource(EnglishBookListEntity entity) {
        // initEnglishBookPageData already takes this fallback when lrc.json is missing, so calling
        // this afterwards writes the same texts again from the txt files.
        if (!new File(entity.getLocalBookUrl() + File.separator + "lrc.json").exists()) {
            BookParserUtil.englishbookNolRcParser(entity.getLocalBookUrl(), entity.getEnglishBookPagesEntityList());
        }
    }

    @Override
    public void saveBookEntity(EnglishBookListEntity entity) {
        EnglishBookDao.getInstance().saveEnglishBook(entity);
    }
}
