/*
 * Hosts a stack of fragments in one layout container and finishes once that stack is empty. On a
 * fresh start, the intent's "type" extra picks the first fragment. The "location_needed" extra is
 * read on every creation and passed to dc, both at creation and with each permission result.
 * Resume, pause and touch events are also forwarded to the shared instance returned by bc.aJ().
 */
package com.bugtags.library;

import android.os.Bundle;
import android.view.MotionEvent;

import com.bugtags.library.obfuscated.bc;
import com.bugtags.library.obfuscated.bq;
import com.bugtags.library.obfuscated.dc;
import com.bugtags.library.obfuscated.dk;
import com.bugtags.library.obfuscated.dm;
import com.bugtags.library.obfuscated.dr;
import com.bugtags.library.obfuscated.ds;

public class BugtagsActivity extends dr implements bq.a {

    /**
     * The request codes and result codes reuse the values 100 and 200, so they only differ by
     * whether they are used as a request or a result.
     */
    public static final int REQ_REPORT_TAG_ADD = 100;
    public static final int REQ_REPORT_TAG_EDIT = 200;
    public static final int RET_TAG_REPORT_CANCEL = 100;
    public static final int RET_TAG_REPORT_CONFIRM = 200;

    // extra location
    private boolean locationNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(io.bugtags.ui.R.layout.btg_activity);
        // Runs only on a fresh start, so a recreated activity does not push a second initial
        // fragment over its restored state.
        if(savedInstanceState == null && this.getIntent() != null) {
            // A missing extra defaults to 100. Any value other than 100 or 300 pushes nothing.
            int type = this.getIntent().getIntExtra("type", 100);
            if(type == 100) {
                this.pushFragmentToPushStack(dm.class, this.getIntent().getExtras(), false, 0);
            } else if(type == 300) {
                this.pushFragmentToPushStack(dk.class, null, false, 0);
            }
        }
        // Read even after recreation, so the flag is set again whenever the activity is rebuilt.
        if(this.getIntent() != null) {
            locationNeeded = this.getIntent().getBooleanExtra("location_needed", false);
        }
        dc.a(this, locationNeeded);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the same flag that onCreate gave to dc, together with the permission outcome.
        dc.a(locationNeeded, requestCode, permissions, grantResults);
    }

    @Override
    public void onStackEmpty(ds packet) {
        super.onStackEmpty(packet);
        // Closes the activity when the last fragment has been popped.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bc.aJ().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bc.aJ().onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Forwarded before super, so the event is seen even if a view consumes it.
        bc.aJ().onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public int getFragmentContainerId() {
        return io.bugtags.ui.R.id.pushContainer;
    }
}
