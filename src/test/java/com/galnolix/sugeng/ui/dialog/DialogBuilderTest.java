/*
 * Checks that a DialogBuilder built in onCreate puts a Toolbar title bar on the activity. The bar
 * must survive a later setContentView, and its navigation button must finish the activity. findBar
 * walks the decor view depth first and returns the first Toolbar it meets.
 */
package com.galnolix.sugeng.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    public static class TitledActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so the app's AppCompat theme is in place
            // when the builder and views are created.
            setTheme(com.galnolix.sugeng.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // The builder runs before setContentView; that order is what the test checks, since
            // the bar must still exist after the content is replaced.
            new DialogBuilder.Builder(this).setTitle("充值").build();
            setContentView(new TextView(this));
        }
    }

    /**
     * Returns null when no Toolbar is anywhere under the view.
     */
    private static Toolbar findBar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar bar = findBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    @Test
    public void titleBarStaysAfterSetContentViewAndGoesBack() {
        // setup drives the activity through create, start and resume before it is inspected.
        TitledActivity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        Toolbar bar = findBar(activity.getWindow().getDecorView());
        assertNotNull(bar);
        assertEquals("充值", bar.getTitle());

        View back = null;
        // The navigation button is taken to be the toolbar's ImageButton child; if there are
        // several, the last one found is kept.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) {
                back = bar.getChildAt(i);
            }
        }
        // back stays null if the toolbar has no ImageButton child, and this call then throws and
        // fails the test.
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
