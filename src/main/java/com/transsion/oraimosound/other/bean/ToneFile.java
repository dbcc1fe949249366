/*
 * Holds one tone entry: a sequence number, name and nickname fixed at construction, plus two File
 * references that can be attached later through setters; toString prints all five fields.
 */
package com.transsion.oraimosound.other.bean;

import java.io.File;

public class ToneFile {
    private final int seq;
    private final String name;
    private final String nickname;
    /**
     * Both File fields stay null until their setters are called.
     */
    private File file;
    private File wtsFile;

    public ToneFile(int seq, String name, String nickname) {
        this.seq = seq;
        this.name = name;
        this.nickname = nickname;
    }

    public int getSeq() {
        return seq;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getWtsFile() {
        return wtsFile;
    }

    public void setWtsFile(File wtsFile) {
        this.wtsFile = wtsFile;
    }

    @Override
    public String toString() {
        return "ToneFile{" +
                "seq=" + seq +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", file=" + file +
                ", wtsFile=" + wtsFile +
                '}';
    }
}
