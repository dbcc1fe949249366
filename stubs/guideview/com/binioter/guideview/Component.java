// Stand-in for GuideView's Component: a view placed next to the highlighted target.
package com.binioter.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    /** getAnchor(): above the target. */
    int ANCHOR_TOP = 2;
    /** getFitPosition(): start edges lined up. */
    int FIT_START = 16;
    /** getFitPosition(): end edges lined up. */
    int FIT_END = 32;

    View getView(LayoutInflater inflater);

    /** ANCHOR_TOP, or anything else for below the target. */
    int getAnchor();

    /** FIT_START, FIT_END, or anything else for centred on the target. */
    int getFitPosition();

    int getXOffset();

    int getYOffset();
}
