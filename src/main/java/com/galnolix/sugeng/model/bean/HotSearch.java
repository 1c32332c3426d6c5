/*
 * Wraps the list of hot search terms; getHot returns null when the parsed data has no such list.
 */
package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * @description 热门搜索词
 */
public class HotSearch {

    private List<String> hot;

    public List<String> getHot() {
        return hot;
    }
}
