/*
 * Four public string fields and no behaviour; whoever builds it fills them directly.
 */
package com.galnolix.sugeng.model.bean;

/**
 * @description A book whose next chapters are bought automatically
 */
public class AutoBuyPrefItem {

    public String bid;
    public String title;
    public String poster;
    public String authorNameStr;
}
