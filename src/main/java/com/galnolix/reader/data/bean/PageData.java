/*
 * Holds one laid-out page: its text lines, how many of the leading lines belong to the chapter
 * title, and the paragraph and character range the page covers.
 */
package com.galnolix.reader.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One display page of a chapter, as PageLoader paginates it. startElement is inclusive and
 * endElement exclusive; both are character offsets in the chapter, the title included.
 */
public class PageData {
    public int bookIndex;
    public String title;
    public List<LineInfo> lineInfos = new ArrayList<>();
    public int titleLines;
    public int startParaghId;
    public int endParaghId;
    public int startElement;
    public int endElement;
}
