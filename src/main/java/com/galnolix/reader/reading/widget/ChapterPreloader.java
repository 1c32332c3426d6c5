/*
 * Extends PageLoader so that loading a chapter also asks the listener to fetch nearby chapters
 * that are not yet in the local cache. Chapter text is read from per-book cache files. Each load
 * override lets the base class load first, then picks a window from viewStatus. For 1 it takes the
 * chapters on both sides of the current one. For 2 it looks only in the direction just moved.
 * Every window goes through preloadRange, which clamps the indices, filters them with
 * isChapterCached and hands the missing chapters to listener.requestChapters in one batch.
 */
package com.galnolix.reader.reading.widget;

import reader.storage.chapter.cache.ChapterCache;

import android.text.TextUtils;

import com.galnolix.common.util.TimeUtils;
import com.galnolix.sugeng.model.bean.BookChapter;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.data.BookShelfDataRepo;
import com.galnolix.sugeng.pay.ChapterReadHelper;
import com.galnolix.sugeng.utils.PrefKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChapterPreloader extends PageLoader {
    public ChapterPreloader(PageView pageView, BookInfo bookInfo) {
        super(pageView, bookInfo);
    }

    private void preloadPrevious(){
        if (listener == null) {
            return;
        }
        // Covers the previous chapter and the current one. At index 0 both ends are 0, so only the
        // current chapter is checked.
        int from = chapterIndex - 1;
        if (from < 0) {
            from = 0;
        }
        int to = chapterIndex;
        preloadRange(from, to);
    }
    /**
     * The range is inclusive. Example: with 10 chapters, from -1 and to 12 clamp to 0..9. With an
     * empty list, to becomes -1 and the loop never runs.
     */
    private void preloadRange(int from, int to){
        if(from < 0) {
            from = 0;
        }
        if(to >= chapters.size())
            to = chapters.size() - 1;
        List<BookChapter> uncachedChapters = new ArrayList<>();
        for(int i = from ; i <= to ; i++) {
            BookChapter chapter = chapters.get(i);
            if(!isChapterCached(chapter)){
                uncachedChapters.add(chapter);
            }
        }
        // Only chapters missing from the cache are requested, all in a single call.
        if(!uncachedChapters.isEmpty() && listener != null) {
            listener.requestChapters(uncachedChapters);
        }
    }
    private void preloadAround() {
        if (listener == null) {
            return;
        }
        // The window is the current index ±1. Example: index 5 of 10 gives 4..6, and at index 9
        // next is clamped back to 9. A neighbour with an empty URL is replaced by the current
        // index, which shrinks the window on that side.
        int next = chapterIndex;
        if(next < chapters.size()) {
            next = chapterIndex+1;
            if(next >= chapters.size())
                next = chapters.size() - 1;
            if(TextUtils.isEmpty(chapters.get(next).getUrl())) {
                next = chapterIndex;
            }
        }
        int previous = chapterIndex;
        if(previous != 0) {
            previous = chapterIndex - 1;
            if(previous < 0) previous = 0;
            if(TextUtils.isEmpty(chapters.get(previous).getUrl())){
                previous = chapterIndex;
            }
        }
        preloadRange(previous, next);
    }
    private void preloadNext(){
        if (listener == null) {
            return;
        }
        // Covers only the single following chapter. On the last chapter nothing is requested.
        int from = chapterIndex+1;
        if(from >= chapters.size())
            return;
        int to = from;
        if(to > chapters.size()) { to = chapters.size() - 1; }
        preloadRange(from, to);
    }
    @Override
    protected boolean isChapterCached(BookChapter chapter) {
        if(bookInfo == null) {
            return false;
        }
        // Cache presence is looked up by book id and chapter title.
        return ChapterCache.exists(bookInfo.getBid(), chapter.getTitle());
    }
    @Override
    boolean loadCurrentChapter() {
        // Preloading runs after the base load whatever its result, so neighbours are still
        // requested when the current chapter failed.
        boolean success = super.loadCurrentChapter();
        if(viewStatus == 1) {
            preloadAround();
        }
        return success;
    }
    @Override
    boolean loadNextChapter() {
        boolean success = super.loadNextChapter();
        if(viewStatus == 2) {
            preloadNext();
        }
        else if(viewStatus == 1) {
            preloadAround();
        }
        return success;
    }
    @Override
    boolean loadPrevChapter() {
        boolean success = super.loadPrevChapter();
        if(viewStatus == 2) {
            preloadPrevious();
        }
        else if(viewStatus == 1) {
            preloadAround();
        }
        return success;
    }
    @Override
    public void prepareLoader() {
        // ready gates the shelf update in saveReadingRecord.
        ready = true;
        if(listener != null) {
            listener.onChaptersReady(chapters);
        }
        // If the position is not yet restored and the current chapter has no URL, the chapter is
        // requested through ChapterReadHelper and restoring the position is skipped. An
        // out-of-range chapterIndex skips this check and restores directly.
        if (!isRestored()) {
            if(chapterIndex < chapters.size()) {
                BookChapter chapter = chapters.get(chapterIndex);
                if(TextUtils.isEmpty(chapter.getUrl())) {
                    // The context is held only weakly, so this request does not keep it alive.
                    ChapterReadHelper.Companion.requestChapter(new WeakReference<>(context), bookInfo, chapter);
                    return;
                }
            }
            restoreReadingPosition();
        }
    }
    @Override
    public void saveReadingRecord() {
        super.saveReadingRecord();
        // Last-read time and the shelf update are written only once prepareLoader has set ready.
        // Saves made earlier keep only the base record.
        if(bookInfo != null && ready) {
            bookInfo.setLastRead(TimeUtils.getNowString());
            BookShelfDataRepo.getInstance().setBookIsReadUpdate(bookInfo);
        }
    }

    @Override
    protected BufferedReader openChapterReader(BookChapter chapter) throws Exception {
        if(bookInfo == null) {
            return null;
        }
        FileReader fileReader;
        // The path is CACHE_DIR + book id + separator + title + ".ry". For example, book 42 with
        // title "Ch1" gives CACHE_DIR + "42/Ch1.ry" where the separator is "/".
        File file = new File(PrefKeys.CACHE_DIR + bookInfo.getBid() + File.separator + chapter.getTitle() + ".ry");
        if(file.exists()) {
            fileReader = new FileReader(file);
        }
        else {
            // A missing file, like a missing bookInfo, yields null rather than an exception. A
            // returned reader is left open for the caller to close.
            return null;
        }
        return new BufferedReader(fileReader);
    }
}
