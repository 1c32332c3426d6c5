package com.galnolix.reader.data.bean

/**
 * One drawn character with its hit box on the page and its offset in the chapter.
 */
data class CharElement(val content: Char, val xStart: Int, val yStart: Int, val xEnd: Int, val yEnd: Int, val startEle: Int)
