// Stand-in for the JieLi audio library (not served): media buttons (the session's PendingIntent
// target) go to the session callback, which maps them to play, pause, next and previous.
package com.jieli.audio.media_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;

public class ActionBroadcastReceiver extends BroadcastReceiver {
    private static MediaSessionCompat.Callback callback;

    public static void setCallback(MediaSessionCompat.Callback cb) {
        callback = cb;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            callback.onMediaButtonEvent(intent);
        }
    }
}
