package com.evrirex.parentsmeeting.modules.englishbook.imp;

/**
 * The click listener an englishbook dialog builder keeps (EnglishDialogBuilder.setClickListener).
 */
public interface EnglishbookOnItemClickListener {
}
