/*
 * Adds only threading to a Single it is given: the upstream pagination runs on an io thread once
 * subscribed, and subscribers receive the page list on Android's main thread.
 */
package lib.reader.core.util;

import com.galnolix.reader.data.bean.PageData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** Runs a chapter's pagination on the io scheduler and hands the pages over on the main thread. */
public class ChapterPaginator {
    public static Single<List<PageData>> process(Single<List<PageData>> pages) {
        return pages.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
