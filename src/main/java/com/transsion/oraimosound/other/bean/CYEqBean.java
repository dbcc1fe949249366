package com.transsion.oraimosound.other.bean;

import java.util.List;

/**
 * An EQ setting. Presets are built in code and never stored; custom ones are stored by
 * CYEqBeanDao in CYEQ_BEAN under the tag of their device.
 */
public class CYEqBean {

    private Long id;
    private String name;
    /**
     * This is false for presets built in code and true for settings the user saved.
     */
    private boolean isCustom;
    private int customIndex;
    private String deviceTag;
    /**
     * The list is stored as is, without a copy, and a null list is stored as NULL.
     */
    private List<Float> value;

    /**
     * Screen state only (delete button shown); not stored.
     */
    public boolean isLongClick;

    public CYEqBean() {
    }

    /**
     * The argument order is the column order that CYEqBeanDao.readEntity passes in.
     */
    public CYEqBean(Long id, String name, boolean isCustom, int customIndex, String deviceTag,
            List<Float> value) {
        this.id = id;
        this.name = name;
        this.isCustom = isCustom;
        this.customIndex = customIndex;
        this.deviceTag = deviceTag;
        this.value = value;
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
     * CYEqBeanDao reads the flag through getIsCustom. isCustom returns the same value.
     */
    public boolean getIsCustom() {
        return isCustom;
    }

    public boolean isCustom() {
        return isCustom;
    }

    /**
     * CYEqBeanDao.readEntity writes the flag through this setter.
     */
    public void setCustom(boolean custom) {
        isCustom = custom;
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

    public List<Float> getValue() {
        return value;
    }

    /**
     * Later changes to the caller's list show in this bean and in its next save.
     */
    public void setValue(List<Float> value) {
        this.value = value;
    }
}
