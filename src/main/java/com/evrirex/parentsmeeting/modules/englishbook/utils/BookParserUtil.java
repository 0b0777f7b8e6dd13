/*
 * Turns an unpacked book folder into the page list the reading screens use, and merges server book
 * info into a local entity. To build the pages, it counts them by probing numbered pictures and
 * attaches each page's audio and any recording. It then fills the texts from lrc.json, or from
 * per-page text files when that file is absent. Finally it lines the pages up with the saved
 * scores in bookPages, rewriting that JSON when the counts differ. The cover fields are set last
 * from the same folder.
 */
package com.evrirex.parentsmeeting.modules.englishbook.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.entity.BookQuizEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookPagesEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PagerEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.SectionWordEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an unpacked book (localBookUrl): page n's picture is pic/n.p, its audio mp3/n.m, the
 * student's follow-read recording mp3/rn.m, the cover pic/cover.p and mp3/cover.m; lrc.json holds
 * the pages' layouts and texts, an array of {orientation, text, recordLightIndex, sentences:
 * [{startTime, startPosition, endPosition}]}; a page without a layout takes 1 (portrait books) or 3. The follow-read scores come from the book's bookPages (PagerEntity array).
 */
public class BookParserUtil {

    /**
     * Builds the book's pages from its package and bookPages, with their texts.
     */
    public static EnglishBookListEntity initEnglishBookPageData(EnglishBookListEntity entity) {
        List<EnglishBookPagesEntity> pages = new ArrayList<>();
        String localBookUrl = entity.getLocalBookUrl();
        if (!TextUtils.isEmpty(localBookUrl)) {
            // Pages are counted by probing 1, 2, 3 and so on until a picture is missing, so a gap
            // ends the book early. Example: with pictures 1, 2 and 4, only two pages are made.
            for (int n = 1; new File(localBookUrl + EnglishBookConfig.PIC_PATH_DIR + n + EnglishBookConfig.PICTURE_SUFFIX).exists(); n++) {
                EnglishBookPagesEntity page = new EnglishBookPagesEntity();
                page.setOrientation(entity.getOrientation() == 2 ? 3 : 1);
                page.setBookImagePath(localBookUrl + EnglishBookConfig.PIC_PATH_DIR + n + EnglishBookConfig.PICTURE_SUFFIX);
                page.setAudioFilePath(localBookUrl + EnglishBookConfig.MP3_PATH_DIR + n + EnglishBookConfig.SUFFIX_AUDIO);
                // myVoicePath is set only when the recording exists, so it stays null for pages
                // not yet recorded; checkLocalAudio treats null as missing.
                File myVoice = new File(localBookUrl + EnglishBookConfig.MP3_PATH_DIR + "r" + n + EnglishBookConfig.SUFFIX_AUDIO);
                if (myVoice.exists()) {
                    page.myVoicePath = myVoice.getPath();
                }
                pages.add(page);
            }
            // lrc.json is looked for directly in the book root here, not searched for in
            // subfolders.
            File lrc = new File(localBookUrl + File.separator + "lrc.json");
            if (lrc.exists()) {
                englishBookParser(XesFileUtils.readFile2String(lrc, "UTF-8"), localBookUrl, pages);
            } else {
                englishbookNolRcParser(localBookUrl, pages);
            }
        }
        // Saved scores are reused only when there is exactly one per page. Example: 5 saved
        // entries for 6 pages are all dropped, and 6 empty entries numbered 1 to 6 are written
        // back to bookPages. With no localBookUrl there are no pages, so any saved scores become
        // an empty array.
        List<PagerEntity> results = TextUtils.isEmpty(entity.getBookPages()) ? null : JSON.parseArray(entity.getBookPages(), PagerEntity.class);
        if (results == null || results.size() != pages.size()) {
            results = new ArrayList<>();
            for (int i = 0; i < pages.size(); i++) {
                PagerEntity result = new PagerEntity();
                result.page = i + 1;
                results.add(result);
            }
            entity.setBookPages(JSON.toJSONString(results));
        }
        // Each score is copied by position, relying on results and pages having the same size,
        // which the step above brings about.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setTotalScore(results.get(i).totalScore);
        }
        entity.setEnglishBookPagesEntityList(pages);
        // The cover is set after the pages, from the same folder; it keeps its earlier values when
        // the files are absent.
        updateCoverInfo(entity);
        return entity;
    }

    /**
     * Sets the cover picture and audio of the unpacked book, when the package has them.
     */
    public static void updateCoverInfo(EnglishBookListEntity entity) {
        String localBookUrl = entity.getLocalBookUrl();
        if (TextUtils.isEmpty(localBookUrl)) {
            return;
        }
        File cover = new File(localBookUrl + EnglishBookConfig.PIC_PATH_DIR + "cover" + EnglishBookConfig.PICTURE_SUFFIX);
        if (cover.exists()) {
            entity.setCorverImage(cover.getPath());
        }
        File coverVoice = new File(localBookUrl + EnglishBookConfig.MP3_PATH_DIR + "cover" + EnglishBookConfig.SUFFIX_AUDIO);
        if (coverVoice.exists()) {
            entity.setCoverVoiceUrl(coverVoice.getPath());
        }
    }

    /**
     * The book info (getBookInfo) over the local book: its quiz, name and package.
     */
    public static EnglishBookListEntity parserEnglishBookInfo(EnglishBookListEntity entity, ResponseEntity responseEntity) {
        EnglishBookListEntity info = JSON.parseObject(responseEntity.getJsonObject().toString(), EnglishBookListEntity.class);
        // When the body parses to nothing, the result is null and the local entity is left
        // untouched.
        if (info == null) {
            return null;
        }
        // The quiz always comes from the server, even when empty. The name and package url are
        // filled only when the local entity has none.
        entity.quiz = info.quiz;
        entity.quizList = TextUtils.isEmpty(info.quiz) ? null : JSON.parseArray(info.quiz, BookQuizEntity.class);
        if (TextUtils.isEmpty(entity.getBookName())) {
            entity.setBookName(info.getBookName());
        }
        if (TextUtils.isEmpty(entity.getBookZipfile())) {
            entity.setBookZipfile(info.getBookZipfile());
        }
        return entity;
    }

    /**
     * Fills the pages' texts and sentences from lrc.json.
     */
    public static void englishBookParser(String lrcJson, String localBookUrl, List<EnglishBookPagesEntity> pages) {
        if (TextUtils.isEmpty(lrcJson) || pages == null) {
            return;
        }
        JSONArray array = JSON.parseArray(lrcJson);
        // Entries are paired with pages by index, stopping at the shorter list, so extra entries
        // are ignored and extra pages keep what they had.
        for (int i = 0; i < array.size() && i < pages.size(); i++) {
            JSONObject lrcPage = array.getJSONObject(i);
            EnglishBookPagesEntity page = pages.get(i);
            // An orientation given in lrc.json overrides the default set while the pictures were
            // scanned.
            if (lrcPage.containsKey("orientation")) {
                page.setOrientation(lrcPage.getIntValue("orientation"));
            }
            String text = lrcPage.getString("text");
            page.setPageContent(text);
            page.setRecordLightIndex(lrcPage.containsKey("recordLightIndex") ? lrcPage.getIntValue("recordLightIndex") : (text == null ? 0 : text.length()));
            JSONArray sentences = lrcPage.getJSONArray("sentences");
            // A page without sentences gets an empty list, never null.
            page.setSectionWordEntityList(sentences == null ? new ArrayList<SectionWordEntity>() : sentences.toJavaList(SectionWordEntity.class));
        }
    }

    /**
     * A book without lrc.json: each page is read as one sentence, its text from txt/n.t.
     */
    public static void englishbookNolRcParser(String localBookUrl, List<EnglishBookPagesEntity> pages) {
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            // Text files are numbered from 1 like the pictures, so page index 0 reads txt/1.t.
            File textFile = new File(localBookUrl + File.separator + "txt" + File.separator + (i + 1) + ".t");
            // A missing text file gives an empty page, with light index 0 and one sentence ending
            // at 0.
            String text = textFile.exists() ? XesFileUtils.readFile2String(textFile, "UTF-8") : "";
            EnglishBookPagesEntity page = pages.get(i);
            page.setPageContent(text);
            page.setRecordLightIndex(text.length());
            // The single sentence spans the whole text; only its end position is set, and the
            // other fields stay as constructed.
            SectionWordEntity sentence = new SectionWordEntity();
            sentence.setEndPosition(text.length());
            List<SectionWordEntity> sentences = new ArrayList<>();
            sentences.add(sentence);
            page.setSectionWordEntityList(sentences);
        }
    }
}
