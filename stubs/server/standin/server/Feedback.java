// Stand-in for the app's backend (replacement server): feedback files (images below 5 MiB,
// videos below 30 MiB) uploaded under a feedback code, and the reports that name them. Reports are
// kept and printed on the console.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Feedback {

    private static final long IMAGE_LIMIT = 5 * 1024 * 1024;
    private static final long VIDEO_LIMIT = 30 * 1024 * 1024;

    private static final class Upload {
        final String code;
        final String type;
        final File file;

        Upload(String code, String type, File file) {
            this.code = code;
            this.type = type;
            this.file = file;
        }
    }

    private final Server server;
    private final Accounts accounts;
    private final File folder;
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private final List<String> reports = new ArrayList<>();
    private int lastAid;

    Feedback(Server server, Accounts accounts, File folder) {
        this.server = server;
        this.accounts = accounts;
        this.folder = folder;
    }

    /** feedback::upload::file: file (multipart), code. */
    Object upload(Request request) throws ApiException, IOException {
        accounts.person(request);
        String code = request.required("code");
        Request.Part part = request.files.get("file");
        if (part == null) {
            throw new ApiException(Status.MISSING, "Missing parameter: file");
        }
        String contentType = part.contentType != null ? part.contentType : URLConnection.guessContentTypeFromName(part.fileName);
        String type = contentType == null ? "" : contentType.substring(0, contentType.indexOf('/') + 1);
        if (type.equals("image/") && part.bytes.length >= IMAGE_LIMIT
                || type.equals("video/") && part.bytes.length >= VIDEO_LIMIT) {
            throw new ApiException(Status.BAD_FILE, "The file is too large");
        }
        if (!type.equals("image/") && !type.equals("video/")) {
            throw new ApiException(Status.BAD_FILE, "Only images and videos can be uploaded");
        }
        String aid = String.valueOf(++lastAid);
        File file = new File(folder, aid + "-" + new File(part.fileName).getName());
        Files.write(file.toPath(), part.bytes);
        Upload upload = new Upload(code, type.substring(0, type.length() - 1), file);
        uploads.put(aid, upload);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", upload.type);
        data.put("aid", aid);
        data.put("url", server.serve("feedback/" + file.getName(), file));
        return data;
    }

    /** feedback::remove::file: code, aid. */
    Object remove(Request request) throws ApiException {
        accounts.person(request);
        Upload upload = upload(request.required("code"), request.required("aid"));
        uploads.values().remove(upload);
        server.unserve("feedback/" + upload.file.getName());
        upload.file.delete();
        return null;
    }

    /** feedback::report: code, content, information, files[0..] = aids uploaded under the code. */
    Object report(Request request) throws ApiException {
        String person = accounts.person(request);
        String code = request.required("code");
        String content = request.required("content");
        String information = request.required("information");
        List<String> files = new ArrayList<>();
        for (int i = 0; request.param("files[" + i + "]") != null; i++) {
            Upload upload = upload(code, request.param("files[" + i + "]"));
            files.add(upload.type + " " + upload.file.getName());
        }
        String report = "#" + (reports.size() + 1) + " from " + person + " (" + code + "): \"" + content
                + "\", contact \"" + information + "\", files " + files;
        reports.add(report);
        System.out.println("[server] feedback " + report);
        return null;
    }

    private Upload upload(String code, String aid) throws ApiException {
        Upload upload = uploads.get(aid);
        if (upload == null || !upload.code.equals(code)) {
            throw new ApiException(Status.BAD_FILE, "No such file in this feedback");
        }
        return upload;
    }
}
