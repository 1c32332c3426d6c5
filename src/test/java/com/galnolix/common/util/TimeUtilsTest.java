/*
 * Checks that TimeUtils.string2Date reads back what getNowString writes and orders two
 * server-format times one second apart. It also checks that text that is not a time, or null,
 * gives null.
 */
package com.galnolix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Date;

public class TimeUtilsTest {

    @Test
    public void nowStringParsesBackToNow() {
        Date parsed = TimeUtils.string2Date(TimeUtils.getNowString());
        assertNotNull(parsed);
        // The 2000 ms slack allows for the time between the two calls and any precision the string
        // drops.
        assertTrue(Math.abs(new Date().getTime() - parsed.getTime()) < 2000);
    }

    @Test
    public void serverTimesOrderAndBadTextIsNull() {
        assertTrue(TimeUtils.string2Date("2024-01-02 10:00:00")
                .before(TimeUtils.string2Date("2024-01-02 10:00:01")));
        assertNull(TimeUtils.string2Date("yesterday"));
        assertNull(TimeUtils.string2Date(null));
    }
}
