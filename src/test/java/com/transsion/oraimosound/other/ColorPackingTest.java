package com.transsion.oraimosound.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Color;

import com.transsion.oraimosound.colorpicker.ColorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the LED screens pack colours for the earbuds (MyUtils) and store them as text (PickColorUtils). */
@RunWith(RobolectricTestRunner.class)
public class ColorPackingTest {

    @Test
    public void rgbBytesAreUnsignedAndOpaque() {
        // 0x80 is -128 as a signed byte. Masking makes it 128, giving 0xFF8000 with full alpha.
        assertEquals(0xFFFF8000, MyUtils.byte2Color(new byte[]{(byte) 0xFF, (byte) 0x80, 0x00}));
        // alpha is not sent
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0x80, 0x00}, MyUtils.color2Byte(0x40FF8000));
        assertEquals(0xFF12C8FE, MyUtils.byte2Color(MyUtils.color2Byte(0xFF12C8FE)));
        // Anything other than three bytes is refused rather than read short.
        assertThrows(IllegalArgumentException.class, () -> MyUtils.byte2Color(new byte[]{1, 2}));
    }

    @Test
    public void hueAndSaturationPackIntoThreeBytesAndNameThePresets() {
        // hue in two bytes, high first, then the saturation in percent
        assertArrayEquals(new byte[]{0x01, 0x2C, 0x64}, MyUtils.encodeColor(new int[]{300, 100}));
        for (int mode = 1; mode <= 7; mode++) {
            byte[] packed = MyUtils.getColorInfo(mode);
            // Hue bytes are masked to unsigned; the saturation byte is read as signed, which holds
            // up to 127 percent.
            int[] hs = {(packed[0] & 0xFF) << 8 | packed[1] & 0xFF, packed[2]};
            assertEquals(mode, MyUtils.getColorMode(hs));
        }
        // A mode with no preset packs as three zero bytes.
        assertArrayEquals(new byte[]{0, 0, 0}, MyUtils.getColorInfo(-1));
        // A hue and saturation that match no preset give -1.
        assertEquals(-1, MyUtils.getColorMode(new int[]{221, 62}));

        // a percentage saturation at full brightness, and back as the wheel's angle and radius
        float[] hsv = new float[3];
        Color.colorToHSV(MyUtils.getColorFromHS(202, 95), hsv);
        assertEquals(202, hsv[0], 1);
        assertEquals(0.95, hsv[1], 0.01);
        assertEquals(1, hsv[2], 0);
        ColorInfo info = MyUtils.getColorAngleAndRadius(MyUtils.getColorFromHS(120, 50), 10);
        assertEquals(120, info.getAngle(), 1);
        assertEquals(0.5, info.getSaturation(), 0.01);
        // Radius is saturation times the given maximum: 0.5 × 10 = 5.
        assertEquals(5, info.getRadius(), 0.1);
    }

    @Test
    public void coloursAreStoredAsSixHexDigits() {
        // Alpha 0x7F is dropped; digits are upper case and padded to six.
        assertEquals("#00800A", PickColorUtils.intToHexString(0x7F00800A));
        // Read back as opaque, so the alpha above is not restored.
        assertEquals(0xFF00800A, PickColorUtils.colorStr2Int("#00800A"));
        // nothing stored yet: white
        assertEquals(Color.WHITE, PickColorUtils.colorStr2Int(""));
    }
}
