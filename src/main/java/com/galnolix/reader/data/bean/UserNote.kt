/*
 * Holds one of the user's notes for a chapter. The areas field is transient, so serialization
 * leaves it out and it starts empty.
 */
package com.galnolix.reader.data.bean

import android.graphics.Rect

/**
 * The user's own note on a chapter, over the characters startElement to endElement (exclusive).
 */
class UserNote {
    var note: String? = null
    var noteId: String = ""
    var startElement: Int = 0
    var endElement: Int = 0
    /**
     * The note's underline rectangles on the page shown, worked out when the page is drawn.
     */
    @Transient
    var areas: MutableList<Rect> = ArrayList()
}
