/*
 * Holds a like count with an id and liked flag.
 */
package com.galnolix.reader.data.bean

class NoteLike() {
    var likeCount: Int = 0
    var id: Int? = 0
    var liked: Boolean? = false
}
