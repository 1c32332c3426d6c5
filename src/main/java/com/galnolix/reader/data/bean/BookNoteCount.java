/*
 * Plain holder pairing a paraghIndex with its noteCount, both public ints.
 */
package com.galnolix.reader.data.bean;

public class BookNoteCount {
    public int paraghIndex;
    public int noteCount;
}
