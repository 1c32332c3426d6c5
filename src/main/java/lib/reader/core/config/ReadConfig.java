/*
 * marginWidth starts from PageConfig.MARGIN_LEFT, but it is not final and can be reassigned.
 */
package lib.reader.core.config;

/** Pagination settings. The margin is the one the page is drawn with. */
public class ReadConfig {
    public static int marginWidth = PageConfig.MARGIN_LEFT;
}
