/*
 * A numeric code with an optional payload of type T; subscribers tell events apart by code and
 * cast data to match it.
 */
package com.galnolix.sugeng.event;

/**
 * An app event on the EventBus. Codes: 1 login, 2 logout (data: success), 11 book added to the
 * shelf (data: its bid), 12 reward or ticket given, 13 notes of a chapter changed (data: chapter
 * id), 14 coins earned.
 */
public class Event<T> {
    public int code;
    public T data;
}
