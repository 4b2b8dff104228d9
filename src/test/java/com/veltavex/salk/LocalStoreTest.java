package com.veltavex.salk;

import android.database.Cursor;

import com.veltavex.salk.dbmanagment.DBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The local store that every job reads: its tables are made on first open and hold what is written. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void waterGlassesWrittenAreReadBackUnsynced() {
        DBOperation db = new DBOperation(RuntimeEnvironment.getApplication());
        db.openDatabase(true);
        db.InsertWaterTrackList(2, "1700000000000", "0", "0");
        Cursor c = db.getSQLiteDatabase().rawQuery("SELECT WaterGlass, IsServerSync FROM WaterTrackListTlb", null);
        c.moveToFirst();
        assertEquals(2, c.getInt(0));
        assertEquals("0", c.getString(1));
        c.close();
        db.closeDatabase();
    }
}
