/*
 * Stand-in for the Samsung Health Data SDK's connection error, handed to
 * HealthDataStore.ConnectionListener#onConnectionFailed.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConnectionErrorResult {
}
