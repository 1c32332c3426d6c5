/*
 * Maps a book id and chapter title to one file under PrefKeys.CACHE_DIR, so exists and
 * writeChapter always agree on the path. ChapterPayUtils counts an existing file as a bought
 * chapter.
 */
package reader.storage.chapter.cache;

import com.galnolix.sugeng.utils.PrefKeys;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import lib.reader.core.util.StreamUtils;

/** Downloaded chapter text, one file per chapter: CACHE_DIR/bid/title.ry, the path the reader opens. */
public class ChapterCache {
    private static File file(String bid, String title) {
        return new File(PrefKeys.CACHE_DIR + bid + File.separator + title + ".ry");
    }

    public static boolean exists(String bid, String title) {
        return file(bid, title).exists();
    }

    public static void writeChapter(String bid, String title, String content) {
        File file = file(bid, title);
        // Creates the book's folder on the first write; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        Writer writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write removes the partial file, so exists does not report a cut-short
            // chapter.
            file.delete();
        } finally {
            StreamUtils.close(writer);
        }
    }
}
