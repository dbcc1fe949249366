// Stand-in for libpag's PAGImageView: the real one renders PAG animations with native code, which
// cannot run here, so this is a plain ImageView that takes the calls and draws only what the layout
// gives it.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PAGImageView extends ImageView {

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private String mPath;

    /** The animation file ("assets://..."); there is no renderer to load it. */
    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setRepeatCount(int repeatCount) {
    }

    /**
     * play() does nothing here; libpag's PAGImageView starts the animation.
     */
    public void play() {
    }
}
