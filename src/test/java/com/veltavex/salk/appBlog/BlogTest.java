/*
 * Robolectric tests of MainBlogActivity, a RecyclerView of videos whose cards open
 * VideoPopupActivity. SignedInUser.register(server) supplies a logged-in user; without it the blog
 * finishes at once. Cards are read in two ways: as laid-out children, or by binding each adapter
 * position into a fresh holder. YouTube and tab-bar views carry no ids here, so they are found by
 * simple class name.
 */
package com.veltavex.salk.appBlog;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.veltavex.salk.JobTest;
import com.veltavex.salk.R;
import com.veltavex.salk.appSetting.SettingActivity;
import com.veltavex.salk.pushNotification.SignedInUser;

import org.junit.Test;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The blog's video list; a video opens and plays in VideoPopupActivity. */
public class BlogTest extends JobTest {

    /**
     * Tapping the first card starts VideoPopupActivity with the card's title and its thumbnail's
     * video id as extras. Opening that intent loads the same id into the player and the title into
     * the action bar.
     */
    @Test
    public void aVideoFromTheListPlays() throws Exception {
        SignedInUser.register(server);
        MainBlogActivity blog = open(MainBlogActivity.class, new Intent());
        RecyclerView list = blog.findViewById(R.id.linMainPanel);
        // The list must hold 66 items for this user's data.
        assertEquals(66, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        String title = ((TextView) card.findViewById(R.id.txtTitle)).getText().toString();
        String thumbnailVideo = ((YouTubeThumbnailView) find(card, "YouTubeThumbnailView")).getVideoId();
        // The title doubles as the failure message, so a blank field shows which card failed.
        assertTrue(title, !title.isEmpty() && !thumbnailVideo.isEmpty());

        card.performClick();
        Intent play = nextStarted();
        assertEquals(VideoPopupActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(title, play.getStringExtra("title"));
        assertEquals(thumbnailVideo, play.getStringExtra("videoLink"));

        VideoPopupActivity popup = open(VideoPopupActivity.class, play);
        assertEquals(thumbnailVideo, ((YouTubePlayerView) popup.findViewById(R.id.youtube_player)).getVideoId());
        assertEquals(title, popup.getSupportActionBar().getTitle());
    }

    /** Pull-to-refresh fetches the videos' statistics; the cards show their views and likes. */
    @Test
    public void refreshShowsViewsAndLikes() throws Exception {
        SignedInUser.register(server);
        MainBlogActivity blog = open(MainBlogActivity.class, new Intent());
        View pull = blog.findViewById(R.id.swipeRefreshLayout);
        // A synthetic drag at x 100: down at y 10, moves to y 300 and 310, up at 310, over 30 ms.
        // That is a 300-pixel pull from the top for the refresh layout to act on.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 310, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, 310, 0));
        // The statistics arrive asynchronously, so the test waits until the card text shows the
        // view count.
        idleUntil(() -> card(blog, "Exercise options for Busy Executives").contains("15230 Views"));
        assertTrue(card(blog, "Exercise options for Busy Executives").contains("412 Likes"));
    }

    /** The texts of the list's card with this title, bound as the list binds it. */
    private static String card(MainBlogActivity blog, String title) {
        RecyclerView list = blog.findViewById(R.id.linMainPanel);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding every position into a new holder reads cards that are off screen too, not
            // just the laid-out children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (title.equals(((TextView) holder.itemView.findViewById(R.id.txtTitle)).getText().toString()))
                return ((TextView) holder.itemView.findViewById(R.id.txtTotalViews)).getText() + " "
                        + ((TextView) holder.itemView.findViewById(R.id.txtTotalLikes)).getText();
        }
        // With no matching card the text is empty, so a contains check fails and idleUntil keeps
        // waiting.
        return "";
    }

    /** The blog is its own tab (index 4), so the settings tab opens the settings from it. */
    @Test
    public void settingsTabOpensSettings() throws Exception {
        SignedInUser.register(server);
        MainBlogActivity blog = open(MainBlogActivity.class, new Intent());
        BottomNavigation tabs = blog.findViewById(R.id.BottomNavigation);
        assertEquals(4, tabs.getSelectedIndex());
        // Idles 100 ms before looking up the tab item views.
        idleFor(100);
        // The tab items are children of the ShiftingLayout; child 3 is tapped and must start
        // SettingActivity.
        ViewGroup items = (ViewGroup) find(tabs, "ShiftingLayout");
        items.getChildAt(3).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Leaving through a tab also finishes the blog.
        assertTrue(blog.isFinishing());
    }

    /** Without a logged-in user the blog closes at once. */
    @Test
    public void noUserClosesTheBlog() {
        MainBlogActivity blog = open(MainBlogActivity.class, new Intent());
        assertTrue(blog.isFinishing());
    }

    /**
     * Depth-first: returns the first view whose class simple name equals the given string, or
     * null.
     */
    private static View find(View v, String simpleName) {
        if (v.getClass().getSimpleName().equals(simpleName)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), simpleName);
                if (found != null) return found;
            }
        return null;
    }
}
