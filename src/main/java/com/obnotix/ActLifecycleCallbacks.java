/*
 * Holds each activity from its onActivityCreated to its onActivityDestroyed; only those two
 * callbacks touch the list, and the others do nothing. removeAllActivities finishes each held
 * activity and empties the list.
 */
package com.obnotix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, so that the crash handler can finish them all.
 */
public class ActLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> activities = new ArrayList<>();

    public void removeAllActivities() {
        // Loops over a copy, so the loop is unaffected if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared at once rather than waiting for each onActivityDestroyed.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
