package com.transsion.oraimosound.other.bean;

/**
 * A prompt tone. The built-in "standard" tone is built in code and never stored; recorded ones
 * are stored by CYToneBeanDao in CYTONE_BEAN under the tag of their device.
 */
public class CYToneBean {

    private Long id;
    private String name;
    private boolean isCustom;
    private int customIndex;
    private String deviceTag;
    /**
     * The path is stored as given. Nothing here checks that the file exists.
     */
    private String filePath;

    /**
     * Screen state only (delete button shown); not stored.
     */
    public boolean isLongClick;

    public CYToneBean() {
    }

    /**
     * The argument order is the column order that CYToneBeanDao.readEntity passes in.
     */
    public CYToneBean(Long id, String name, boolean isCustom, int customIndex, String deviceTag,
            String filePath) {
        this.id = id;
        this.name = name;
        this.isCustom = isCustom;
        this.customIndex = customIndex;
        this.deviceTag = deviceTag;
        this.filePath = filePath;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * CYToneBeanDao uses getIsCustom and setIsCustom. CYEqBean's DAO uses setCustom instead.
     */
    public boolean getIsCustom() {
        return isCustom;
    }

    /**
     * CYToneBeanDao.readEntity writes the stored 1 or 0 back through this setter.
     */
    public void setIsCustom(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
