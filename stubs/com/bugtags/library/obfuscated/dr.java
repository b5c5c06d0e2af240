// Stand-in for the Bugtags SDK: an activity showing a stack of fragments in its container. Back
// pops the top fragment; popping the last one (or popFragment on it) empties the stack.
package com.bugtags.library.obfuscated;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public abstract class dr extends FragmentActivity implements bq.a {
    private static final String ARG_REQUEST_CODE = "btg_request_code";

    /** Shows the fragment on top of the stack; no animation is played here. */
    public void pushFragmentToPushStack(Class<? extends Fragment> fragmentClass, Bundle args, boolean animated,
            int requestCode) {
        Bundle arguments = args == null ? new Bundle() : new Bundle(args);
        arguments.putInt(ARG_REQUEST_CODE, requestCode);
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), arguments);
        getSupportFragmentManager().beginTransaction().replace(getFragmentContainerId(), fragment)
                .addToBackStack(fragmentClass.getName()).commit();
    }

    /** Takes the top fragment off the stack with its result. */
    public void popFragment(int resultCode, Bundle data) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
            return;
        }
        Fragment top = manager.findFragmentById(getFragmentContainerId());
        int requestCode = top == null ? 0 : top.getArguments().getInt(ARG_REQUEST_CODE);
        onStackEmpty(new ds(requestCode, resultCode, data));
    }

    @Override
    public void onBackPressed() {
        popFragment(Activity.RESULT_CANCELED, null);
    }

    public void onStackEmpty(ds packet) {
    }
}
