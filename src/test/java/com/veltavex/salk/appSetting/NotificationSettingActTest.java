/*
 * Checks that the notification switches keep their state across visits. It reaches the settings
 * screen through the settings hub's row and turns the diet and reminder switches off with touch
 * events. It checks the four preference flags, then opens a new screen from the same intent and
 * reads the switches back. The helpers find a switch by the label text of its visible list row,
 * searching that row's views depth-first.
 */
package com.veltavex.salk.appSetting;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rey.material.widget.Switch;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification switches are stored in the preferences and shown again. */
public class NotificationSettingActTest extends JobTest {

    @Test
    public void switchesOffAreStoredAndShownAgain() throws Exception {
        SettingsUser.register("+919811900001");
        SettingActivity hub = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivityTest.clickRow(hub, hub.getString(R.string.naviNotificationSetting));
        // Kept so the second screen is opened from exactly the intent the hub started.
        Intent intent = nextStarted();
        NotificationSettingAct act = open(NotificationSettingAct.class, intent);

        Switch diet = rowSwitch(act, act.getString(R.string.notiDiet));
        // Diet is on by default, so one tap turns it off.
        assertTrue(diet.isChecked());
        tap(diet);
        tap(rowSwitch(act, act.getString(R.string.notiReminder)));

        MySharedPreferences pref = new MySharedPreferences(act);
        assertFalse(pref.getIsNotifyDiet());
        assertFalse(pref.getIsNotifyReminder());
        // Switches that were not tapped stay on.
        assertTrue(pref.getIsNotifyActivity());
        assertTrue(pref.getIsNotifyExpertChat());

        act.finish();
        // A new activity can only show the taps as off by reading them back from the preferences.
        NotificationSettingAct again = open(NotificationSettingAct.class, intent);
        assertFalse(rowSwitch(again, again.getString(R.string.notiDiet)).isChecked());
        assertFalse(rowSwitch(again, again.getString(R.string.notiReminder)).isChecked());
        assertTrue(rowSwitch(again, again.getString(R.string.notiNewsLetter)).isChecked());
    }

    /** The switch of the shown row with this label. */
    private static Switch rowSwitch(NotificationSettingAct act, String label) {
        // Idling first lets the list lay out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView list = (ListView) act.findViewById(R.id.listHelp);
        // Only rows currently laid out are searched, so a label whose row is off screen ends in
        // the "no row" error.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.txt_menuStr);
            if (text != null && label.equals(text.getText().toString())) return findSwitch(row);
        }
        throw new AssertionError("no row " + label);
    }

    private static Switch findSwitch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Switch) return (Switch) v;
            // Depth-first: the first Switch found in a nested group is returned.
            if (v instanceof ViewGroup && findSwitch((ViewGroup) v) != null) return findSwitch((ViewGroup) v);
        }
        return null;
    }

    /** A finger's tap in the middle of the view. */
    public static void tap(View v) {
        // The centre of the view; a view not yet laid out has zero size and is tapped at (0, 0).
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // A down at time 0 and an up at 10 ms on the same point form a single tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The idle lets the work the tap posted run before the preferences are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
