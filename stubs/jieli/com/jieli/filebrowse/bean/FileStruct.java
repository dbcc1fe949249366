// Stand-in for the JieLi file-browse library (not served): an entry of a device folder listing.
package com.jieli.filebrowse.bean;

public class FileStruct {
    private final String name;

    public FileStruct(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FileStruct{name=" + name + '}';
    }
}
