package com.dorvevo.live.mob;

import android.os.AsyncTask;

/**
 * AsyncTask whose background work is runInBackground; an exception there is logged and the task
 * ends with a null result instead of crashing the worker.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public static final String TAG = BackgroundTask.class.getSimpleName();

    @Override
    protected final Result doInBackground(Params... args) {
        try {
            return runInBackground(args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logWarn(false, TAG, "background task failed: " + e);
            return null;
        }
    }

    protected abstract Result runInBackground(Params... args);
}
