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
		try {
			// Only the old text plus the inserted text is checked, so edits inside the text or
			// deletions are judged by that concatenation rather than by the real result.
			int input = Integer.parseInt(dest.toString() + source.toString());
			if (isInRange(min, max, input))
				return null;
		} catch (NumberFormatException nfe) {
		}
		// Returning an empty string drops the typed characters; unparsable input is always
		// dropped.
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
}
