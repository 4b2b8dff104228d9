/*
 * Stand-in for Google Fit's history on the device: the day totals of steps, calories and
 * distance that a test or the start puts in with putDayTotals, read in buckets.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    /** Local day start (ms) to steps, kcal, metres. */
    private static final Map<Long, float[]> dayTotals = new TreeMap<>();

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** For tests and the start: the totals of the day that holds timeInDay (ms), replacing earlier ones. */
    public static synchronized void putDayTotals(long timeInDay, int steps, float calories, float distanceMetres) {
        dayTotals.put(dayStart(timeInDay), new float[]{steps, calories, distanceMetres});
    }

    /** For tests and the start: forget every day. */
    public static synchronized void clearDayTotals() {
        dayTotals.clear();
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * One bucket per span of the range, holding the totals of the days that start in it (none
     * for an empty span). Fails when the user has not let the app read Google Fit.
     */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (account == null || !GoogleSignIn.hasPermissions(account, null)) {
            return new Task<>(null, new SecurityException("Sign in to Google Fit and allow reading first"));
        }
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        long step = request.getBucketDuration(TimeUnit.MILLISECONDS);
        List<Bucket> buckets = new ArrayList<>();
        synchronized (HistoryClient.class) {
            for (long s = request.getStartTime(TimeUnit.MILLISECONDS); s < end; s += step) {
                float[] sum = null;
                for (Map.Entry<Long, float[]> e : dayTotals.entrySet()) {
                    if (e.getKey() >= s && e.getKey() < s + step) {
                        if (sum == null) {
                            sum = new float[3];
                        }
                        for (int i = 0; i < 3; i++) {
                            sum[i] += e.getValue()[i];
                        }
                    }
                }
                buckets.add(new Bucket(s, sum));
            }
        }
        return new Task<>(new DataReadResponse(buckets), null);
    }
}
