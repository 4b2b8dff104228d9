/*
 * Shows a list of blog video entries as RecyclerView cards and opens VideoPopupActivity when a
 * card is tapped. getItemViewType returns each entry's listLayoutIndex. onCreateViewHolder and the
 * ViewHolder constructor switch on that value, and only index 0 inflates list_item_blog and looks
 * up its views. onBindViewHolder fills the title, description, counts and YouTube thumbnail only
 * for index 0. The thumbnail view and the card both take the adapter position as their view id, so
 * the later thumbnail callback and the click listener find their entry again in mValues by that
 * id.
 */
package com.veltavex.salk.appBlog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.veltavex.salk.R;
import com.veltavex.salk.util.imageProcessing.lazylist.ImageLoader;

import java.util.ArrayList;

public class CustomAdapterBlogList extends RecyclerView.Adapter<CustomAdapterBlogList.ViewHolder> {


    private ArrayList<ArrBlogList> mValues;
    public ImageLoader imageLoader;
    private Object classRef = null;

    /**
     * Keeps the caller's list as the backing data, so getItemCount and every bind read that same
     * list.
     */
    public CustomAdapterBlogList(Context mContext, ArrayList<ArrBlogList> items, Object classRef) {
        imageLoader = new ImageLoader(mContext);
        this.mValues = items;
        this.classRef = classRef;
    }

    @Override
    public CustomAdapterBlogList.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        CustomAdapterBlogList.ViewHolder vh = null;

        // Only view type 0 has a layout here, matching the only layout index that onBindViewHolder
        // fills.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_blog, parent, false);
                vh = new ViewHolder(view, viewType);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // The index stored on each entry picks the row type, so an entry with listLayoutIndex 0 is
        // shown with list_item_blog.
        return mValues.get(position).listLayoutIndex;
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {


        final Context context = holder.mView.getContext();
        final ArrBlogList item = mValues.get(i);

        // Entries with any other layout index are left unbound.
        if (item.listLayoutIndex == 0) {
            holder.txtTitle.setText(item.title);
            holder.txtSubTitle.setText(item.desc);
            // The BigInteger count is joined as decimal text, so a totalViews of 1200 shows "1200
            // Views".
            holder.txtTotalViews.setText((item.totalViews + " Views"));
            holder.txtTotalLikes.setText((item.totalLikes + " Likes"));

            //== Initialize Youtube Thumbnail View
            try {
                // Clears any image left on a recycled holder before the new thumbnail is
                // requested.
                holder.youTubeThumbnailView.setImageResource(0);
                // The position stored as the id lets the asynchronous callback find its entry, so
                // a holder bound at position 3 makes the callback read mValues.get(3).
                holder.youTubeThumbnailView.setId(i);
                holder.youTubeThumbnailView.initialize("YOUR_YOUTUBE_API_KEY",
                        new YouTubeThumbnailView.OnInitializedListener() {
                            @Override
                            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {

                                // The entry is fetched by the view's id when the callback runs, so
                                // it follows the position the view was last bound to.
                                ArrBlogList item = mValues.get(youTubeThumbnailView.getId());
                                // The loader is released after a thumbnail loads and also after a
                                // load error, so it is freed on both outcomes.
                                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                                    @Override
                                    public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
                                        youTubeThumbnailLoader.release();
                                    }

                                    @Override
                                    public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                        youTubeThumbnailLoader.release();
                                    }
                                });
                                youTubeThumbnailLoader.setVideo(item.videoLink);
                            }

                            @Override
                            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                                // On a failed initialization the thumbnail is left blank.
                                youTubeThumbnailView.setImageResource(0);
                            }
                        });
            } catch (Exception ex2) {
            }

            //==  Bind Click Event for Video View
            holder.cv.setId(i);
            // The listener reads the clicked card's id, which is set to the bound position just
            // above, to choose the entry.
            holder.cv.setOnClickListener(new View.OnClickListener() {//bind event
                @Override
                public void onClick(View arg0) {
                    try {
                        ArrBlogList item = mValues.get(arg0.getId());

                        // VideoPopupActivity receives the entry's title and video link as the
                        // "title" and "videoLink" extras.
                        Intent intent = new Intent(context, VideoPopupActivity.class);
                        intent.putExtra("title", item.title);
                        intent.putExtra("videoLink", item.videoLink);

                        context.startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            });

        }

    }


    /**
     * Its views are looked up only for view type 0, and for other types they stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        //== Youtube Thumbnail
        YouTubeThumbnailView youTubeThumbnailView;

        //== TextViews
        TextView txtTitle;
        TextView txtSubTitle;
        TextView txtTotalViews;
        TextView txtTotalLikes;
        CardView cv;

        public ViewHolder(View view, int ViewType) {
            super(view);
            mView = view;

            switch (ViewType) {
                case 0:
                    txtTitle = (TextView) view.findViewById(R.id.txtTitle);
                    txtSubTitle = (TextView) view.findViewById(R.id.txtSubTitle);
                    txtTotalViews = (TextView) view.findViewById(R.id.txtTotalViews);
                    txtTotalLikes = (TextView) view.findViewById(R.id.txtTotalLikes);
                    cv = (CardView) view.findViewById(R.id.cv);
                    youTubeThumbnailView = (YouTubeThumbnailView) view.findViewById(R.id.youtube_thumbnail);

                    break;
            }
        }

        @Override
        public String toString() {
            // Appends the title text to the default holder description.
            return super.toString() + " '" + txtTitle.getText();
        }
    }
}
