/*
 * Describes one characteristic of a BLE service by its service UUID, its characteristic UUID, a
 * bitmask of required properties and a primary flag. All fields are final, so an instance cannot
 * change after construction. hasProperty tests the mask, while equality and hashing use only the
 * two UUIDs.
 */
package com.jieli.bluetooth.bean.ble;

import java.util.UUID;

/**
 * BLE 特征
 *
 */
public class BleCharacteristic {
    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final int requiredProperty;
    private final boolean isPrimary;

    public BleCharacteristic(UUID serviceId, UUID charaId, int requiredProperty) {
        // The three-argument form marks the characteristic as not primary.
        this(serviceId, charaId, requiredProperty, false);
    }

    public BleCharacteristic(UUID serviceId, UUID charaId, int requiredProperty, boolean isPrimary) {
        this.serviceUUID = serviceId;
        this.characteristicUUID = charaId;
        this.requiredProperty = requiredProperty;
        this.isPrimary = isPrimary;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public int getRequiredProperty() {
        return requiredProperty;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean hasProperty(int property) {
        // True only if every bit of property is also set in the mask. With mask 0x0A, property
        // 0x08 gives 0x08 and passes, while 0x0C also gives 0x08 and fails. Property 0 always
        // passes.
        return (this.requiredProperty & property) == property;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleCharacteristic)) return false;
        BleCharacteristic chara = (BleCharacteristic)obj;
        return serviceUUID.equals(chara.getServiceUUID()) && characteristicUUID.equals(chara.getCharacteristicUUID());
    }

    @Override
    public int hashCode() {
        return serviceUUID.hashCode() + characteristicUUID.hashCode();
    }

    @Override
    public String toString() {
        return "BleCharacteristic{" +
                "serviceUUID=" + serviceUUID +
                ", characteristicUUID=" + characteristicUUID +
                ", requiredProperty=" + requiredProperty +
                ", isPrimary=" + isPrimary +
                '}';
    }
}
