/*
 * Crops an image in an activity and hands the result back through a single JPEG file on external
 * storage. The caller must write the source image to the temp path under the app's main folder
 * before starting this activity. onCreate decodes that file into bitmapBack, shows it in the crop
 * view and then deletes the file. OK writes the cropped bitmap to the same path and returns
 * RESULT_OK. onSaveInstanceState writes bitmapBack back to that path so a recreated activity can
 * reload it in onCreate.
 */
package com.veltavex.salk.util.imageProcessing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.veltavex.salk.R;
import com.veltavex.salk.util.sdCardOpr.CreateFolderInStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CropImageAct extends AppCompatActivity {

    private final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    private final int ROTATE_NINETY_DEGREES = 90;
    private final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private final int ON_TOUCH = 1;
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    Bitmap croppedImage = null;
    Bitmap bitmapBack = null;
    CropImageView cropImageView = null;
    Button button_cancel = null , button_ok = null;
    Uri outputFileUri = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so views inflated by this activity get that
        // library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);

        // The path here is built exactly like _URL in onCreate; the two must stay equal or a
        // recreated activity finds no image. Any failure is ignored, e.g. a null bitmapBack
        // (failed decode) throws inside compress and nothing is written.
        try {
            String _Path = Environment.getExternalStorageDirectory().toString() + "/" +getString(R.string.mainFolderName)
                    + "/" + "tempImage" + getString(R.string.imageExtensionJPEG);

            // Create folder in selected storage
            CreateFolderInStorage _CFS = new CreateFolderInStorage();
            // The folder is created first because FileOutputStream fails when the parent directory
            // does not exist.
            _CFS.createFoldInExterStorage(getString(R.string.mainFolderName));

            FileOutputStream out = new FileOutputStream(_Path);

            try {
                // Quality 100 is the highest JPEG quality setting.
                bitmapBack.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent.
        mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
        mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        initObj();

        try {
            // One try covers all action-bar setup, so if getSupportActionBar() or the extras are
            // null, the title and up button are left unset.
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Bundle extras = getIntent().getExtras();
            getSupportActionBar().setTitle(extras.getString("title"));
        }catch (Exception e){}

        try {
            Bundle extras = getIntent().getExtras();
            // getBoolean gives false when the extra is missing; a null extras bundle throws and
            // the crop view keeps its default.
            cropImageView.setFixedAspectRatio(extras.getBoolean("fixAspectRatio"));
        }catch (Exception e){}


        // Declared final so the OK listener can capture it; the cropped result overwrites this
        // same file.
        final String _URL = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.mainFolderName)
                + "/" + "tempImage" + getString(R.string.imageExtensionJPEG);

        File file = new File(_URL);

        try {
            // If the file is missing, nothing is loaded and the crop view stays empty.
            if (file.exists()) {
                try {
                    Uri uri = Uri.fromFile(file);
                    InputStream in = getContentResolver().openInputStream(uri);
                    try {
                        bitmapBack = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                    // An OutOfMemoryError while decoding is caught here, so the view stays empty
                    // but the delete below still runs; an exception from opening the stream skips
                    // the delete.
                    cropImageView.setImageBitmap(bitmapBack);
                } catch (OutOfMemoryError e) {
                }

                // Delete file in Directory
                CreateFolderInStorage _CFS = new CreateFolderInStorage();
                // After this the image exists only in bitmapBack until onSaveInstanceState or OK
                // writes a file again.
                _CFS.deleteFileInExternalStorage(this, _URL);
            }
        }catch (Exception e){}

        // Always 10:10, i.e. a 1:1 ratio.
        cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppedImage = cropImageView.getCroppedImage();

                CreateFolderInStorage _CFS = new CreateFolderInStorage();
                _CFS.createFoldInExterStorage(getString(R.string.mainFolderName));

                try{
                    FileOutputStream out = new FileOutputStream(_URL);
                    try {
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }

                    // The intent carries no data; the caller learns success only from RESULT_OK
                    // and reads the image from the file. If writing throws, setResult is skipped
                    // and the activity finishes with Android's default RESULT_CANCELED.
                    Intent _CropResult = new Intent();
                    setResult(Activity.RESULT_OK, _CropResult);
                } catch (Exception ex) {}
                finish();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller gets RESULT_CANCELED, and the temp file was
                // already deleted in onCreate.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_image_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_rotate) {
            // Each tap turns the image by 90 degrees; four taps bring it back to the start.
            cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run after setContentView, otherwise findViewById returns null for every view.
     */
    private void initObj() {
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        button_cancel = (Button) findViewById(R.id.button_cancel);
        button_ok = (Button) findViewById(R.id.button_ok);
    }
}
