/*
 * Shows one YouTube video in a player view. onCreate reads the title and video id from the intent
 * into fields and sets up the action bar. It then calls initObj, which starts the player
 * asynchronously. The success callback loads the stored id, while an initialisation failure or the
 * home button closes the screen.
 */
package com.veltavex.salk.appBlog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.veltavex.salk.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Plays one blog video. Extras: "title" (shown in the action bar) and "videoLink" (the YouTube
 * video id), as CustomAdapterBlogList sends them.
 */
public class VideoPopupActivity extends AppCompatActivity {

    private Context mContext = null;
    private String title = "";
    private String videoLink = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.activity_fadeout, R.anim.activity_fadein);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);
        setContentView(R.layout.video_popup_act);
        mContext = this;

        // If the intent has no extras, the exception is swallowed and both fields keep "". If the
        // bundle lacks a key, that field becomes null.
        try {
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString("title");
            videoLink = bundle.getString("videoLink");
        } catch (Exception ex) {
        }

        try {
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bar_background));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title);
        } catch (Exception ex) {
        }

        // This must come after the extras are read: the player callback fires later and reads
        // videoLink from the field at that time.
        initObj();
    }

    /** Initialises the player and plays the given video. */
    private void initObj() {
        YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube_player);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.loadVideo(videoLink);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // No error is shown; the screen simply closes and returns to the caller.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
