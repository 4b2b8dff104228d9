package com.veltavex.salk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.veltavex.salk.stub.BackendServer;

import android.support.v4.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend stand-in runs on this machine and the app points at it; helpers
 * run the main looper while replies arrive from background threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static BackendServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) server = BackendServer.start();
        server.pointApp();
    }

    /**
     * Screens of a test are never destroyed, so their receivers would stay registered with the
     * support library's one LocalBroadcastManager: each test starts and ends with a new one.
     */
    @Before
    @After
    public void freshLocalBroadcasts() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (RuntimeException ignored) {
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for the given time, letting posted and delayed work run. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Builds, creates, starts and resumes the activity the intent names, as Android would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
