package com.talsatra.remfitactive.tools;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit when the resulting number falls outside the bounds, which may be given in either
 * order.
 */
public class InputFilterMinMax implements InputFilter {

	private int min, max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The text as it would read after the edit is checked, wherever the edit happens.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		try {
			int input = Integer.parseInt(result);
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
			if (result.equals("-") && (min < 0 || max < 0))
				return null;
		}
		// Returning an empty string drops the typed characters; unparsable input is dropped,
		// except a lone minus sign when a bound is negative.
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
