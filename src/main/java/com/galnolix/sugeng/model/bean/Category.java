/*
 * Plain public-field holder with no logic; id defaults to 0 and name to null when they aren't set.
 */
package com.galnolix.sugeng.model.bean;

/**
 * @description 分类: the id that the category filter sends as cid, and the name it shows
 */
public class Category {
    public int id;
    public String name;
}
