/*
 * Builds the document wallet screen from rows of a local table. Rows are grouped into
 * DocumentCotainerDesign panels by folder name, and the user can add new groups. One image at a
 * time is sent through pick or camera, then crop, then UploadDocuAct before it is shown in its
 * slot. photoContList and the children of addDocuPanel stay in step, and uploadDocument stores the
 * group and slot indices that onActivityResult reads when results come back. A storage bar is
 * filled from the summed file-size column. When a listed file is missing from storage, one
 * download is started.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltavex.salk.R;
import com.veltavex.salk.appHealthFitness.serverConnection.ConnRequestManager;
import com.veltavex.salk.dbmanagment.DBOperation;
import com.veltavex.salk.networkConnection.CheckInternetConnection;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.cameraOpr.CameraActivity;
import com.veltavex.salk.util.imageProcessing.ConvertCompressImage;
import com.veltavex.salk.util.imageProcessing.CropImageAct;
import com.veltavex.salk.util.imageProcessing.DownloadImageFromServer;
import com.veltavex.salk.util.sdCardOpr.CreateFolderInStorage;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegisterVehicleDocumentAct extends AppCompatActivity{

    /**
     * Request codes that onActivityResult uses to tell each step apart: gallery pick, camera, crop
     * (RESULT_CAMERA_CODE is the crop request, not the camera one), and UploadDocuAct
     * (RESULT_PERIOD_CODE). They must stay distinct.
     */
    private final int RESULT_LOAD_IMAGE = 200;
    private final int cameraCode = 300;
    private final int RESULT_CAMERA_CODE = 400;
    private final int RESULT_PERIOD_CODE = 600;
    private Context mContext = null;
    private LinearLayout addDocuPanel = null;
    private Button btnAdd = null;
    /**
     * currIndex picks the group in photoContList and subCurrIndex picks the slot inside it.
     * uploadDocument's dialog sets both and onActivityResult reads them later, so a result always
     * goes to the slot chosen last. Both start at 0.
     */
    private int currIndex = 0,subCurrIndex = 0;
    /**
     * Each entry is added to addDocuPanel and to this list in the same order, and each is built
     * with its own list position, so the index passed around equals the position here.
     * addNewDocuPanel replaces the list and clears the views together.
     */
    private ArrayList<DocumentCotainerDesign> photoContList = null;
    private TextView txtTotalSize = null;
    private ProgressBar prBarTotalSize = null;
    /**
     * Set by each uploadDocument call. When true, a successful upload adds one more empty photo
     * panel to the group.
     */
    private boolean isNewChange = false;
    /**
     * Set true in onCreate and false in onDestroy; callForDownloadMissingFile does nothing while
     * it is false.
     */
    private boolean isActivityOpen = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        isActivityOpen = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout,R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation here and the one in onPause use the same fade pair in opposite
        // order.
        overridePendingTransition(R.anim.activity_fadein,R.anim.activity_fadeout);
        setContentView(R.layout.register_device_document_layout);
        mContext = RegisterVehicleDocumentAct.this;
        isActivityOpen = true;
        // getSupportActionBar can return null when the theme has no action bar; any exception is
        // swallowed so the screen still loads without the styled title.
        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mContext.getString(R.string.naviDocWallet));
        }catch (Exception e) {}
        //-----------init class variables----------
        initObj();
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createNewPanel();
            }
        });
        // Builds every group from the table, fills the storage bar, and may start a download for a
        // missing file.
        loadPreviousRecord(true);
    }//onCreate

    private void initObj()
    {
        addDocuPanel = (LinearLayout)findViewById(R.id.addDocuPanel);
        btnAdd = (Button)findViewById(R.id.btnAdd);
        txtTotalSize = (TextView)findViewById(R.id.txtTotalSize);
        prBarTotalSize = (ProgressBar)findViewById(R.id.prBarTotalSize);
    }

    /**
     * Asks for a group title in a dialog that touches outside do not close. An empty title shows
     * an error dialog, and this code does not call dismiss in that case. A non-empty title creates
     * an empty group panel at the end of the list.
     */
    private void createNewPanel(){
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            EditText edit_Title = null;

            @Override
            protected void onBuildDone(Dialog dialog) {
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.setCanceledOnTouchOutside(false);

                edit_Title = (EditText) dialog.findViewById(R.id.edit_buzzMsg);
                edit_Title.setHint(mContext.getString(R.string.docuNameHint));
            }
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                String title = edit_Title.getText().toString().trim();
                if(title.isEmpty())
                {
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(mContext.getString(R.string.oops))
                            .setContentText(mContext.getString(R.string.docuBlank))
                            .show();
                }else {
                    // The new panel's index is the list size before adding. With two groups
                    // present it gets 2, which matches its position once it is added on the next
                    // lines.
                    DocumentCotainerDesign documentCotainerDesign = new DocumentCotainerDesign(mContext,title,photoContList.size());
                    addDocuPanel.addView(documentCotainerDesign);
                    photoContList.add(documentCotainerDesign);
                    fragment.dismiss();
                }
            }
            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                fragment.dismiss();
            }
        };

        builder.title(mContext.getString(R.string.addNewDocu))
                .positiveAction(mContext.getString(android.R.string.ok))
                .negativeAction(mContext.getString(R.string.cancelBnt))
                .contentView(R.layout.popup_note_trip_meter_layout);

        DialogFragment fragment = DialogFragment.newInstance(builder);
        // The cast holds because mContext is this activity.
        fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), null);

    }
    /**
     * Shows a chooser dialog with two choices, gallery or camera. Each choice dismisses the dialog
     * and starts its activity 500 ms later. The chosen group and slot are recorded for
     * onActivityResult, and isNewChange is stored right away.
     */
    public void uploadDocument(final int index, final int subIndex,boolean isNewChange)
    {
        this.isNewChange = isNewChange;
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            protected void onBuildDone(final Dialog dialog) {
                // The indices are written when the dialog is built, not when the method is called,
                // so they take effect only once the dialog appears.
                currIndex = index;
                subCurrIndex = subIndex;
                dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                //-----------taking photo click listener----------
                TextView txtChoosePhoto = (TextView)dialog.findViewById(R.id.txtChoosePhoto);
                txtChoosePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // ACTION_PICK on the external images URI returns a content Uri,
                                // which onActivityResult resolves to a file path.
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, RESULT_LOAD_IMAGE);
                            }
                        },500);
                    }
                });
                //---------click photo click listener---------

                TextView txtClickPhoto = (TextView)dialog.findViewById(R.id.txtClickPhoto);
                txtClickPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, CameraActivity.class);
                                startActivityForResult(intent,cameraCode);
                            }
                        },500);
                    }
                });
            }
        };

        builder.title(mContext.getString(R.string.docuUploadFile)).contentView(R.layout.popup_choose_document_file);
        DialogFragment fragment = DialogFragment.newInstance(builder);
        fragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), null);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        try{
            if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives the file path of the picked image, which
                // BrowseFileImage reads.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
                // A fixed file name, so each pick overwrites the previous temp image.
                String folderToSave = Environment.getExternalStorageDirectory().toString()
                        +"/"+getString(R.string.mainFolderName)+"/tempImage"+ getString(R.string.imageExtensionJPEG);
                // The main folder is created before the stream opens; FileOutputStream fails if
                // the parent folder is missing.
                new CreateFolderInStorage().createFoldInExterStorage(getString(R.string.mainFolderName));
                //create new bitmap
                Bitmap bitmap = null;
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(folderToSave);
                    // The image is scaled with bounds 1000 by 1000 and written at JPEG quality
                    // 100. A write failure stops here and cropping does not start.
                    bitmap = ConvertCompressImage.BrowseFileImage(picturePath, 1000, 1000);
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                        throw new IOException();
                    out.flush();
                    out.close();
                } catch (Exception e)  {
                    if (out != null) {
                        try { out.close(); } catch (Exception ignored) { }
                    }
                    return;
                }
                Intent intent = new Intent(mContext,CropImageAct.class);
                intent.putExtra("title",getString(R.string.naviDocWallet));
                intent.putExtra("fixAspectRatio",false);
                startActivityForResult(intent,RESULT_CAMERA_CODE);
            }else if(requestCode == cameraCode && resultCode == Activity.RESULT_OK)
            {
                Intent intent = new Intent(mContext,CropImageAct.class);
                intent.putExtra("title",getString(R.string.naviDocWallet));
                intent.putExtra("fixAspectRatio",false);
                startActivityForResult(intent,RESULT_CAMERA_CODE);
            }else if(requestCode == RESULT_CAMERA_CODE && resultCode == Activity.RESULT_OK)
            {
                // The slot's stored image name is used first; when it is empty, the slot label
                // text is used as the name.
                String imageName = photoContList.get(currIndex).getImageName(subCurrIndex);
                if(imageName.isEmpty())imageName = photoContList.get(currIndex).getTextView(subCurrIndex).getText().toString();
                String groupName = photoContList.get(currIndex).txtNewDocu.getText().toString();
                Intent intent = new Intent(mContext,UploadDocuAct.class);
                intent.putExtra("imageName",imageName);
                intent.putExtra("groupName",groupName);
                // The slot index is sent as a String, not an int.
                intent.putExtra("position",String.valueOf(subCurrIndex));
                intent.putExtra("createDate",photoContList.get(currIndex).fromDate);
                intent.putExtra("recordType",photoContList.get(currIndex).recordType);
                intent.putExtra("serverID",photoContList.get(currIndex).getServerID(subCurrIndex));
                startActivityForResult(intent,RESULT_PERIOD_CODE);

            }else if(requestCode == RESULT_PERIOD_CODE)
            {
                String fileName = data.getStringExtra("imageName");
                String filePath  = Environment.getExternalStorageDirectory().getPath()+"/"+mContext.getString(R.string.mainFolderName)+"/"
                        + mContext.getString(R.string.folderDocuWallet)+"/" + fileName;
                File isFileExist = new File(filePath);
                if(isFileExist.exists()) //file is available on storage.....
                {
                    // Tells the caller of this activity that a document was added.
                    Intent intent = new Intent();
                    intent.putExtra("actions","addNew");
                    setResult(Activity.RESULT_OK,intent);
                    //----check total space
                    getTotalAvailableSpace();

                    photoContList.get(currIndex).fromDate = data.getStringExtra("createDate");
                    photoContList.get(currIndex).recordType = data.getStringExtra("recordType");
                    photoContList.get(currIndex).setPhotoView(subCurrIndex,fileName,data.getStringExtra("serverID"));
                    // The slot label is built from the file name. For "Car_Page_2" plus an
                    // extension, the text after the last "_" gives "Page 2" plus the extension,
                    // and cutting at the last "." leaves "Page 2". With no "_", lastIndexOf gives
                    // -1, so the whole name is used. With no ".", substring throws and the outer
                    // catch ends handling.
                    String finalName = "Page " + fileName.substring(fileName.lastIndexOf("_")+1);
                    finalName = finalName.substring(0,finalName.lastIndexOf("."));
                    photoContList.get(currIndex).getTextView(subCurrIndex).setText(finalName);
                    // Only a change started with isNewChange true adds a further empty slot.
                    if(isNewChange)
                        photoContList.get(currIndex).createNewPhotoPanel();
                }
            }
        }catch (Exception e){ }

    }
    /**
     * Resets the list and the views together so that list indices and view order stay aligned.
     */
    private void addNewDocuPanel() {
        photoContList = new ArrayList<>();
        addDocuPanel.removeAllViews();
    }
    /**
     * Sums the file-size column over every row of the wallet table. The table is read only when
     * the write-mode preference is false; otherwise the total stays 0, and the bar shows 0 used.
     */
    private void getTotalAvailableSpace() {
        MySharedPreferences pref = new MySharedPreferences(mContext);
        double totalUsedSpace = 0;
        boolean isDatabaseWriteMode = pref.getISDatabaseWriteMode();
        if (!isDatabaseWriteMode) {
            DBOperation dbo = new DBOperation(mContext);
            dbo.openDatabase(false);
            try {
                Cursor cur = dbo.getReadData("select " + dbo.dbFileSize + " from " + dbo.DocWalletFile_Tlb);
                while (cur.moveToNext()) {
                    totalUsedSpace = totalUsedSpace + cur.getInt(0);
                }
                cur.close();
            } catch (Exception e) {
            }
            dbo.closeDatabase();
        }
        setTotalAvailSpace(totalUsedSpace);
    }
    /**
     * Sizes are taken as KB and divided by 1024 for MB. With a total of 10240 and 2560 used, the
     * bar is a quarter full and the text is "2.50MB / 10MB". Integer division truncates the total,
     * so 10500 shows as 10MB, and the cast truncates the used value set as progress.
     */
    private void setTotalAvailSpace(double totalUsedSpace) {
        int docuWalletSize = natures_ProjConstants.DocWaletTotalSize;
        int totalSpaceInMB = docuWalletSize / 1024;
        prBarTotalSize.setMax(docuWalletSize);
        prBarTotalSize.setProgress((int) totalUsedSpace);
        String availSpace = String.format(Locale.US, "%.2f", (totalUsedSpace / 1024)) + "MB / " + totalSpaceInMB + "MB";
        txtTotalSize.setText(availSpace);
    }
    /**
     * Rebuilds every group from scratch, one table row per image. Column 6 is the group name, 1
     * the image name, 2 the size, 4 the date, 5 the record type, 7 the server id and 8 the slot.
     * The same write-mode preference as in getTotalAvailableSpace decides whether the table is
     * read. The storage bar is set and the download check runs after the loop.
     */
    public void loadPreviousRecord(boolean isCallForMissingFile){
        addNewDocuPanel();
        MySharedPreferences pref = new MySharedPreferences(mContext);
        double totalUsedSpace = 0;
        boolean missingFile = false;
        boolean  isDatabaseWriteMode = pref.getISDatabaseWriteMode();
        if(!isDatabaseWriteMode)
        {
            DBOperation dbo = new DBOperation(mContext);
            dbo.openDatabase(false);
            try{
                Cursor cur = dbo.getReadData("select * from " + dbo.DocWalletFile_Tlb);
                while (cur.moveToNext()) {
                    // a failing row is skipped, the remaining rows are still loaded
                    try {
                        // The size is added before anything else in the row can fail, so a row
                        // that later throws still counts toward used space.
                        totalUsedSpace = totalUsedSpace + cur.getInt(2);
                        String folderName = cur.getString(6);
                        int position = -1,posSubView = -1;
                        // A linear search by displayed group title. The first row with a new title
                        // creates its group, and later rows with the same title join it.
                        for(int i=0;i<photoContList.size();i++)
                        {
                            DocumentCotainerDesign docuCont = photoContList.get(i);
                            if(docuCont.txtNewDocu.getText().toString().equals(folderName))
                            {
                                position = i;
                                break;
                            }
                        }
                        if(position == -1) //new folder name... need to create
                        {
                            DocumentCotainerDesign documentCotainerDesign = new DocumentCotainerDesign(mContext,folderName,photoContList.size());
                            addDocuPanel.addView(documentCotainerDesign);
                            photoContList.add(documentCotainerDesign);
                            position = photoContList.size()-1;
                        }
                        String imageName = cur.getString(1);
                        posSubView = cur.getInt(8);
                        // These are per group, so the last row read for a group sets its date and
                        // record type.
                        photoContList.get(position).fromDate = cur.getString(4);
                        photoContList.get(position).recordType = cur.getString(5);
                        //----check for missing file by physically----
                        if(!missingFile)//----if file is not in missing file then do the work
                        {
                            String filePath =  Environment.getExternalStorageDirectory().getPath()+"/"+mContext.
                                                    getString(R.string.mainFolderName)+"/"+ mContext.getString(R.string.folderDocuWallet)+"/" + imageName;
                            File checkFileExist = new File(filePath);
                            if(!checkFileExist.exists()) //----physically file doesn't exist so call it
                            {
                                missingFile = true;
                            }
                        }

                        // The slot comes from column 8. The group's slot views are expected to
                        // exist up to that index; if they do not, getTextView throws and only this
                        // row is skipped.
                        photoContList.get(position).setPhotoView(posSubView,imageName,cur.getString(7));
                        // The label is derived the same way as after an upload: "Page " plus the
                        // text after the last "_", without the extension.
                        String finalName = "Page " + imageName.substring(imageName.lastIndexOf("_")+1);
                        finalName = finalName.substring(0,finalName.lastIndexOf("."));
                        photoContList.get(position).getTextView(posSubView).setText(finalName);
                        // Runs once per row, so a group with n rows gets n calls.
                        photoContList.get(position).createNewPhotoPanel(); // adding extra panel for next getting image....
                    }catch (Exception e){
                    }
                }
                cur.close();
            }catch (Exception e){
            }
            dbo.closeDatabase();
        }
        // Called even when the table was not read, which resets the bar to 0 used.
        setTotalAvailSpace(totalUsedSpace);
        if(missingFile)
        {
            // Starts at most one download; see callForDownloadMissingFile.
            callForDownloadMissingFile();
        }
    }
    /**
     * Back and the home arrow both end here and finish with a fade.
     */
    private void performBakOpr() {
        overridePendingTransition(R.anim.activity_fadeout,R.anim.activity_fadein);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.refresh_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()== android.R.id.home) {
            performBakOpr();
            return true;
        }else if (item.getItemId() == R.id.action_refresh) {
            // Sync is requested only when a connection is found; otherwise a warning dialog is
            // shown and nothing is sent.
            getRecordFromServer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        performBakOpr();
    }
    private void getRecordFromServer(){
        if (new CheckInternetConnection().isOnline(mContext)) {
            new ConnRequestManager().getRequestManager(mContext,mContext.getString(R.string.methodSyncDocumentWallet),RegisterVehicleDocumentAct.this);
        }else{
            showSweetDialog(mContext.getString(R.string.oops),mContext.getString(R.string.noInternet));
        }
    }
    private void showSweetDialog(String title,String context){
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(context)
                .show();
    }
    /**
     * Starts at most one download per call, for the first missing file found. Only slots 0 and 1
     * of each group are checked, and the expected name is group + "_" + slot label + JPEG
     * extension with spaces turned into underscores, as UploadDocuAct saved it.
     */
    private void callForDownloadMissingFile(){
        // Returns without work after onDestroy, so no download starts for a closed screen.
        if(!isActivityOpen)return;
        for(int i=0;i<photoContList.size();i++)
        {
            String groupNameString  = photoContList.get(i).txtNewDocu.getText().toString();
            //-----for first part----
            String folderName = (groupNameString+ "_"+photoContList.get(i).getTextView(0).getText().toString()+mContext.getString(R.string.imageExtensionJPEG)).replaceAll(" ", "_");
            String filePath =  Environment.getExternalStorageDirectory().getPath()+"/"+mContext.getString(R.string.mainFolderName)+"/"+
                    mContext.getString(R.string.folderDocuWallet)+"/" + folderName;
            File checkFileExist = new File(filePath);
            if(!checkFileExist.exists()) //----physically file doesn't exist so call it
            {
                // The main folder and the wallet folder inside it are created in that order, so
                // the downloaded file has a place to go.
                new CreateFolderInStorage().createFoldInExterStorage(mContext.getString(R.string.mainFolderName));
                new CreateFolderInStorage().createFoldInExterStorage(mContext.getString(R.string.mainFolderName)+"/"+ mContext.getString(R.string.folderDocuWallet));
                DownloadImageFromServer downloadImageFromServer = new DownloadImageFromServer(mContext,folderName,mContext.getString(R.string.methodDocWallMissFile),RegisterVehicleDocumentAct.this);
                downloadImageFromServer.execute();
                // The break stops the scan, so later groups are not checked in this call.
                break;
            }
            //-----for second part-----
            folderName = (groupNameString+ "_"+photoContList.get(i).getTextView(1).getText().toString()+mContext.getString(R.string.imageExtensionJPEG)).replaceAll(" ", "_");
            filePath =  Environment.getExternalStorageDirectory().getPath()+"/"+mContext.getString(R.string.mainFolderName)+"/"+
                    mContext.getString(R.string.folderDocuWallet)+"/" + folderName;
            checkFileExist = new File(filePath);
            if(!checkFileExist.exists()) //----physically file doesn't exist so call it
            {
                DownloadImageFromServer downloadImageFromServer = new DownloadImageFromServer(mContext,folderName,mContext.getString(R.string.methodDocWallMissFile),RegisterVehicleDocumentAct.this);
                downloadImageFromServer.execute();
                // A missing second file also stops the scan after one download.
                break;
            }
        }
    }
}//class close
