/*
 * Requests OTA details for one type number by putting tn directly into the query string that
 * getApi returns. The Bean holds an id, the type number and a list of OtaInfo entries. Each entry
 * keeps a version, a file link and one release-note string per language. getContent picks the note
 * that matches the app language reported by MultiLanguages and uses English for every other case.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.language.MultiLanguages;

import java.util.List;
import java.util.Locale;

public final class OtaInfoNewApi implements IRequestApi {

    @Override
    public String getApi() {
        // tn is appended as given: for tn equal to ABC the path ends in &tn=ABC, and a null tn
        // becomes the text null.
        return "api.php?mod=server::ota2_detail_by_tn&tn="+tn;
    }

    String tn;

    public OtaInfoNewApi(String tn) {
        this.tn = tn;
    }

    public static class Bean {

        int id;
        String type_number;
        List<OtaInfo> ota_param;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType_number() {
            return type_number;
        }

        public void setType_number(String type_number) {
            this.type_number = type_number;
        }

        public List<OtaInfo> getOta_param() {
            return ota_param;
        }

        public void setOta_param(List<OtaInfo> ota_param) {
            this.ota_param = ota_param;
        }

        /**
         * One OTA release entry; its four per-language content fields are chosen between by
         * getContent, while version and file_link are read directly.
         */
        public static class OtaInfo {

            String version;
            String en_content;
            String cn_content;
            String fr_content;
            String ara_content;
            String file_link;

            public String getVersion() {
                return version;
            }

            /**
             * Only the language code of the app locale is compared. fr gives fr_content, ar or ara
             * gives ara_content, and zh gives cn_content. Any other language, or a null locale,
             * gives en_content. For example, a locale of fr_CA returns the French note. If the
             * chosen note is null, null is returned; English is not used as a fallback in that
             * case.
             */
            public String getContent() {
                Locale appLanguage = MultiLanguages.getAppLanguage();
                if (appLanguage != null && appLanguage.getLanguage().equals(Locale.FRENCH.getLanguage())) {
                    return getFr_content();
                } else if (appLanguage != null && (appLanguage.getLanguage().equals("ar") || appLanguage.getLanguage().equals("ara"))) {
                    return getAra_content();
                } else if (appLanguage != null && appLanguage.getLanguage().equals(Locale.CHINESE.getLanguage())) {
                    return getCn_content();
                } else {
                    return getEn_content();
                }
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getFile_link() {
                return file_link;
            }

            public void setFile_link(String file_link) {
                this.file_link = file_link;
            }

            public String getCn_content() {
                return cn_content;
            }

            public void setCn_content(String cn_content) {
                this.cn_content = cn_content;
            }

            public String getEn_content() {
                return en_content;
            }

            public void setEn_content(String en_content) {
                this.en_content = en_content;
            }

            public String getFr_content() {
                return fr_content;
            }

            public void setFr_content(String fr_content) {
                this.fr_content = fr_content;
            }

            public String getAra_content() {
                return ara_content;
            }

            public void setAra_content(String ara_content) {
                this.ara_content = ara_content;
            }
        }
    }
}
