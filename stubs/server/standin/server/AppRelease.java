// Stand-in for the app's backend (replacement server): the app's latest release, taken from the
// system properties server.app.versionNum (default 131, the app's own version code),
// server.app.versionName (default 1.2.1) and server.app.force (default false); its package file
// is generated and served by this server.
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

final class AppRelease {

    private final Server server;
    private final File folder;

    AppRelease(Server server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** server::app_version */
    Object version(Request request) throws IOException {
        int versionNum = Integer.getInteger("server.app.versionNum", 131);
        String versionName = System.getProperty("server.app.versionName", "1.2.1");
        boolean force = Boolean.getBoolean("server.app.force");
        String name = "app-" + versionName + ".apk";
        File file = new File(folder, name);
        if (!file.exists()) {
            Files.write(file.toPath(), ("APP " + versionNum + " " + versionName + "\n").getBytes(StandardCharsets.US_ASCII));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionNum", versionNum);
        data.put("versionName", versionName);
        data.put("content", "<p>Version " + versionName + " (" + versionNum + ")</p>"
                + (force ? "<p>This update is required.</p>" : ""));
        data.put("isForce", force);
        data.put("download_link", server.serve("app/" + name, file));
        return data;
    }
}
