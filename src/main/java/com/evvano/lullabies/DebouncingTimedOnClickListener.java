/*
 * Lets a subclass's click action run at most once per delay window, shared by every instance: the
 * first click clears a static flag, schedules a runnable that restores it after the delay (500 ms
 * by default), then calls doClick; clicks arriving before then are dropped.
 */
package com.evvano.lullabies;

import android.view.View;

public abstract class DebouncingTimedOnClickListener implements View.OnClickListener {
    /**
     * Static, so one click on any debounced view blocks all of them until the pending re-enable
     * runs.
     */
    static boolean enabled = true;
    private long delayMillis;
    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    public DebouncingTimedOnClickListener() {
        delayMillis = 500L;
    }

    public DebouncingTimedOnClickListener(long delayMillis) {
        this.delayMillis = delayMillis;
    }



    @Override
    public final void onClick(View v) {
        if (enabled) {
            // Cleared before doClick so that clicks made during or after doClick are ignored until
            // the delay ends.
            enabled = false;
            // View : Any View will do, as we have access to the runnable from anywhere.
            v.postDelayed(ENABLE_AGAIN, delayMillis);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
