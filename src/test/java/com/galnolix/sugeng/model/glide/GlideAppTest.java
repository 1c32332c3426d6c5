/*
 * Checks that GlideApp hands out requests for the application and that the app module has added a
 * File to BitmapFactory.Options path to Glide's registry.
 */
package com.galnolix.sugeng.model.glide;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void glideRunsTheAppModuleAndHandsOutGlideRequests() {
        // GlideApp casts what Glide builds to GlideRequests.
        GlideApp.with(RuntimeEnvironment.getApplication());

        // This asks which resource classes can be decoded from a File and transcoded to
        // BitmapFactory.Options. The list contains Options only if a matching decoder was
        // registered.
        assertTrue(GlideApp.get(RuntimeEnvironment.getApplication()).getRegistry()
                .getRegisteredResourceClasses(File.class, BitmapFactory.Options.class, BitmapFactory.Options.class)
                .contains(BitmapFactory.Options.class));
    }
}
