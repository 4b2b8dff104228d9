/*
 * Drives the document wallet as a user would, through Robolectric. Each test registers a user,
 * opens the wallet from the settings hub, and clicks through its dialogs and screens by hand.
 * Adding a page goes through three screens in turn: the gallery pick, the crop screen and the
 * upload screen. After each screen finishes, handBack passes its result to the wallet before the
 * next started intent is read. The checks compare three things: the documents the server stored
 * (read through documentOf), the row count of the local DocWalletFileTable, and the wallet's card
 * views. The nested Gallery provider answers media store queries, so a picked image URI resolves
 * to a JPEG that galleryPhoto writes.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.appSetting.SettingActivityTest;
import com.veltavex.salk.appSetting.SettingsUser;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.util.imageProcessing.CropImageAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The document wallet adds a page from the gallery, lists, shows and deletes it; its checks. */
public class DocumentWalletTest extends JobTest {

    @Test
    public void pageFromGalleryIsUploadedListedViewedAndDeleted() throws Exception {
        // The returned id is what documentOf matches against each stored document's patientID.
        int patient = SettingsUser.register("+919812200001");
        RegisterVehicleDocumentAct wallet = openWallet();
        newCard(wallet, "Lab Tests");
        // Index 0 is the card just created, since the new user's wallet starts with no cards.
        UploadDocuAct upload = pickCropAndOpenUpload(wallet, 0);
        // active1 is the radio that the later check reads back from the server as the "Report"
        // record type.
        chooseRecordType(upload, R.id.active1);
        save(upload);
        // Saving finishes the upload screen only after its work is done. Without this wait, the
        // assertTrue(isFinishing) inside handBack would fail.
        idleUntil(upload::isFinishing);
        handBack(wallet, upload);

        // The test expects the stored name to be the card title with its space turned to an
        // underscore, plus "_Page_1.jpg".
        JSONObject doc = documentOf(patient, "Lab_Tests_Page_1.jpg");
        assertEquals("Report", doc.getString("recordType"));
        assertEquals("Lab Tests", doc.getString("groupName"));
        assertEquals(1, rows(wallet));
        DocumentCotainerDesign card = (DocumentCotainerDesign) cards(wallet).getChildAt(0);
        assertEquals("Page 1", card.getTextView(0).getText().toString());
        assertEquals(doc.getString("serverID"), card.getServerID(0));

        // The wait checks both the card count and the first slot's label. It therefore ends only
        // once the rebuilt card shows the page, not merely once a card exists.
        wallet.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        idleUntil(() -> cards(wallet).getChildCount() == 1
                && "Page 1".equals(((DocumentCotainerDesign) cards(wallet).getChildAt(0)).getTextView(0).getText().toString()));
        card = (DocumentCotainerDesign) cards(wallet).getChildAt(0);
        assertEquals("Lab Tests", card.txtNewDocu.getText().toString());
        assertEquals(doc.getString("serverID"), card.getServerID(0));
        // A date formatted from a zero timestamp ends in 1970. This check requires the refreshed
        // card to carry the real created date.
        assertFalse(card.txtDocDateTime.getText().toString().endsWith("1970"));

        card.findViewById(R.id.img_photo1).performClick();
        // A slot that already holds a page starts the full view when tapped, instead of the picker
        // dialog an empty slot opens.
        Intent full = nextStarted();
        assertTrue(full.getStringExtra("fullFileName").endsWith("/Salk/docWallet/Lab_Tests_Page_1.jpg"));
        assertEquals("Lab_Tests_Page_1", full.getStringExtra("fileName"));
        DocWalletFullViewAct view = open(DocWalletFullViewAct.class, full);
        assertEquals(View.VISIBLE, view.findViewById(R.id.touchImageView).getVisibility());
        view.finish();

        // Deleting asks for confirmation in a SweetAlertDialog. After confirming, the page must be
        // gone from the card panel, from the local table and from the server.
        card.findViewById(R.id.imgDelete).performClick();
        SweetAlertDialog confirm = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        idleUntil(() -> cards(wallet).getChildCount() == 0);
        assertEquals(0, rows(wallet));
        assertNull(documentOf(patient, "Lab_Tests_Page_1.jpg"));
    }

