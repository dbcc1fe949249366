/*
 * Describes the OTA info request, which takes no fields. The nested Bean holds a version, content
 * text and a file link. Bean implements Serializable, so an instance can be passed wherever a
 * Serializable value is accepted.
 */
package com.transsion.oraimosound.http.api;

import android.text.TextUtils;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;

public final class OtaInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api.php?mod=server::ota_info";
    }


    public static class Bean implements Serializable {

        String ota_file_link;
        String ota_version;
        String ota_content;


        /**
         * The arguments come in the order version, content, link, which is not the order the
         * fields are declared in.
         */
        public Bean(String ota_version,String ota_content,String ota_file_link) {
            this.ota_version = ota_version;
            this.ota_content = ota_content;
            this.ota_file_link = ota_file_link;
        }

        /**
         * Each capital V is replaced by a lowercase v, and the result is written back into the
         * field, so the first call changes the stored value. For example, V1.2 becomes v1.2, and
         * later calls return it unchanged. A null or empty version skips the check and is returned
         * as it is.
         */
        public String getOta_version() {
            if (!TextUtils.isEmpty(ota_version) && ota_version.contains("V")) {
                ota_version = ota_version.replace("V", "v");
            }
            return ota_version;
        }

        public void setOta_version(String ota_version) {
            this.ota_version = ota_version;
        }

        public String getOta_file_link() {
            return ota_file_link;
        }

        public void setOta_file_link(String ota_file_link) {
            this.ota_file_link = ota_file_link;
        }

        public String getOta_content() {
            return ota_content;
        }

        public void setOta_content(String ota_content) {
            this.ota_content = ota_content;
        }
    }
}
