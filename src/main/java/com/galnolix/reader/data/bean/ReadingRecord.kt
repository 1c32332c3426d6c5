/*
 * A DBFlow model holding a reading position: book, chapter, chapter position and element range.
 */
package com.galnolix.reader.data.bean

import com.raizlabs.android.dbflow.structure.BaseModel

open class ReadingRecord : BaseModel() {

    var bookId: String = ""
    var chapterId: String = ""
    var chapterPos: Int = 0
    var startElement: Int = 0
    var endElement: Int = 0
}