    @Test
    public void aFullWalletRefusesANewPage() throws Exception {
        int patient = SettingsUser.register("+919812200002");
        // ten megabytes of scans sent from the user's other phone
        SettingsUser.post("documentWallet", new JSONObject().put("patientID", patient).put("groupName", "Old scans")
                .put("fileName", "Old_scans_Page_1.jpg").put("fileSize", "10240").put("recordType", "Report")
                .put("position", "0").put("createOnDate", "2026-01-05 10:00:00 AM")
                .put("modifiDate", "2026-01-05 10:00:00 AM").put("serverID", "0"));
        // The refresh pulls the server-side document posted above into the wallet, so its fileSize
        // counts toward the total shown.
        RegisterVehicleDocumentAct wallet = openWallet();
        wallet.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        idleUntil(() -> cards(wallet).getChildCount() == 1);
        // A fileSize of "10240" shows as 10.00MB, i.e. 10240 / 1024 = 10.00. So the one stored
        // page already fills the 10MB limit.
        assertEquals("10.00MB / 10MB", ((TextView) wallet.findViewById(R.id.txtTotalSize)).getText().toString());

        newCard(wallet, "Bills");
        // Index 1 is the Bills card, added after the refreshed Old scans card at index 0.
        UploadDocuAct upload = pickCropAndOpenUpload(wallet, 1);
        chooseRecordType(upload, R.id.active3);
        save(upload);
        // With the wallet full, saving shows the ServerNotWork message. The screen stays open, the
        // server gets no Bills page, and the local table keeps its single row.
        idleUntil(() -> upload.getString(R.string.ServerNotWork).equals(alertText()));
        assertFalse(upload.isFinishing());
        assertNull(documentOf(patient, "Bills_Page_1.jpg"));
        assertEquals(1, rows(wallet));
    }

    @Test
    public void aDocumentNeedsAName() throws Exception {
        SettingsUser.register("+919812200003");
        RegisterVehicleDocumentAct wallet = openWallet();
        // A title of only spaces counts as blank. The wallet shows docuBlank and adds no card.
        newCard(wallet, "  ");
        assertEquals(wallet.getString(R.string.docuBlank), alertText());
        assertEquals(0, cards(wallet).getChildCount());
    }

    /** The created date is today unless the user picks another, so the type is what a page can lack. */
    @Test
    public void aPageNeedsItsRecordType() throws Exception {
        int patient = SettingsUser.register("+919812200004");
        RegisterVehicleDocumentAct wallet = openWallet();
        newCard(wallet, "Receipts");
        UploadDocuAct upload = pickCropAndOpenUpload(wallet, 0);
        assertFalse(((TextView) upload.findViewById(R.id.btnCreateOn)).getText().toString().isEmpty());
        save(upload);
        // Idling lets the validation alert appear. The upload screen stays open and nothing is
        // posted for the page.
        idle();
        assertEquals("Record type missing", alertText());
        assertFalse(upload.isFinishing());
        assertNull(documentOf(patient, "Receipts_Page_1.jpg"));
    }

    /*===***the user's steps***===*/

    private static RegisterVehicleDocumentAct openWallet() {
        // The wallet is reached through the hub's row, so it receives whatever intent the hub
        // builds rather than one made here.
        SettingActivity hub = open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingActivityTest.clickRow(hub, hub.getString(R.string.naviDocWallet));
        return open(RegisterVehicleDocumentAct.class, nextStarted());
    }

    /** Add, a title typed, OK. */
    private static void newCard(RegisterVehicleDocumentAct wallet, String title) {
        // Each idle lets the dialog show, or the card be added, on the main looper before the next
        // step reads it. ACTION_POSITIVE is the material dialog's OK button.
        wallet.findViewById(R.id.btnAdd).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((com.rey.material.widget.EditText) dialog.findViewById(R.id.edit_buzzMsg)).setText(title);
        dialog.findViewById(com.rey.material.app.Dialog.ACTION_POSITIVE).performClick();
        idle();
    }

