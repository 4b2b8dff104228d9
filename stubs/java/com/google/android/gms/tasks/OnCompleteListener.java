/*
 * Stand-in for Google Play services' task listener (Google Play services are not served by any
 * reachable registry): told when a Task has finished.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
