// Stand-in for the JieLi RCSP SDK (not served): a resource (screen saver, boot animation) on the charging case.
package com.jieli.bluetooth.bean.settings.v0;

public class ResourceInfo {
    private final int id;
    private final String path;

    public ResourceInfo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    @Override
    public String toString() {
        return "ResourceInfo{id=" + id + ", path=" + path + '}';
    }
}
