package com.galnolix.sugeng.model.bean;

/**
 * @description 分类; no field of it is read
 */
public class Category {
}
