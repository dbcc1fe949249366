package com.transsion.oraimosound.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

/**
 * Entry point for GlideRequests. Its own retriever builds them, so no generated Glide module is
 * needed; each one follows the lifecycle of the activity or fragment behind the context, as
 * Glide.with does.
 */
public final class GlideApp {

    /**
     * One retriever for the whole process. It builds each RequestManager through the GlideRequests
     * constructor.
     */
    private static final RequestManagerRetriever RETRIEVER = new RequestManagerRetriever(GlideRequests::new);

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds because the factory above only ever builds GlideRequests.
        return (GlideRequests) RETRIEVER.get(context);
    }
}
