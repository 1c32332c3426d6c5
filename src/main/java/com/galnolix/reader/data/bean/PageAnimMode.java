/*
 * Lists the page-turn styles, with NONE for a turn that has no animation.
 */
package com.galnolix.reader.data.bean;

/** How a page turn is animated. */
public enum PageAnimMode {
    COVER, SIMULATION, SLIDE, NONE
}
