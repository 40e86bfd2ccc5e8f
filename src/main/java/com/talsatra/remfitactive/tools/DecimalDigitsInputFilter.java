package com.talsatra.remfitactive.tools;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Accepts an edit only when the resulting text is a plain decimal number with at most the given
 * number of digits after the point, e.g. with 1: "70", "70." and "70.5" pass, "70.55" does not.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern mPattern;

	public DecimalDigitsInputFilter(int digitsAfterZero) {
		mPattern = Pattern.compile("[0-9]*(\\.[0-9]{0," + digitsAfterZero + "})?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The whole text after the edit is checked, so edits in the middle and deletions are
		// judged by their real result.
		String result = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length()).toString();
		if (mPattern.matcher(result).matches()) {
			return null;
		}
		// An empty string drops the typed characters.
		return "";
	}
}
