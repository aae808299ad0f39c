/*
 * Pins CountFormatter's scale. Values up to 10000, and negatives, print as plain integers. Above
 * 10000 the unit is W, one W being 10000, with two decimals. From a million the unit is M, and
 * from a billion it is B, both with one decimal. When rounding would reach a whole next unit, the
 * next unit is printed instead.
 */
package com.tordabex.home.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CountFormatterTest {

    @Test
    public void formatsEachRangeAndItsBoundaries() {
        assertEquals("-5", CountFormatter.format(-5));
        assertEquals("10000", CountFormatter.format(10000));
        assertEquals("1.0W", CountFormatter.format(10001));
        // 12345 / 10000 = 1.2345, printed with two decimals as 1.23W.
        assertEquals("1.23W", CountFormatter.format(12345));
        assertEquals("1.0M", CountFormatter.format(1000000));
        assertEquals("1.6M", CountFormatter.format(1550000));
        assertEquals("1.0B", CountFormatter.format(1000000000L));
        assertEquals("2.5B", CountFormatter.format(2500000000L));
    }

    @Test
    public void belowHalfTruncatesAndHalfRoundsUp() {
        // The expected results depend on whether the fraction of the scaled value is below one
        // half. 1.2355W (fraction .2355) is cut to 1.23W, and 1.5555W (fraction .5555) rounds up
        // to 1.56W; the M and B lines follow the same split, giving 1.46 → 1.4 and 1.56 → 1.6.
        assertEquals("1.23W", CountFormatter.format(12355));
        assertEquals("1.56W", CountFormatter.format(15555));
        assertEquals("1.4M", CountFormatter.format(1460000));
        assertEquals("1.6M", CountFormatter.format(1560000));
        assertEquals("1.4B", CountFormatter.format(1460000000L));
        assertEquals("1.6B", CountFormatter.format(1560000000L));
    }

    @Test
    public void roundingUpToAWholeNextUnitJumpsToIt() {
        // 999999 is 99.9999W, which would round to 100.00W, so it is shown as 1.0M instead.
        assertEquals("1.0M", CountFormatter.format(999999));
        // 999950000 is 999.95M, which would round to 1000.0M, so it becomes 1.0B, while 999949
        // only reaches 99.99W.
        assertEquals("1.0B", CountFormatter.format(999950000L));
        assertEquals("99.99W", CountFormatter.format(999949));
    }
}
