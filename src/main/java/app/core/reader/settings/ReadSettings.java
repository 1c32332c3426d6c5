/*
 * Keeps the reader's display and control choices in one private preferences file, behind one
 * lazily created instance. getInstance() builds the instance on first use. The constructor's
 * load() opens the file through Abase's application context, so Abase.initialize must have run
 * before that. Each getter reads one key with a fixed default, and each setter writes one key with
 * apply(), so a value set on one screen reads back at once everywhere.
 */
package app.core.reader.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnolix.common.util.Abase;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.ReadTheme;

import lib.reader.core.util.NavigationBarUtils;

/**
 * The reader's settings, kept in their own preferences file. Every getter reads the stored
 * value, so all screens see the same settings.
 */
public class ReadSettings {
    private static final String PREFS = "read_settings";
    private static final String PAGE_MODE = "page_mode";
    private static final String THEME = "theme";
    private static final String TEXT_SIZE = "text_size";
    private static final String LINE_SPACING = "line_spacing";
    private static final String NIGHT_MODE = "night_mode";
    private static final String SHOW_NOTE_MARKS = "show_note_marks";
    private static final String TIME_SELECTION = "time_selection";
    private static final String TIMEOUT = "timeout";
    private static final String FULL_SCREEN_PAGE = "full_screen_page";
    private static final String FULL_SCREEN_READ = "full_screen_read";
    private static final String VOLUME_BUTTON_PAGE = "volume_button_page";

    /**
     * Created by the first getInstance() call and then kept for the life of the process.
     */
    private static ReadSettings instance;

    private SharedPreferences prefs;

    private ReadSettings() {
        load();
    }

    /**
     * synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    /**
     * Public so the handle can be reopened; every getter and setter goes through prefs, and the
     * constructor runs this first.
     */
    public void load() {
        prefs = Abase.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public PageAnimMode getPageMode() {
        // valueOf needs the stored text to be an exact constant name; setPageMode stores
        // mode.name(), so what it writes always reads back, and COVER is used when nothing is
        // stored.
        return PageAnimMode.valueOf(prefs.getString(PAGE_MODE, PageAnimMode.COVER.name()));
    }

    public void setPageMode(PageAnimMode mode) {
        prefs.edit().putString(PAGE_MODE, mode.name()).apply();
    }

    public ReadTheme getReadTheme() {
        // A null result from forName falls back to THEME_YELLOW(), which covers the case where no
        // theme has been stored.
        ReadTheme theme = ReadTheme.forName(prefs.getString(THEME, null));
        return theme != null ? theme : ReadTheme.THEME_YELLOW();
    }

    public void setReadTheme(ReadTheme theme) {
        // Only the name is kept, so getReadTheme rebuilds the theme through ReadTheme.forName.
        prefs.edit().putString(THEME, theme.getName()).apply();
    }

    /** In sp. */
    public int getTextSize() {
        return prefs.getInt(TEXT_SIZE, 18);
    }

    public void setTextSize(int sp) {
        prefs.edit().putInt(TEXT_SIZE, sp).apply();
    }

    /** In px. */
    public int getLineSpacing() {
        // The 12 dp default goes through NavigationBarUtils.dp2px, so it is in px like the values
        // setLineSpacing stores.
        return prefs.getInt(LINE_SPACING, NavigationBarUtils.dp2px(12));
    }

    public void setLineSpacing(int px) {
        prefs.edit().putInt(LINE_SPACING, px).apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean(NIGHT_MODE, false);
    }

    public void setNightMode(boolean night) {
        prefs.edit().putBoolean(NIGHT_MODE, night).apply();
    }

    public boolean isShowNoteMarks() {
        return prefs.getBoolean(SHOW_NOTE_MARKS, true);
    }

    public void setShowNoteMarks(boolean show) {
        prefs.edit().putBoolean(SHOW_NOTE_MARKS, show).apply();
    }

    /** The label of the chosen screen-off time; never null. */
    public String getTimeSelection() {
        // Nothing here ties this label to the value getTimeout returns, so the two setters have to
        // be called together to keep them matching.
        return prefs.getString(TIME_SELECTION, "系统时间");
    }

    public void setTimeSelection(String label) {
        prefs.edit().putString(TIME_SELECTION, label).apply();
    }

    /** Screen-off time in ms: 0 keeps the system's, Integer.MAX_VALUE never turns the screen off. */
    public int getTimeout() {
        return prefs.getInt(TIMEOUT, 0);
    }

    public void setTimeout(int ms) {
        prefs.edit().putInt(TIMEOUT, ms).apply();
    }

    public boolean isFullScreenPage() {
        return prefs.getBoolean(FULL_SCREEN_PAGE, false);
    }

    public void setFullScreenPage(boolean on) {
        prefs.edit().putBoolean(FULL_SCREEN_PAGE, on).apply();
    }

    public boolean isFullScreenRead() {
        return prefs.getBoolean(FULL_SCREEN_READ, false);
    }

    public void setFullScreenRead(boolean on) {
        prefs.edit().putBoolean(FULL_SCREEN_READ, on).apply();
    }

    public boolean isVolumeButtonPage() {
        return prefs.getBoolean(VOLUME_BUTTON_PAGE, false);
    }

    public void setVolumeButtonPage(boolean on) {
        prefs.edit().putBoolean(VOLUME_BUTTON_PAGE, on).apply();
    }
}
