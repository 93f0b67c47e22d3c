/*
 * Parses an HTML string into this TextView with Html.fromHtml. When the image getter is a
 * RemoteImageGetter, this view is handed to it first, so each image that finishes downloading can
 * be drawn into the text.
 */
package com.alrerel.zcoder.widget.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A TextView that shows HTML.
 */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtmlFromString(String html, Html.ImageGetter imageGetter) {
        // Must happen before fromHtml, which calls getDrawable and so needs mTextView already set.
        if (imageGetter instanceof RemoteImageGetter) {
            ((RemoteImageGetter) imageGetter).mTextView = this;
        }
        // Null HTML shows as empty text.
        setText(Html.fromHtml(html != null ? html : "", imageGetter, null));
    }

    /**
     * Fetches each {@code <img src>} off the UI thread and shows it in the text once loaded.
     */
    public static class RemoteImageGetter implements Html.ImageGetter {
        /**
         * Set by setHtmlFromString; getDrawable uses it as the Glide context and to refresh the
         * text once an image arrives.
         */
        private HtmlTextView mTextView;

        @Override
        public Drawable getDrawable(String source) {
            // Handed back empty at once and filled in later: level 1 receives the bitmap when it
            // arrives.
            final LevelListDrawable drawable = new LevelListDrawable();
            Glide.with(mTextView.getContext()).load(source).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    drawable.addLevel(1, 1, new BitmapDrawable(mTextView.getResources(), bitmap));
                    // The bounds match the bitmap's pixel size, so the image is shown unscaled.
                    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    drawable.setLevel(1);
                    // Setting the same text again lays it out with the image's size.
                    mTextView.setText(mTextView.getText());
                }
            });
            return drawable;
        }
    }
}
