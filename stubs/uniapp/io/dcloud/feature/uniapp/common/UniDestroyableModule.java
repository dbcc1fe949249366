// Stand-in for the uni-app SDK's UniDestroyableModule: the base of a plug-in module that the host
// creates with its public no-arg constructor, gives its page instance (mUniSDKInstance), hands the
// activity's results to and destroys with the page.
package io.dcloud.feature.uniapp.common;

import android.content.Intent;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniDestroyableModule {

    /** Set by the host before any JS method is called. */
    public UniSDKInstance mUniSDKInstance;

    /** The host's activity passes on its onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The host's activity passes on its onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Called by the host when the page goes away. */
    public abstract void destroy();
}
