package com.beldelin.flower;

/**
 * Speech helper of the host; built in a field initialiser, so it only keeps the activity.
 */
public class Xunfei {
    final MainActivity activity;

    /**
     * Only stores the reference, so the activity need not be created yet when this runs.
     */
    public Xunfei(MainActivity activity) {
        this.activity = activity;
    }
}
