/*
 * Builds SpannableString copies of a string styled over its full length or a given range: bold,
 * gray italic strikethrough, a foreground color, or coloring of the first match of a word. Each
 * method starts from a new SpannableString, so spans of one call never carry into another.
 */
package com.jalroria.android.commonlibrary.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import org.apache.commons.lang3.StringUtils;

public class SpanableUtil {

	public static SpannableString toBold(String str) {
		SpannableString msp = new SpannableString(str);
		int start = 0;
		int end = str.length();
		
		// SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end of the span is not
		// styled.
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return msp;
	}

	public static SpannableString toStrikethrough(String str) {

		SpannableString msp = new SpannableString(str);
		int start = 0;
		int end = str.length();

		msp.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return msp;

	}

	public static SpannableString toTextWithColor(String str, int color) {

		SpannableString msp = new SpannableString(str);
		int start = 0;
		int end = str.length();

		msp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return msp;
	}
	
	/**
	 * The range must satisfy 0 <= start <= end <= str.length(), or setSpan throws
	 * IndexOutOfBoundsException.
	 */
	public static SpannableString toTextWithColor(String str, int color, int start, int end) {

		SpannableString msp = new SpannableString(str);
		msp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return msp;
	}

	/**
	 * 使一部分变色
	 * @param text
	 * @param word
	 * @param color
	 * @return
	 */
	public static SpannableString highLightTextWitchColor(String text, String word, int color){
		SpannableString highLight = new SpannableString(text);
		// Blank text or word, or a word not found, returns the text unstyled. Only the first
		// occurrence is colored: for text "abcabc" and word "bc", start is 1 and end is 3.
		if(StringUtils.isNotBlank(text) && StringUtils.isNotBlank(word)){
			if(text.contains(word)){
				
				int start = text.indexOf(word);
				int end = start + word.length();
				highLight = toTextWithColor(text, color, start, end);
			}
		}
		
		return highLight;
	}
}
