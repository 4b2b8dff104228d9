/*
 * Full-screen viewer for one stored document image. onCreate reads two intent extras, a display
 * name for the toolbar title and an absolute file path, then initObj decodes that file into the
 * zoomable TouchImageView, or hides the view when the file is missing. Exceptions in both steps
 * are caught and dropped, so a bad extra or an undecodable file leaves the screen without an image
 * rather than propagating. The toolbar's up arrow finishes the activity, and the fade animations
 * are swapped between entry and onPause.
 */
package com.veltavex.salk.appSetting.docuWallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavex.salk.R;
import com.veltavex.salk.preferences.MySharedPreferences;
import com.veltavex.salk.util.imageProcessing.TouchImageView;

import java.io.File;
import java.io.InputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DocWalletFullViewAct extends AppCompatActivity {

    private Context mContext = null;
    private MySharedPreferences appPrefs = null;

    private RelativeLayout imagePanel = null;
    private TouchImageView touchImageView = null;

    /**
     * Lets Calligraphy wrap the base context so its font handling applies to views inflated by
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Plays the fade pair in the opposite order from onCreate when the screen goes away.
     */
    protected void onPause() {

        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        this.overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.doc_wallet_full_view_layout);
        this.mContext = this;
        appPrefs = new MySharedPreferences(mContext);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(mContext, R.style.AppTheme_Toolbar_Title);
        setSupportActionBar(toolbar);
        // Keeps its initial value if reading the extras throws; initObj is then called with it
        // anyway.
        String fullFileName = "";
        try {
            //set toolbar and action bar
            this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button);
            // Both keys are put by DocumentPhotoDesign.performFullViewImage: fileName is the name
            // without its extension, fullFileName the absolute path.
            Bundle objBundle = getIntent().getExtras();
            String fileName = objBundle.getString("fileName");
            fullFileName = objBundle.getString("fullFileName");
            this.getSupportActionBar().setTitle(fileName);
        } catch (Exception e) {
        }
        // Called outside the try so the image is still loaded if toolbar setup throws.
        initObj(fullFileName);
    }

    /**
     * Looks up the views and shows the file at fullFileName in the TouchImageView, decoded at full
     * resolution since decodeStream gets no options.
     */
    private void initObj(String fullFileName) {
        imagePanel = (RelativeLayout) findViewById(R.id.imagePanel);
        touchImageView = (TouchImageView) findViewById(R.id.touchImageView);

        try {
            File mFilePath = new File(fullFileName);
            if (mFilePath.exists()) {
                Uri selectedImage = Uri.fromFile(mFilePath);
                // The stream is closed in the finally block even when decoding throws.
                InputStream mInputStream = mContext.getContentResolver().openInputStream(selectedImage);
                Bitmap mBitmapOrg;
                try {
                    mBitmapOrg = BitmapFactory.decodeStream(mInputStream);
                } finally {
                    mInputStream.close();
                }
                touchImageView.setImageBitmap(mBitmapOrg);
                touchImageView.setVisibility(View.VISIBLE);
            } else {
                // A missing file hides the image view.
                touchImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
