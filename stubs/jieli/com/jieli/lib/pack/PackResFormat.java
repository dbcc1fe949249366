// Stand-in for the JieLi resource packer (not served): packs resources into one file in this
// stand-in's own layout: name length (1) + name, count (1), then per resource name length (1) + name,
// nickname length (1) + nickname, data length (4, big-endian) + data. Names are UTF-8.
package com.jieli.lib.pack;

import com.jieli.lib.pack.model.ResourceInfo;
import com.jieli.lib.pack.model.ResourceInfoList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PackResFormat {

    /** @return the packed bytes, or null when a resource has no data or a name is too long */
    public byte[] packResource(ResourceInfoList list, String fileName) {
        if (list == null || list.getList() == null || list.getList().size() > 255) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!writeText(out, fileName)) return null;
        out.write(list.getList().size());
        for (ResourceInfo info : list.getList()) {
            byte[] data = info.getData();
            if (data == null || !writeText(out, info.getName()) || !writeText(out, info.getNikeName())) return null;
            out.write(data.length >>> 24);
            out.write(data.length >>> 16);
            out.write(data.length >>> 8);
            out.write(data.length);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    private static boolean writeText(ByteArrayOutputStream out, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 255) return false;
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
        return true;
    }
}
