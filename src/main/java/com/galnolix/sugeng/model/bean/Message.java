/*
 * Plain public-field holder with no logic. bid and parentId let a screen find the book and the
 * comment, and every field stays null when absent.
 */
package com.galnolix.sugeng.model.bean;

/**
 * @description 消息: a reply to one of the user's comments
 */
public class Message {

    public String bookName;
    public String bid;
    // the id of the comment replied to
    public String parentId;
    public String content;
    public String replyContent;
    public String userName;
    public String avatar;
    public String created;
}
