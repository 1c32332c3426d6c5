/*
 * Binds past search words with HotSearchAdapter's binding unchanged; only the type differs.
 */
package com.galnolix.sugeng.view.adapter;

import java.util.List;

/**
 * The words searched before, one cell each, shown like the hot search words.
 */
public class SearchHistoryAdapter extends HotSearchAdapter {

    public SearchHistoryAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }
}
