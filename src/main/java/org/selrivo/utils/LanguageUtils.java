/*
 * Converts between a language's display name, written in that language, and its short code, in
 * both directions. Two switch statements cover the same eleven name/code pairs, so adding a
 * language needs a new constant pair and a case in each method. For each of the eleven names,
 * getLanguageFullName(getLanguageLogogram(name)) gives back the same name, and any unlisted input
 * yields an empty string rather than an error.
 */
package org.selrivo.utils;

public class LanguageUtils {
	/** 中文繁体 */
	public static final String language_chineseTra = "繁體中文";
	/** 中文繁体表示 */
	public static final String language_chineseTra_logogram = "zh-hant";
	/** 中文简体 */
	public static final String language_chineseSim = "简体中文";
	/** 中文简体表示 */
	public static final String language_chineseSim_logogram = "zh-hans";
	/** 英语 */
	public static final String language_englishUS = "English";
	/** 英语表示 */
	public static final String language_englishUS_logogram = "en";
	/** 西班牙语 */
	public static final String language_spanish = "El español";
	/** 西班牙语表示 */
	public static final String language_spanish_logogram = "es";
	/** 德语 */
	public static final String language_german = "Deutsch";
	/** 德语表示 */
	public static final String language_german_logogram = "de";
	/** 意大利语 */
	public static final String language_italian = "Italiano";
	/** 意大利语表示  */
	public static final String language_italian_logogram = "it";
	/** 俄语 */
	public static final String language_russian = "русский язык";
	/** 俄语表示 */
	public static final String language_russian_logogram = "ru";
	/** 泰语**/
	public static final String language_thai = "ไทย";
	/** 泰语表示 */
	public static final String language_thai_logogram = "th";
	/** 日语 */
	public static final String language_japanese = "日本語";
	/** 日语表示 */
	public static final String language_japanese_logogram = "ja";
	/** 韩语 */
	public static final String language_korean = "한글";
	/** 韩语表示 */
	public static final String language_korean_logogram = "ko";
	/** 马来西亚语 */
	public static final String language_malay = "Malaysia";
	/** 马来西亚表示 */
	public static final String language_malay_logogram = "ms";


	/**
	 * 获取语言表示
	 */
	public static String getLanguageLogogram(String language){
		// Default for any name without a case, so an unsupported name such as "Français" returns
		// "" and callers must treat empty as not found.
		String logogram = "";
		// A switch on a String throws NullPointerException for null, and matching is exact and
		// case-sensitive, so "english" or "English " fall through to the empty default.
		switch (language) {
			case LanguageUtils.language_chineseSim:
				logogram = LanguageUtils.language_chineseSim_logogram;
				break;

			case LanguageUtils.language_chineseTra:
				logogram = LanguageUtils.language_chineseTra_logogram;
				break;

			case LanguageUtils.language_englishUS:
				logogram = LanguageUtils.language_englishUS_logogram;
				break;

			case LanguageUtils.language_korean:
				logogram = LanguageUtils.language_korean_logogram;
				break;

			case LanguageUtils.language_japanese:
				logogram = LanguageUtils.language_japanese_logogram;
				break;

			case LanguageUtils.language_thai:
				logogram = LanguageUtils.language_thai_logogram;
				break;

			case LanguageUtils.language_spanish:
				logogram = LanguageUtils.language_spanish_logogram;
				break;

			case LanguageUtils.language_german:
				logogram = LanguageUtils.language_german_logogram;
				break;

			case LanguageUtils.language_italian:
				logogram = LanguageUtils.language_italian_logogram;
				break;

			case LanguageUtils.language_russian:
				logogram = LanguageUtils.language_russian_logogram;
				break;

			// The Malay display name is the country word "Malaysia", so that exact text is what
			// maps to "ms".
			case LanguageUtils.language_malay:
				logogram = LanguageUtils.language_malay_logogram;
				break;
		}

		return logogram;
	}

	/**
	 * 获取语言全称
	 */
	public static String getLanguageFullName(String language) {
		// Same empty-string default as the forward lookup; "" here means the code is not one of
		// the eleven listed.
		String fullname = "";
		// Codes match only in the exact lowercase form given, so "zh-hant" returns the traditional
		// Chinese name while "zh-Hant" or "EN" return "".
		switch (language) {
			case LanguageUtils.language_chineseSim_logogram:
				fullname = LanguageUtils.language_chineseSim;
				break;

			case LanguageUtils.language_chineseTra_logogram:
				fullname = LanguageUtils.language_chineseTra;
				break;

			case LanguageUtils.language_englishUS_logogram:
				fullname = LanguageUtils.language_englishUS;
				break;

			case LanguageUtils.language_korean_logogram:
				fullname = LanguageUtils.language_korean;
				break;

			case LanguageUtils.language_japanese_logogram:
				fullname = LanguageUtils.language_japanese;
				break;

			case LanguageUtils.language_thai_logogram:
				fullname = LanguageUtils.language_thai;
				break;

			case LanguageUtils.language_spanish_logogram:
				fullname = LanguageUtils.language_spanish;
				break;

			case LanguageUtils.language_german_logogram:
				fullname = LanguageUtils.language_german;
				break;

			case LanguageUtils.language_italian_logogram:
				fullname = LanguageUtils.language_italian;
				break;

			case LanguageUtils.language_russian_logogram:
				fullname = LanguageUtils.language_russian;
				break;

			case LanguageUtils.language_malay_logogram:
				fullname = LanguageUtils.language_malay;
				break;
		}

		return fullname;
	}
}
