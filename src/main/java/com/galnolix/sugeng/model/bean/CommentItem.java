/*
 * Plain public-field holder with no logic. children nests the same type, so it can hold a whole
 * reply tree. replies is a count kept apart from the size of children.
 */
package com.galnolix.sugeng.model.bean;

import java.util.List;

/**
 * @description 评论, with its replies in children when it is a comment's detail
 */
public class CommentItem {

    public String id;
    public User user;
    public String content;
    public int replies;
    public String createdFormated;
    public boolean isTop;
    public boolean isAuthor;
    public boolean isDelete;
    // REWARD marks a comment left with a gift
    public String commentType;
    public List<CommentItem> children;

    public static class User {
        public String name;
        public String avatar;
    }
}
