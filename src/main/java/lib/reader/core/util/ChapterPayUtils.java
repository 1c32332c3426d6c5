/*
 * Decides whether a chapter is readable by checking the in-memory fields before the disk.
 * ChapterCache.exists runs only for a chapter that is neither free nor has a url.
 */
package lib.reader.core.util;

import android.text.TextUtils;

import com.galnolix.sugeng.model.bean.BookChapter;

import reader.storage.chapter.cache.ChapterCache;

public class ChapterPayUtils {
    /** Whether the chapter may be read now: it is free, or has been bought (it has a url or is cached). */
    public static boolean isPaid(BookChapter chapter) {
        return chapter.isFree()
                || !TextUtils.isEmpty(chapter.getUrl())
                || ChapterCache.exists(chapter.getBid(), chapter.getTitle());
    }
}
