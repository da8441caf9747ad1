/*
 * Builds one pager page per media item. An image item becomes a full-size network image loaded
 * through the default image loader. A video item becomes a frame holding a VideoView, an optional
 * preview image and a centred play button. Tapping that button opens the video through
 * Utilities.openVideo with the adapter's current title and article URL. Each page's view is also
 * its key, and destroyItem removes it from the pager.
 */
package com.cyrarex.linmedia.app.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.cyrarex.linmedia.app.R;
import com.cyrarex.linmedia.app.net.ImageCache;
import com.cyrarex.linmedia.app.utils.Utilities;

import java.util.List;

public class MediaPagerAdapter extends PagerAdapter {

    private final String TAG = MediaPagerAdapter.class.getName();

    /**
     * The type is expected to be IMAGE or VIDEO; any other value makes instantiateItem throw. The
     * two-argument constructor leaves previewUrl null, so such a video page shows its VideoView
     * with no preview image.
     */
    public static class Item {
        public final static int IMAGE = 0;
        public final static int VIDEO = 1;

        private String url;
        private int type;
        private String previewUrl;
        public Item(String url, int type) {
            this.url = url;
            this.type = type;
        }

        public Item(String url, int type, String previewUrl) {
            this.url = url;
            this.type = type;
            this.previewUrl = previewUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }
    }

    private Context context;
    private List<Item> items;
    /**
     * Title and article URL are read when a play button is tapped, not when the page is built, so
     * setting them later still reaches pages already created.
     */
    private String title;
    private String articleUrl = null;

    public MediaPagerAdapter(Context context, List<Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Sound because instantiateItem returns the page view itself as its key.
        return view == o;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {

        View view = null;

        // A position at or past the end of the list gets a placeholder icon instead of failing in
        // items.get.
        if (items.size() <= position) {
            ImageView iv = new ImageView(context);
            view = iv;
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    )
            );
            iv.setImageResource(R.drawable.nav_report_norm_icn);
        }
        else {
            Item item = items.get(position);
            if (item.getType() == Item.IMAGE) {
                NetworkImageView iv = new NetworkImageView(context);
                view = iv;
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                );
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageUrl(items.get(position).getUrl(), ImageCache.getDefaultImageLoader());
                // Index 0 puts the new page first among the container's children.
                collection.addView(view, 0);
            } else if (item.getType() == Item.VIDEO) {
                FrameLayout flVideo = new FrameLayout(context);
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                );
                flVideo.setLayoutParams(rlParams);

                final VideoView videoView = new VideoView(context);
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                flParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                videoView.setLayoutParams(flParams);
                final String url = items.get(position).getUrl();
                // Each video page keeps its own flag: a playback error makes only its play button
                // ignore taps.
                final boolean[] playVideo = {true};
                Uri uri = Uri.parse(url);

                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        playVideo[0] = false;
                        // Returning true marks the error as handled, so VideoView does not fall
                        // back to its own error reporting; the flag set above is the only trace
                        // left.
                        return true;
                    }
                });

                videoView.setVideoURI(uri);
                collection.addView(flVideo, 0);
                flVideo.addView(videoView);

                // Moves 10 ms into the video without starting it; nothing in this adapter calls
                // start, so playback happens only in what openVideo launches.
                videoView.seekTo(10);

                final ImageView ivPlay = new ImageView(context);
                FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                        Utilities.convertDpToPixel(60, context),
                        Utilities.convertDpToPixel(60, context)
                );
                playParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                ivPlay.setLayoutParams(playParams);
                ivPlay.setImageResource(R.drawable.playbutton_lin);

                final NetworkImageView ivPreview = new NetworkImageView(context);
                // With a preview URL the VideoView is hidden and the preview takes its place,
                // sharing the same centred full-size layout params; without one the VideoView
                // stays visible under the button.
                if (item.getPreviewUrl() != null) {
                    ivPreview.setLayoutParams(flParams);
                    ivPreview.setImageUrl(item.getPreviewUrl(), ImageCache.getDefaultImageLoader());

                    videoView.setVisibility(View.GONE);
                    flVideo.addView(ivPreview);
                }


                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After a playback error the tap is ignored; otherwise the preview gives
                        // way to the VideoView before the video is handed off.
                        if (playVideo[0]) {
                            videoView.setVisibility(View.VISIBLE);
                            ivPreview.setVisibility(View.GONE);
                            Utilities.openVideo(context, url, title, articleUrl, true);
                        }
                    }
                });

                // Added last, so the button is drawn on top of both the video and the preview in
                // the frame.
                flVideo.addView(ivPlay);
                view = flVideo;
            } else {
                throw new IllegalArgumentException("Invalid type for item " + item.getType());
            }
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The object passed in is the view returned by instantiateItem, so the cast holds.
        collection.removeView((View) view);
    }
}
