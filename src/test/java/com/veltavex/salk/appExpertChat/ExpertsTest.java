/*
 * Robolectric tests drive the expert-chat screens for a user registered with the base class's
 * server. Premium status is set through MySharedPreferences before MainExpertActivity opens,
 * because the tests check that it decides whether experts are fetched and whether the
 * swipe-refresh list is shown. The premium flow goes from a list card, to the chat thread started
 * for result, to its menu, to the profile screen. Each screen is opened from the intent the
 * previous one launched, so extras travel exactly as the app sends them. Two helpers read a card's
 * text and count the rows in ExpertUserListTlb, so the assertions cover both the screen and the
 * local database.
 */
package com.veltavex.salk.appExpertChat;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.pushNotification.SignedInUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The experts a premium user can chat with (MethodSyncExpertUser) and an expert's profile. */
public class ExpertsTest extends JobTest {

    @Test
    public void premiumUserSeesTheExpertsAndTheirProfiles() throws Exception {
        SignedInUser.register(server);
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setIsPremiumPlanActive(true);
        MainExpertActivity act = open(MainExpertActivity.class, new Intent());
        RecyclerView list = act.findViewById(R.id.linMainPanel);
        // Both the adapter count and the laid-out child count must reach 2, because getChildAt(0)
        // below needs a row that is actually laid out, not just adapter data.
        idleUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View card = list.getChildAt(0);
        assertEquals("Nisha Menon", text(card, R.id.txtTitle));
        assertEquals("MSc Nutrition", text(card, R.id.txtSubTitle0));
        assertEquals("Dietician", text(card, R.id.txtSubTitle1));
        assertEquals(View.VISIBLE, act.findViewById(R.id.swipeRefreshLayout).getVisibility());

        card.findViewById(0).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(DetailsExpertMsgActivity.class.getName(), chat.intent.getComponent().getClassName());
        // The chat thread must be started for result with request code 200, and it must carry the
        // expert's ID as the string extra "expertID".
        assertEquals(200, chat.requestCode);
        assertEquals("101", chat.intent.getStringExtra("expertID"));

        DetailsExpertMsgActivity thread = open(DetailsExpertMsgActivity.class, chat.intent);
        shadowOf(thread).clickMenuItem(R.id.action_expert_profile);
        ExpertProfileDetailAct profile = open(ExpertProfileDetailAct.class, nextStarted());
        assertEquals("Nisha Menon", ((TextView) profile.findViewById(R.id.txtExpertName)).getText().toString());
        assertEquals("Dietician with ten years of practice.", ((TextView) profile.findViewById(R.id.txtAbout)).getText().toString());
        assertEquals("Dietician", ((TextView) profile.findViewById(R.id.txtSpecialist)).getText().toString());
    }

    /** The expert list is premium only: without the plan nothing is fetched and the list stays empty. */
    @Test
    public void nonPremiumUserGetsNoExperts() throws Exception {
        SignedInUser.register(server);
        MainExpertActivity act = open(MainExpertActivity.class, new Intent());
        // No success state exists to wait for, so a fixed 500 ms lets any fetch run before the
        // test checks that nothing was stored.
        idleFor(500);
        assertEquals(0, expertRows());
        assertEquals(View.GONE, act.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    /** Pulling the list of experts synced earlier down while offline says there is no connection. */
    @Test
    public void offlinePullToRefreshSaysNoInternet() throws Exception {
        SignedInUser.register(server);
        new MySharedPreferences(RuntimeEnvironment.getApplication()).setIsPremiumPlanActive(true);
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        // One expert row is seeded straight into the database, so the list has earlier-synced
        // content without any server call.
        db.openDatabase(true);
        db.InsertExpertUserList("102", "Vikram Das", "BPT", "Coach", "Fitness", "1", "+919800000102");
        db.closeDatabase();
        // A null active network makes the app see no connection, and it is set before the activity
        // opens.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainExpertActivity act = open(MainExpertActivity.class, new Intent());
        View pull = act.findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // The drag is synthesised at x 100 from y 10, through 200 and 600, and released at 600,
        // all stamped with the same time t. It is fed directly to the SwipeRefreshLayout so that
        // the refresh gesture fires.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600},
                {MotionEvent.ACTION_UP, 600}})
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        assertEquals(act.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        // The seeded row must still be there after the refused refresh.
        assertEquals(1, expertRows());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Counts every row in ExpertUserListTlb through a fresh DBOperation, closing the cursor before
     * the database.
     */
    private static int expertRows() {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        android.database.Cursor c = db.getReadData("SELECT * FROM ExpertUserListTlb");
        int n = c.getCount();
        c.close();
        db.closeDatabase();
        return n;
    }
}
