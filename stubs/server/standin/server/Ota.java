// Stand-in for the app's backend (replacement server): firmware releases per device type number
// ("tn", e.g. "104DC", "630_Game"), with the files served by this server. A release is the highest
// version found as <dir>/<tn>/<version>.<ext> under the folder named by the system property
// server.firmware; without one, version 1.0.1 is generated for the type number (a header line
// naming type number and version, then bytes derived from both).
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Ota {

    private static final String GENERATED_VERSION = "1.0.1";
    private static final int GENERATED_SIZE = 64 * 1024;

    private static final class Release {
        final int id;
        final String tn;
        final String version;
        final File file;
        final String link;

        Release(int id, String tn, String version, File file, String link) {
            this.id = id;
            this.tn = tn;
            this.version = version;
            this.file = file;
            this.link = link;
        }

        String notes(String lang) {
            long kb = (file.length() + 1023) / 1024;
            switch (lang) {
                case "fr":
                    return "Micrologiciel " + version + " pour " + tn + " (" + kb + " Ko)";
                case "ara":
                    return "البرنامج الثابت " + version + " لـ " + tn + " (" + kb + " كيلوبايت)";
                case "cn":
                    return tn + " 固件 " + version + "（" + kb + " KB）";
                default:
                    return "Firmware " + version + " for " + tn + " (" + kb + " KB)";
            }
        }
    }

    private final Server server;
    private final File folder;
    private final Map<String, Release> releases = new LinkedHashMap<>();

    Ota(Server server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** server::ota2_detail_by_tn: tn. */
    Object detailByTn(Request request) throws ApiException, IOException {
        Release release = release(request.param("tn"));
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("version", release.version);
        param.put("en_content", release.notes("en"));
        param.put("cn_content", release.notes("cn"));
        param.put("fr_content", release.notes("fr"));
        param.put("ara_content", release.notes("ara"));
        param.put("file_link", release.link);
        List<Object> params = new ArrayList<>();
        params.add(param);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", release.id);
        data.put("type_number", release.tn);
        data.put("ota_param", params);
        return data;
    }

    /** server::ota_info: the release of type 105 (the app asks this for type 105 only). */
    Object info(Request request) throws ApiException, IOException {
        Release release = release("105");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ota_version", release.version);
        data.put("ota_content", release.notes("en"));
        data.put("ota_file_link", release.link);
        return data;
    }

    private Release release(String tn) throws ApiException, IOException {
        if (tn == null || tn.equals("null") || !tn.matches("[A-Za-z0-9_]+")) {
            throw new ApiException(Status.NO_FIRMWARE, "No firmware for this device");
        }
        Release release = releases.get(tn);
        if (release != null) {
            return release;
        }
        File file = newest(tn);
        String version;
        if (file != null) {
            version = file.getName().substring(0, file.getName().lastIndexOf('.'));
        } else {
            version = GENERATED_VERSION;
            file = generate(tn, version);
        }
        String link = server.serve("firmware/" + tn + "/" + file.getName(), file);
        release = new Release(releases.size() + 1, tn, version, file, link);
        releases.put(tn, release);
        return release;
    }

    /** The file of the highest version in <server.firmware>/<tn>/, or null. */
    private static File newest(String tn) {
        String dir = System.getProperty("server.firmware");
        File[] files = dir == null ? null : new File(dir, tn).listFiles(
                file -> file.isFile() && file.getName().matches("v?\\d+(\\.\\d+)*\\.\\w+"));
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (newest == null || compare(version(file), version(newest)) > 0) {
                    newest = file;
                }
            }
        }
        return newest;
    }

    private static String version(File file) {
        return file.getName().substring(0, file.getName().lastIndexOf('.')).replace("v", "");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private File generate(String tn, String version) throws IOException {
        File dir = new File(folder, tn);
        dir.mkdirs();
        File file = new File(dir, version + ".ufw");
        byte[] header = ("FIRMWARE " + tn + " " + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] bytes = new byte[GENERATED_SIZE];
        new Random((tn + " " + version).hashCode()).nextBytes(bytes);
        System.arraycopy(header, 0, bytes, 0, header.length);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
