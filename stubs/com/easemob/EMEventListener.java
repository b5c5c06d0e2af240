// Stand-in for the Easemob chat SDK: receives the in-process chat events.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
