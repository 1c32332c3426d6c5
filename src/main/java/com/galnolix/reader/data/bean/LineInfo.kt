/*
 * Holds one laid-out line of text with its paragraph id, index range, drawing rectangle, character
 * elements and count of trimmed whitespace.
 */
package com.galnolix.reader.data.bean

import android.graphics.Rect

data class LineInfo(val lineStr: String, val paragphId: Int, val startIndex: Int, val endIndex: Int) {

    var areaRect: Rect = Rect() //行绘制占位矩形
    val content: MutableList<CharElement> = mutableListOf()
    var whiteSpaceOffset: Int = 0

    init {
        val trimed = lineStr.trim()
        // For "  ab " trim leaves "ab", so the offset is 5 - 2 = 3.
        whiteSpaceOffset = lineStr.length - trimed.length
    }

    companion object {
        /**
         * Copies the fields and a new Rect; content elements are not copied.
         */
        fun create(lineInfo: LineInfo): LineInfo {
            val res = LineInfo(lineInfo.lineStr, lineInfo.paragphId, lineInfo.startIndex, lineInfo.endIndex)
            res.whiteSpaceOffset = lineInfo.whiteSpaceOffset
            res.areaRect = Rect(lineInfo.areaRect)
            return res
        }
    }
}
