/*
 * Holds fields only; the nested book and the recommendations are BookInfo objects, so they bring
 * that class's parcel and database behaviour with them.
 */
package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * @description 图书详情: the book with its counts, first comments and recommendations
 */
public class BookDetail {

    public BookInfo book;
    public String latestChapterTip;
    public String copyright_statement;
    public int wordCount;
    public int pvCount;
    public int favCount;
    public int commentsTotal;
    public List<CommentItem> comments;
    public List<BookInfo> recommends;
}
