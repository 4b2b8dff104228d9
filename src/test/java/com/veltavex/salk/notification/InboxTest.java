/*
 * Checks the in-app inbox against rows written straight into the notification table through
 * DBOperation, the way the push handlers store them. Each test seeds its rows with store() before
 * opening MainNotificationActivity, so the list loads them at start. The first test clicks the
 * newest row, opens NotificationDetailsAct with the exact intent the inbox started, and then hands
 * the inbox that screen's result so it redraws. readFlag and a direct SELECT read the table back
 * to confirm the read flag and the clearing.
 */
package com.veltavex.salk.notification;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.dbmanagment.DBOperation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The in-app inbox lists the messages newest first, opens one (marking it read) and clears all. */
public class InboxTest extends JobTest {

    @Test
    public void listsNewestFirstAndReadingMarksRead() throws Exception {
        store("1", "Older news", "Old", "1700000000000", "");
        // Its time is 600000 ms (ten minutes) after the first row's, so it must come first in the
        // list.
        store("2", "Your plan is active", "Plan allotted", "1700000600000", "");
        MainNotificationActivity inbox = open(MainNotificationActivity.class, new Intent());
        ListView list = inbox.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Plan allotted", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        // An unread row is drawn with the white_pressed background.
        assertEquals(color(R.color.white_pressed), ((ColorDrawable) first.findViewById(R.id.cv).getBackground()).getColor());

        // Position 0 holds message "2", so the started intent must carry that msgID.
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(inbox).getNextStartedActivityForResult().intent;
        assertEquals("2", details.getStringExtra("msgID"));
        // Robolectric only records the started activity, so the details screen is built here from
        // that same intent.
        NotificationDetailsAct act = open(NotificationDetailsAct.class, details);
        assertEquals("Your plan is active", ((TextView) act.findViewById(R.id.txtSubTitle)).getText().toString());
        assertEquals("Plan allotted", ((TextView) act.findViewById(R.id.txtTitle)).getText().toString());
        // Only the opened message changes to read ("1"); the other stays "0".
        assertEquals("1", readFlag("2"));
        assertEquals("0", readFlag("1"));

        // After this result the first row is expected to have the plain white background of a read
        // message.
        shadowOf(inbox).receiveResult(details, Activity.RESULT_CANCELED, null);
        View reloaded = list.getAdapter().getView(0, null, list);
        assertEquals(color(android.R.color.white), ((ColorDrawable) reloaded.findViewById(R.id.cv).getBackground()).getColor());
    }

    /** An offer's picture is fetched from the server's promo images and kept on the device. */
    @Test
    public void offerPictureIsDownloaded() throws Exception {
        // This row has an image name, unlike the others, so the details screen should show the
        // picture card.
        store("3", "Use WELCOME10", "Promo code offer Welcome offer", "1700000000000", "welcome.png");
        NotificationDetailsAct act = open(NotificationDetailsAct.class, new Intent().putExtra("msgID", "3"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.cardImage).getVisibility());
        File kept = new File(Environment.getExternalStorageDirectory(), act.getString(R.string.mainFolderName)
                + "/" + act.getString(R.string.folderPromocode) + "/welcome.png");
        // Polls until the saved file has bytes and the ImageView holds a drawable.
        idleUntil(() -> kept.length() > 0 && ((ImageView) act.findViewById(R.id.imgPhoto)).getDrawable() != null);
    }

    @Test
    public void clearAllEmptiesTheInbox() throws Exception {
        store("4", "Hello", "News", "1700000000000", "");
        MainNotificationActivity inbox = open(MainNotificationActivity.class, new Intent());
        shadowOf(inbox).clickMenuItem(R.id.action_clear_all);
        // Once the table is empty, the not-found panel replaces the list.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.linNotFoundPanel).getVisibility());
        assertEquals(View.GONE, inbox.findViewById(R.id.listview).getVisibility());
        DBOperation db = new DBOperation(inbox);
        db.openDatabase(false);
        Cursor c = db.getReadData("SELECT * FROM NotificationListTlb");
        assertEquals(0, c.getCount());
        c.close();
        db.closeDatabase();
    }

    /*===***helpers***===*/

    /** A message as the push handlers store it (unread). */
    private static void store(String id, String msg, String title, String time, String image) {
        // Uses the application context because no activity is open yet when rows are seeded.
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(true);
        db.InsertNotificationList(id, msg, title, time, image);
        db.closeDatabase();
    }

    private static String readFlag(String id) {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(false);
        Cursor c = db.getSQLiteDatabase().rawQuery("SELECT IsRead FROM NotificationListTlb WHERE MsgID = ?", new String[]{id});
        assertNotNull(c);
        // Assumes the row exists; with no match, getString on the empty cursor throws.
        c.moveToFirst();
        String flag = c.getString(0);
        c.close();
        db.closeDatabase();
        return flag;
    }

    private static int color(int id) {
        // Resolves a color resource to the ARGB int that ColorDrawable.getColor returns, so the
        // two can be compared.
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }
}
