package com.galnolix.sugeng.model.bean;

/**
 * Plain bean without Parcelable support. Fields carry no serialization annotations, so they map by
 * their own names.
 */
public class BookNote {

    public int noteOrder; // 书评排序
    public String userName; // 评论用户名 string
    public String avatar; // 评论用户头像 string
    public int reward; // 打赏金币数 int
    public String note; // 评论正文 string
    public boolean liked; // 是否对该评论点过赞 boolean
    public boolean isAuthor; // 该评论是否为作者评论 boolean
    public boolean isOwn; // 该评论是否是自己评论 boolean
    public int likeCount; // 评论点赞数 int
    public String noteId; // 评论主键id string
}
