package com.transsion.oraimosound.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.transsion.oraimosound.other.bean.CYEqBean;
import com.transsion.oraimosound.other.db.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The rules the equalizer screens rest on: how a curve is packed for the earbuds, how custom curves are numbered. */
@RunWith(RobolectricTestRunner.class)
public class MyUtilsEqTest {

    @Test
    public void curvesTravelAsTenSignedWholeGains() {
        // cut toward zero, missing bands 0, more than ten dropped
        assertArrayEquals(new byte[]{-3, 6, -10, 10, 0, 0, 0, 0, 0, 0}, MyUtils.float2ByteArray(Arrays.asList(-3.7f, 6.9f, -10f, 10f)));
        // Null gives ten zero gains, not an error.
        assertArrayEquals(new byte[10], MyUtils.float2ByteArray(null));
        List<Float> eleven = Arrays.asList(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f, -1f);
        // The eleventh gain, -1, is dropped.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, MyUtils.float2ByteArray(eleven));
        // and what the earbuds report back: at most ten, signed
        assertEquals(Arrays.asList(-3f, 6f, -10f, 10f, 0f, 0f, 0f, 0f, 0f, 0f),
                MyUtils.byte2FloatList(new byte[]{-3, 6, -10, 10, 0, 0, 0, 0, 0, 0, 7, 7}));
    }

    @Test
    public void aNewCustomCurveTakesTheSmallestFreeNumber() {
        List<Float> curve = Arrays.asList(1f, 2f);
        CYEqBean first = MyUtils.generateCustomEqBean(curve);
        // Generating does not save. Each bean is saved before the next is made; otherwise both
        // would get 1.
        DBUtils.saveEq(first);
        CYEqBean second = MyUtils.generateCustomEqBean(curve);
        DBUtils.saveEq(second);
        assertEquals(1, first.getCustomIndex());
        assertEquals(2, second.getCustomIndex());
        // This one is not saved, so it does not hold 3.
        assertEquals(3, MyUtils.generateCustomEqBean(curve).getCustomIndex());
        DBUtils.deleteEq(first);
        // The smallest free number, not the highest plus one: with only 2 taken, 1 is given again.
        assertEquals(1, MyUtils.generateCustomEqBean(curve).getCustomIndex());
    }
}
