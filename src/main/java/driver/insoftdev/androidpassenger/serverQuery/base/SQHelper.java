/*
 * Starts a list of queries together and reports once, after all have answered. It passes NoErr, or
 * the error string of the first query to fail in arrival order. An empty list still reports NoErr,
 * posted to the main thread.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.os.Handler;
import android.os.Looper;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;

import java.util.List;

/** Runs several queries at once and calls back once: NoErr, or the first error met. */
public class SQHelper
{
    private final List<ServerQuery> queries;
    private final StringCallback completion;
    private int pending;
    private String error = SQError.NoErr;

    public SQHelper(List<ServerQuery> queries, StringCallback completion)
    {
        this.queries = queries;
        this.completion = completion;
    }

    public void executeAsync()
    {
        pending = queries.size();
        if (pending == 0) {
            new Handler(Looper.getMainLooper()).post(() -> { if (completion != null) completion.onComplete(SQError.NoErr); });
            return;
        }
        for (ServerQuery query : queries) {
            query.start(() -> {
                if (error.equals(SQError.NoErr) && !query.errorString.equals(SQError.NoErr)) error = query.errorString;
                // ServerQuery runs these callbacks on the main thread, so the count-down is never
                // raced, and the completion fires when the last answer lands.
                if (--pending == 0 && completion != null) completion.onComplete(error);
            });
        }
    }
}
