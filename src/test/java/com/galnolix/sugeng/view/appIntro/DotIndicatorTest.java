/*
 * Builds a DotIndicator's view under Robolectric, asks for three dots without giving it any
 * colours, and checks that none of the dot images carries a colour filter.
 */
package com.galnolix.sugeng.view.appIntro;

import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DotIndicatorTest {
    @Test
    public void dotsWithoutColorsAreNotTinted() {
        DotIndicator indicator = new DotIndicator();
        // createView comes before createDots because the dots are read back as children 0 to 2 of
        // the group it returns.
        ViewGroup dots = (ViewGroup) indicator.createView(RuntimeEnvironment.getApplication());
        indicator.createDots(3);
        for (int i = 0; i < 3; i++) {
            assertNull(((ImageView) dots.getChildAt(i)).getDrawable().getColorFilter());
        }
    }
}
