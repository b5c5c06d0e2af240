// Stand-in for the Bugtags SDK: keeps the user's latest steps (screens resumed and paused,
// touches) that a bug report would carry.
package com.bugtags.library.obfuscated;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class bc {
    private static final bc INSTANCE = new bc();
    private static final int MAX_STEPS = 50;

    private final List<String> steps = new ArrayList<String>();

    public static bc aJ() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        step("resume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        step("pause " + activity.getClass().getSimpleName());
    }

    public void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            step("touch " + activity.getClass().getSimpleName() + " " + (int) event.getX() + "," + (int) event.getY());
        }
    }

    private synchronized void step(String step) {
        steps.add(step);
        if (steps.size() > MAX_STEPS) {
            steps.remove(0);
        }
    }

    public synchronized List<String> getSteps() {
        return new ArrayList<String>(steps);
    }
}
