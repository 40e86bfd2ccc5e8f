package com.talsatra.remfitactive.bluetooth.le;

/**
 * Number helper for ResolveData. The band sends alarm hours and minutes as BCD bytes, so the hex
 * text of such a byte reads as the decimal value: 0x23 gives "23".
 */
public class Test {

	public Test() {
	}

	public String decToHex(int value) {
		return Integer.toHexString(value);
	}
}
