/*
 * Records one pedometer device against a user, with every value a String except the int UserID.
 * The values are MAC id, serial number, firmware, type, battery status, device name, chip set,
 * last-update text and sync state. Every accessor reads or writes one public field directly, so a
 * value set through a setter is the same one seen by direct field access. No value is checked or
 * normalised.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactPedometer {

    /**
     * This class enforces no format or uniqueness for this value.
     */
    public String PedometerMACID;
    /**
     * Holds 0 after the no-argument constructor until it is set.
     */
    public int UserID;
    public String PedometerSerialNumber;
    public String PedometerFirmwareVersion;
    public String PedometerType;
    /**
     * Battery status is kept as text, so any arithmetic on it needs parsing by the reader.
     */
    public String PedometerBatteryStatus;
    public String LastUpdatedOn;
    public String isServerUpdated;
    public String PedometerDeviceName;
    /**
     * Starts with a lower-case letter, but its getter and setter use the name
     * PedometerDeviceChipSet. Code using the accessors and code using the field therefore refer to
     * it by different spellings.
     */
    public String pedometerDeviceChipSet;

    public ContactPedometer() {

    }

    public String getPedometerMACID() {
        return PedometerMACID;
    }

    public void setPedometerMACID(String pedometerMACID) {
        PedometerMACID = pedometerMACID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getPedometerSerialNumber() {
        return PedometerSerialNumber;
    }

    public void setPedometerSerialNumber(String pedometerSerialNumber) {
        PedometerSerialNumber = pedometerSerialNumber;
    }

    public String getPedometerFirmwareVersion() {
        return PedometerFirmwareVersion;
    }

    public void setPedometerFirmwareVersion(String pedometerFirmwareVersion) {
        PedometerFirmwareVersion = pedometerFirmwareVersion;
    }

    public String getPedometerType() {
        return PedometerType;
    }

    public void setPedometerType(String pedometerType) {
        PedometerType = pedometerType;
    }

    public String getPedometerBatteryStatus() {
        return PedometerBatteryStatus;
    }

    public void setPedometerBatteryStatus(String pedometerBatteryStatus) {
        PedometerBatteryStatus = pedometerBatteryStatus;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getIsServerUpdated() {
        return isServerUpdated;
    }

    public void setIsServerUpdated(String isServerUpdated) {
        this.isServerUpdated = isServerUpdated;
    }

    public String getPedometerDeviceName() {
        return PedometerDeviceName;
    }

    public void setPedometerDeviceName(String pedometerDeviceName) {
        PedometerDeviceName = pedometerDeviceName;
    }

    public String getPedometerDeviceChipSet() {
        return pedometerDeviceChipSet;
    }

    public void setPedometerDeviceChipSet(String pedometerDeviceChipSet) {
        this.pedometerDeviceChipSet = pedometerDeviceChipSet;
    }

    /**
     * The MAC id comes before userID, and nine of the ten arguments are Strings. A swapped pair
     * still compiles and lands in the wrong fields.
     */
    public ContactPedometer(String pedometerMACID, int userID, String pedometerSerialNumber, String pedometerFirmwareVersion, String pedometerType, String pedometerBatteryStatus, String lastUpdatedOn, String isServerUpdated, String pedometerDeviceName, String pedometerDeviceChipSet) {
        PedometerMACID = pedometerMACID;
        UserID = userID;
        PedometerSerialNumber = pedometerSerialNumber;
        PedometerFirmwareVersion = pedometerFirmwareVersion;
        PedometerType = pedometerType;
        PedometerBatteryStatus = pedometerBatteryStatus;
        LastUpdatedOn = lastUpdatedOn;
        this.isServerUpdated = isServerUpdated;
        PedometerDeviceName = pedometerDeviceName;
        this.pedometerDeviceChipSet = pedometerDeviceChipSet;
    }
}
