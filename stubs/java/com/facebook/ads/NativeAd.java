// Stand-in for the Facebook Audience Network SDK, which is not served here.
package com.facebook.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** A loaded native ad with plain placeholder texts and a solid-colour icon. */
public class NativeAd implements Ad {
    private View registeredView;

    public enum MediaCacheFlag {
        ALL
    }

    /** The icon; it has no address, so it is drawn as a solid colour. */
    public static class Image {
    }

    public boolean isAdLoaded() {
        return true;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    public String getAdTitle() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "Ad";
    }

    public String getAdBody() {
        return "Sponsored content";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public Image getAdIcon() {
        return new Image();
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.rgb(0x42, 0x85, 0xF4)));
    }
}
