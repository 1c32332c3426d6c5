/*
 * Checks PreferencesUtil's typed get and put on the Robolectric application. The default's type
 * picks the read, a missing key gives the default, and storing null removes the value.
 */
package com.galnolix.common.util;

import static org.junit.Assert.assertEquals;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    @Before
    public void setUp() {
        // Abase is initialised with the application before each test, ahead of any PreferencesUtil
        // call.
        Abase.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void absentKeyGivesTheDefault() {
        assertEquals(true, PreferencesUtil.get("key_show_new", true));
        assertEquals(2, (int) PreferencesUtil.get("channel", 2));
    }

    @Test
    public void storedValuesReadBackByType() {
        // Three types are stored under three keys, and each is read back with a default that
        // differs from the stored value, so a lost write would show.
        PreferencesUtil.put("channel", 4);
        PreferencesUtil.put("first_enter", false);
        PreferencesUtil.put("KEY_ACCESS_TOKEN", "abc");
        assertEquals(4, (int) PreferencesUtil.get("channel", 2));
        assertEquals(false, PreferencesUtil.get("first_enter", true));
        assertEquals("abc", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
    }

    @Test
    public void nullRemovesTheValue() {
        PreferencesUtil.put("KEY_ACCESS_TOKEN", "abc");
        PreferencesUtil.put("KEY_ACCESS_TOKEN", null);
        assertEquals("", PreferencesUtil.get("KEY_ACCESS_TOKEN", ""));
    }
}
