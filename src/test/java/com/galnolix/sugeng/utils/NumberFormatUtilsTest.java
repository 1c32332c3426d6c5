/*
 * Checks formatCount. Counts below 10000 print as they are, with negatives shown as 0. Larger
 * counts are shown in 万 or 亿, floored to one decimal, and a trailing .0 is dropped.
 */
package com.galnolix.sugeng.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatUtilsTest {

    @Test
    public void countsBelowTenThousandShowAsIs() {
        assertEquals("0", NumberFormatUtils.formatCount(-3));
        assertEquals("9999", NumberFormatUtils.formatCount(9999));
    }

    @Test
    public void largerCountsFloorToOneDecimalInWanAndYi() {
        assertEquals("1万", NumberFormatUtils.formatCount(10000));
        // 19999 is 1.9999万, floored to 1.9 rather than rounded to 2.
        assertEquals("1.9万", NumberFormatUtils.formatCount(19999));
        // 123456789 is 1.23456789亿, floored to 1.2.
        assertEquals("1.2亿", NumberFormatUtils.formatCount(123456789));
    }
}
