/*
 * Builds an IndicatorLayout from an attribute set that gives only normalClr and largeSize, asks
 * for three dots, and reads each dot's colour from the circle it draws on a shadow canvas. It
 * checks that the selected dot keeps its own colour and that an unselected dot takes the set
 * colour but keeps the default small width.
 */
package com.netease.money.widgets.indicators;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;

import com.netease.money.widgets.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IndicatorLayoutTest {

    /**
     * Draws the child at index onto a fresh Canvas and returns the paint colour of the first
     * circle the shadow canvas recorded, so it assumes that child draws at least one circle.
     */
    private static int circleColour(IndicatorLayout layout, int index) {
        Canvas canvas = new Canvas();
        layout.getChildAt(index).draw(canvas);
        return shadowOf(canvas).getDrawnCircle(0).paint.getColor();
    }

    /** Three dots, the first selected, from a layout that sets the normal colour and the large size. */
    @Test
    public void theLayoutsNormalColourAndLargeSizeLeaveTheSelectedAndSmallDotsTheirOwn() {
        IndicatorLayout layout = new IndicatorLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.normalClr, "#ff0000")
                        .addAttribute(R.attr.largeSize, "100px").build());
        layout.setupView(3);
        // 0xFFFFFFFF is opaque white: the selected first dot does not take the #ff0000 given as
        // normalClr.
        assertEquals(0xFFFFFFFF, circleColour(layout, 0));
        assertEquals(0xFFFF0000, circleColour(layout, 1));
        // Setting largeSize to 100px leaves the unselected dot at DEFAULT_SMALLSIZE.
        assertEquals(IndicatorLayout.DEFAULT_SMALLSIZE, layout.getChildAt(1).getLayoutParams().width);
    }
}
