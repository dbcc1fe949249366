/*
 * Describes the latest-version request. getApi gives the path on the request server's host, and
 * Gson fills Bean from the reply's data by field name.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Latest release of the app.
 */
public final class AppVersionApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api.php?mod=server::app_version";
    }

    /**
     * versionNum is compared with the installed version code; content is HTML.
     */
    public static class Bean {

        int versionNum;
        String versionName;
        String content;
        boolean isForce;
        /**
         * Keeps the reply's key spelling, since Gson matches by field name.
         */
        String download_link;

        public int getVersionNum() {
            return versionNum;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }

        public boolean getIsForce() {
            return isForce;
        }

        public String getDownload_link() {
            return download_link;
        }
    }
}
