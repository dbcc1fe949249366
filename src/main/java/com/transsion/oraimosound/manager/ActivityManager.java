/*
 * Keeps a list of every activity from creation until destruction through lifecycle callbacks, so
 * finishAllActivities can close them all. init must run on the Application before activities are
 * created. Any activity created earlier is never tracked.
 */
package com.transsion.oraimosound.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities (registered by the Application).
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Eagerly created, and the private constructor keeps it the only instance.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    private ActivityManager() {
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivities() {
        // Loops over a copy, so a destroy callback removing an entry cannot disturb the iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Activities already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Order of creation is kept, and finishing goes in that order.
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The remaining callbacks are not needed for the list.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }
}
