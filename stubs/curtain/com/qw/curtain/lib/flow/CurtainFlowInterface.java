// Stand-in for Curtain's CurtainFlowInterface: what a step of a CurtainFlow may do.
package com.qw.curtain.lib.flow;

import android.view.View;

public interface CurtainFlowInterface {

    /** Closes the current curtain and shows the next one, or finishes the flow. */
    void push();

    /** Finds a view in the top view of the curtain on screen. */
    View findViewInCurrentCurtain(int id);
}
