/*
 * Checks that the mode dialog reports 0 for cancel and 1 and 2 for the two options, and that it
 * closes after each click. A new dialog is built for each button because every click dismisses the
 * one showing.
 */
package com.pridatra.npc.makeflv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.pridatra.npc.makeflv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModeChooseDialogTest {

    /**
     * A plain Activity is enough to host the dialog.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachButtonClosesTheDialogWithItsCode() {
        List<Integer> codes = new ArrayList<>();
        for (int id : new int[]{R.id.btnCancel, R.id.tvOption1, R.id.tvOption2}) {
            ModeChooseDialog dialog = new ModeChooseDialog(activity);
            // Every code the dialog hands its listener is added to the shared list, in click
            // order.
            dialog.setListener(codes::add);
            dialog.show();
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        // The codes come back in the same order as the button ids, so cancel maps to 0 and the
        // options to 1 and 2.
        assertEquals(List.of(0, 1, 2), codes);
    }
}
