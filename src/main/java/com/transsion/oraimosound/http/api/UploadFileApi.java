package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.File;

/**
 * Uploads one feedback file (sent as multipart because of the File field), tied to the feedback
 * code of the screen visit.
 */
public final class UploadFileApi implements IRequestApi {

    private File file;
    private String code;

    /**
     * code must be the same one the feedback screen sends with its later submission, or the file
     * is not tied to it.
     */
    public UploadFileApi(File file, String code) {
        this.file = file;
        this.code = code;
    }

    @Override
    public String getApi() {
        return "api.php?mod=feedback::upload::file";
    }

    /**
     * type is "image" or "video" for an uploaded file; the screen uses an empty type for its
     * "add" cell. aid identifies the file on the server, url is where it can be opened.
     */
    public static class Bean {

        String type;
        String aid;
        String url;

        public String getType() {
            return type;
        }

        /**
         * Lets the screen turn a bean into its "add" cell with an empty type.
         */
        public void setType(String type) {
            this.type = type;
        }

        public String getAid() {
            return aid;
        }

        public String getUrl() {
            return url;
        }
    }
}
