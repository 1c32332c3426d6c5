/*
 * Read-only holder with getters only, so outside code can read but not change it. Any field absent
 * from the parsed JSON stays null.
 */
package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * @description The JSON in a bookstore item's extra: the book's description, tags, category and status
 */
public class Extra {

    private String desc;
    private String bid;
    private List<String> tags;
    private String cate;
    private String status;

    public String getDesc() {
        return desc;
    }

    public String getBid() {
        return bid;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getCate() {
        return cate;
    }

    public String getStatus() {
        return status;
    }
}
