/*
 * Both margins are converted once, when the class loads, with the system display metrics, and stay
 * fixed afterwards.
 */
package lib.reader.core.config;

import lib.reader.core.util.NavigationBarUtils;

/** Page margins in px: the text starts MARGIN_LEFT from the sides and MARGIN_TOP from top and bottom. */
public class PageConfig {
    public static final int MARGIN_LEFT = NavigationBarUtils.dp2px(16);
    public static final int MARGIN_TOP = NavigationBarUtils.dp2px(48);
}
