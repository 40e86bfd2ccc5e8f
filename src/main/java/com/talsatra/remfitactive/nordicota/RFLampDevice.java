package com.talsatra.remfitactive.nordicota;

/**
 * The device TestActivity keeps a reference to. TestActivity only declares the field, so the
 * type has no members.
 */
public class RFLampDevice {
}
