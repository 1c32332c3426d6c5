package com.galnolix.sugeng.event

import com.galnolix.sugeng.model.bean.BookChapter

/**
 * A chapter bought (or null: its address could not be had), for the reader to open.
 */
class BookChapterEvent(val chapter: BookChapter?)
