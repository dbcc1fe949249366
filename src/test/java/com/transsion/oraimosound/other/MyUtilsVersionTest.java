/*
 * Pins how checkVersionName compares a current version name with a candidate, answering true only
 * when the candidate is newer.
 */
package com.transsion.oraimosound.other;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUtilsVersionTest {

    @Test
    public void aVersionIsNewerWhenTheFirstOfItsThreeNumbersThatDiffersIsHigher() {
        // The first argument is the current version, the second the one checked as newer.
        assertTrue(MyUtils.checkVersionName("1.0.0", "1.0.1"));
        assertTrue(MyUtils.checkVersionName("1.0.9", "1.1.0"));
        assertTrue(MyUtils.checkVersionName("1.9.9", "2.0.0"));
        // numbers, not text
        assertTrue(MyUtils.checkVersionName("1.0.9", "1.0.10"));
        // Compared as numbers: 10 beats 9 even though "10" sorts before "9" as text.
        assertFalse(MyUtils.checkVersionName("1.0.10", "1.0.9"));
        // a v or V in front is dropped
        assertTrue(MyUtils.checkVersionName("v1.0.0", "V1.2.0"));
        // Once the v is dropped both read 1.2.0, and equal is not newer.
        assertFalse(MyUtils.checkVersionName("1.2.0", "v1.2.0"));
        // An older candidate is not newer.
        assertFalse(MyUtils.checkVersionName("2.0.0", "1.9.9"));
        // names that are not three numbers are never newer
        assertFalse(MyUtils.checkVersionName("", "1.0.0"));
        assertFalse(MyUtils.checkVersionName("1.0", "1.1"));
        // Two-part names stay not newer even when a part is higher.
        assertFalse(MyUtils.checkVersionName("10.10", "10.11"));
        assertFalse(MyUtils.checkVersionName("1.0.0", "1.1.x"));
    }
}
