/*
 * Checks that InputFilterMinMax returns null to keep a keystroke whose resulting number lies
 * between the bounds, and "" to drop one that gives 301, 0 or a non-number.
 */
package com.talsatra.remfitactive.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFilterMinMaxTest {

    private static CharSequence type(InputFilterMinMax filter, String before, String typed) {
        // Types at the end of the existing text: the replaced span is empty and sits after it, so
        // "12" plus "0" is checked as 120.
        return filter.filter(typed, 0, typed.length(), new SpannedString(before), before.length(), before.length());
    }

    @Test
    public void keepsNumbersInRangeWhicheverOrderTheBoundsCome() {
        assertNull(type(new InputFilterMinMax(1, 300), "12", "0"));
        assertNull(type(new InputFilterMinMax("300", "1"), "30", "0"));
        assertEquals("", type(new InputFilterMinMax(1, 300), "30", "1"));
        assertEquals("", type(new InputFilterMinMax(1, 300), "", "0"));
        assertEquals("", type(new InputFilterMinMax(1, 300), "1", "x"));
    }
}
