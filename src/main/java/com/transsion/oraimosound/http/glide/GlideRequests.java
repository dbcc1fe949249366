/*
 * Makes every request built by this manager a GlideRequest.
 */
package com.transsion.oraimosound.http.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * A RequestManager whose requests are GlideRequests.
 */
public class GlideRequests extends RequestManager {

    /**
     * This signature matches the factory RequestManagerRetriever takes, which is why GlideApp can
     * pass GlideRequests::new.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every typed request (asGif, asDrawable, load...) is made here.
     */
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are RequestManager's own fields.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        // The cast holds because RequestManager builds asGif through as(), which the override
        // above makes return a GlideRequest.
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public GlideRequest<Drawable> load(String string) {
        // load(String) also goes through as(), via asDrawable, so the cast holds.
        return (GlideRequest<Drawable>) super.load(string);
    }
}
