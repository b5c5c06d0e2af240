/*
 * Callback that LoadingHelper runs when its retry button is tapped with a network available.
 */
package com.lanmevan.doctor.loading;

public interface OnClickRetryListener {

    public void onClickRetry();
}
