/*
 * Opens the bug report screen with three values of its "type" extra. For each, it checks which
 * page sits in the push container and whether back then finishes the screen.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bugtags.library.BugtagsActivity;
import com.bugtags.library.obfuscated.dk;
import com.bugtags.library.obfuscated.dm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bug report screen shows the page its type asks for and closes when its stack empties. */
@RunWith(RobolectricTestRunner.class)
public class BugtagsTest {

    /**
     * Goes through the shared helper, so the screen is created, started and resumed with the type
     * extra already in its intent.
     */
    private BugtagsActivity open(int type) {
        return App.open(new Intent(RuntimeEnvironment.getApplication(), BugtagsActivity.class).putExtra("type", type));
    }

    private static Fragment top(BugtagsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(io.bugtags.ui.R.id.pushContainer);
    }

    @Test
    public void opensItsPageByTypeAndFinishesWhenStackEmpties() {
        BugtagsActivity report = open(100);
        assertTrue(top(report) instanceof dm);
        report.onBackPressed();
        assertTrue(report.isFinishing());

        BugtagsActivity page = open(300);
        assertTrue(top(page) instanceof dk);
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // With type 200 the container stays empty and the screen does not finish, unlike with 100
        // and 300.
        BugtagsActivity other = open(200);
        assertNull(top(other));
        assertFalse(other.isFinishing());
    }
}
