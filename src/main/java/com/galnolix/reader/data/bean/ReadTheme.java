/*
 * Builds four fixed themes once as private constants and hands them out through the THEME_
 * getters, or by stored name through forName. Each theme bundles its text and background colours,
 * a tint for note badges and underlines, and an optional asset path for a background picture.
 */
package com.galnolix.reader.data.bean;

/**
 * A reading theme: text and background colours, the tint of the note badges and own-note
 * underlines, and for the paper themes a background image in the assets. The four themes are
 * shared instances, so they can be compared by identity.
 */
public class ReadTheme {
    private static final ReadTheme YELLOW = new ReadTheme("yellow", 0xFF3A3227, 0xFFCEC29C, 0xFFB2832F, 0xFF6EA0F0, "theme/yellow.png");
    private static final ReadTheme BROWN = new ReadTheme("brown", 0xFFEFE3D0, 0xFF7E6046, 0xFFF0C070, 0xFFF0C070, "theme/brown.png");
    private static final ReadTheme BLUE = new ReadTheme("blue", 0xFF22313A, 0xFFCFE2EC, 0xFF3F7FBF, 0xFF3F7FBF, "theme/blue.png");
    private static final ReadTheme NIGHT = new ReadTheme("night", 0xFF8A8A8A, 0xFF1C1C1E, 0xFF5A6E8C, 0xFF5A6E8C, null);

    private final String name;
    private final int fontColor;
    private final int bgColor;
    private final int starFilterColor;
    private final int underlineColor;
    private final String bitmapSrc;

    /**
     * Private, so the four constants are the only themes that can exist, which is what makes
     * identity comparison hold.
     */
    private ReadTheme(String name, int fontColor, int bgColor, int starFilterColor, int underlineColor, String bitmapSrc) {
        this.name = name;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
        this.starFilterColor = starFilterColor;
        this.underlineColor = underlineColor;
        this.bitmapSrc = bitmapSrc;
    }

    public static ReadTheme THEME_YELLOW() {
        return YELLOW;
    }

    public static ReadTheme THEME_BROWN() {
        return BROWN;
    }

    public static ReadTheme THEME_BLUE() {
        return BLUE;
    }

    public static ReadTheme THEME_NIGHT() {
        return NIGHT;
    }

    /** The theme stored under this name, or null. */
    public static ReadTheme forName(String name) {
        // Walks the four constants in order and calls equals on each theme's non-null name, so a
        // null or unknown name matches none and the method returns null.
        for (ReadTheme theme : new ReadTheme[]{YELLOW, BROWN, BLUE, NIGHT}) {
            if (theme.name.equals(name)) {
                return theme;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getStarFilterColor() {
        return starFilterColor;
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public String getBitmapSrc() {
        return bitmapSrc;
    }

    /**
     * False only for NIGHT, the one theme built with a null path.
     */
    public boolean isBitmapBgTheme() {
        return bitmapSrc != null;
    }
}
