/*
 * Checks how MediaConfig reads chooseMedia's options from a JSON object. An empty object yields
 * the defaults, and out-of-range or unknown values are bounded, replaced or dropped.
 */
package com.melvelin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.Arrays;

/** How chooseMedia's options are read: defaults, bounds and unknown values. */
public class MediaConfigTest {

    @Test
    public void missingOptionsTakeTheDefaults() {
        MediaConfig config = new MediaConfig(JSON.parseObject("{}"));
        assertEquals(9, (int) config.count);
        assertEquals(Arrays.asList("image", "video"), config.mediaType);
        assertEquals(Arrays.asList("album", "camera"), config.sourceType);
        assertEquals(Arrays.asList("original", "compressed"), config.sizeType);
        assertEquals(30, (int) config.maxDuration);
        assertEquals(3, (int) config.minDuration);
        assertEquals("back", config.camera);
        assertFalse(config.editor);
    }

    @Test
    public void valuesAreBoundedAndUnknownOnesDropped() {
        MediaConfig config = new MediaConfig(JSON.parseObject("{\"count\":25,\"mediaType\":[\"image\",\"mix\"],"
                + "\"sourceType\":[\"camera\",\"gallery\"],\"sizeType\":[\"tiny\"],\"maxDuration\":90,\"camera\":\"front\",\"editor\":true}"));
        // A count above the maximum is lowered to 20, and further down a maxDuration of 90 is
        // lowered to 60.
        assertEquals(20, (int) config.count);
        // A list holding "mix" comes out as image and video.
        assertEquals(Arrays.asList("image", "video"), config.mediaType);
        // The unknown source "gallery" is dropped and the known one kept.
        assertEquals(Arrays.asList("camera"), config.sourceType);
        // A list of only unknown size types ends up empty rather than falling back to the
        // defaults.
        assertTrue(config.sizeType.isEmpty());
        assertEquals(60, (int) config.maxDuration);
        assertEquals("front", config.camera);
        assertTrue(config.editor);

        config = new MediaConfig(JSON.parseObject("{\"count\":0,\"maxDuration\":3,\"camera\":\"side\"}"));
        // A count of 0 falls back to the default 9, not to a bound. A maxDuration of 3 is raised
        // to 10, and an unknown camera reverts to "back".
        assertEquals(9, (int) config.count);
        assertEquals(10, (int) config.maxDuration);
        assertEquals("back", config.camera);
    }
}