    /**
     * Taps the first page slot of a card, chooses the gallery, picks a photo there, crops it with OK, and
     * opens the upload screen the wallet starts.
     */
    private static UploadDocuAct pickCropAndOpenUpload(RegisterVehicleDocumentAct wallet, int card) throws Exception {
        // On an empty card, tapping the first slot opens a choice dialog instead of starting an
        // activity.
        cards(wallet).getChildAt(card).findViewById(R.id.img_photo1).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtChoosePhoto).performClick();
        // Advancing the looper clock 600 ms runs any delayed work the tap posted, so the pick
        // intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ShadowActivity.IntentForResult pick = shadowOf(wallet).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // photo must be set before the provider answers a query. setupContentProvider registers
        // Gallery under the media store authority, so the wallet's lookup of the picked URI
        // reaches it.
        Gallery.photo = galleryPhoto();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The result URI ends in id "1", but Gallery ignores the URI and returns the one photo for
        // any query.
        shadowOf(wallet).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));

        // The wallet answers the pick by starting CropImageAct for a result. After the crop's OK
        // result is handed back, the wallet starts UploadDocuAct, which is read next.
        Intent cropIntent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        assertEquals(CropImageAct.class.getName(), cropIntent.getComponent().getClassName());
        CropImageAct crop = open(CropImageAct.class, cropIntent);
        crop.findViewById(R.id.button_ok).performClick();
        handBack(wallet, crop);

        Intent uploadIntent = shadowOf(wallet).getNextStartedActivityForResult().intent;
        return open(UploadDocuAct.class, uploadIntent);
    }

    private static void chooseRecordType(UploadDocuAct upload, int radio) {
        upload.findViewById(R.id.btnRecordType).performClick();
        idle();
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rdgActivity)).check(radio);
        idle();
    }

    /** The Save button of the upload screen's action bar. */
    private static void save(UploadDocuAct upload) {
        // Save is a view in the action bar's custom layout, not a menu item, so it is found by id
        // and clicked.
        upload.getSupportActionBar().getCustomView().findViewById(R.id.relSaveBtn).performClick();
    }

    /** Returns a finished screen's result to the wallet that started it. */
    private static void handBack(RegisterVehicleDocumentAct wallet, Activity done) {
        // The screen must already be finishing. If it is not, the helper fails here instead of
        // passing on a result the screen never set.
        assertTrue(done.isFinishing());
        // receiveResult matches the pending request by the intent that started the finished
        // screen, which is why done.getIntent() is passed.
        shadowOf(wallet).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        idle();
    }

    /*===***what the app holds***===*/

    private static ViewGroup cards(RegisterVehicleDocumentAct wallet) {
        return (ViewGroup) wallet.findViewById(R.id.addDocuPanel);
    }

    /**
     * Counts DocWalletFileTable rows through the app's own DBOperation, closing the cursor and the
     * database before returning.
     */
    private static int rows(Activity act) {
        DBOperation db = new DBOperation(act);
        db.openDatabase(false);
        Cursor c = db.getReadData("SELECT count(*) FROM DocWalletFileTable");
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        db.closeDatabase();
        return n;
    }

    private static JSONObject documentOf(int patient, String fileName) throws Exception {
        // server is the stub shared from JobTest. The first document matching both patient and
        // file name is returned, or null when none does. optString keeps entries without a
        // fileName from throwing.
        JSONArray all = server.stored("document");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getInt("patientID") == patient && fileName.equals(d.optString("fileName"))) return d;
        }
        return null;
    }

    /** The text of the message dialog on top, or null. */
    private static String alertText() {
        // Returns null when the top dialog is not a SweetAlertDialog or is no longer showing. A
        // String.equals(alertText()) inside idleUntil therefore stays false until the alert
        // appears.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof SweetAlertDialog && d.isShowing()
                ? ((TextView) d.findViewById(R.id.content_text)).getText().toString() : null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo in the phone's pictures folder, as a camera app leaves it. */
    private static File galleryPhoto() throws Exception {
        // Writes a 600 x 800 JPEG of random pixels. The fixed seed 7 makes every run write the
        // same image.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "scan.jpg");
        BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int x = 0; x < 600; x++) for (int y = 0; y < 800; y++) image.setRGB(x, y, random.nextInt());
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** The phone's media store as the gallery answers it: the picked photo's file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates reads the file the test set. It
         * must be set before query runs.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and order are all ignored. The result is one row
            // whose DATA column holds the photo's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{photo.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing here; only query matters to the pick.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
