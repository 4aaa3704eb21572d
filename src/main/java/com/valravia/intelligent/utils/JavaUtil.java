package com.valravia.intelligent.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.security.MessageDigest;

/**
 * 纯 Java 的工具方法：MD5、从字符串取数字、对象字段复制、解码
 */
public class JavaUtil {

	/** 中文数字：零到九（含〇、两） */
	private static final String CN_DIGITS = "零〇一二两三四五六七八九";
	private static final int[] CN_DIGIT_VALUES = { 0, 0, 1, 2, 2, 3, 4, 5, 6, 7, 8, 9 };
	/** 中文数字单位 */
	private static final String CN_UNITS = "十百千万";

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * MD5 加密，返回 32 位小写十六进制字符串
	 *
	 * The text is hashed as UTF-8, so "123456" gives "e10adc3949ba59abbe56e057f20f883e". A null
	 * text gives an empty string rather than the hash of an empty text.
	 */
	public static String makeMD5(String str) {
		if (str == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (Exception e) {
			// MD5 and UTF-8 are always available; this is only reached on a broken runtime.
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 取出字符串里的数字，没有数字时返回 -1
	 *
	 * All the digits in the text are joined in order and read as one number: "vol_3" gives 3,
	 * "scene_icon_12" gives 12, "12S" gives 12, and "in1_2" gives 12, which is why callers split
	 * such keywords at "_" first. Full-width digits count too. Null, a text without digits, or a
	 * number too large for an int gives -1.
	 */
	public static int getNumberByString(String str) {
		if (str == null) {
			return -1;
		}
		long value = 0;
		boolean found = false;
		for (int i = 0; i < str.length(); i++) {
			int d = Character.digit(str.charAt(i), 10);
			if (d < 0) {
				continue;
			}
			found = true;
			value = value * 10 + d;
			if (value > Integer.MAX_VALUE) {
				return -1;
			}
		}
		return found ? (int) value : -1;
	}

	/**
	 * 取出字符串里的中文数字，没有时返回 -1
	 *
	 * Used for spoken phrases, e.g. "调到二十五度" gives 25, "一百零五" 105, "十五" 15 and
	 * "两万" 20000. A run without units is read digit by digit, so "二五" gives 25. When the text
	 * holds several numbers the last one is taken, because a command names the room or device
	 * first and the value at the end ("一楼灯调到五十" gives 50). "百分之" is dropped first so
	 * that "百分之五十" gives 50. A lone unit such as "千" is not read as a number.
	 */
	public static int getIntByString(String str) {
		if (str == null) {
			return -1;
		}
		String text = str.replace("百分之", " ");
		int result = -1;
		int i = 0;
		while (i < text.length()) {
			if (!isChineseNumberChar(text.charAt(i))) {
				i++;
				continue;
			}
			int start = i;
			while (i < text.length() && isChineseNumberChar(text.charAt(i))) {
				i++;
			}
			int value = parseChineseNumber(text.substring(start, i));
			if (value != -1) {
				result = value;
			}
		}
		return result;
	}

	private static boolean isChineseNumberChar(char c) {
		return CN_DIGITS.indexOf(c) >= 0 || CN_UNITS.indexOf(c) >= 0;
	}

	/**
	 * Reads one run of Chinese numeral characters; -1 when the run holds no digit and no 十, or
	 * the value does not fit in an int.
	 */
	private static int parseChineseNumber(String run) {
		boolean hasDigit = false;
		boolean hasUnit = false;
		for (int i = 0; i < run.length(); i++) {
			char c = run.charAt(i);
			if (CN_DIGITS.indexOf(c) >= 0) {
				hasDigit = true;
			} else {
				hasUnit = true;
			}
		}
		if (!hasDigit && run.indexOf('十') < 0) {
			return -1;
		}

		long result;
		if (!hasUnit) {
			// 纯数字串，如"二五"、"一零一"
			result = 0;
			for (int i = 0; i < run.length(); i++) {
				result = result * 10 + CN_DIGIT_VALUES[CN_DIGITS.indexOf(run.charAt(i))];
				if (result > Integer.MAX_VALUE) {
					return -1;
				}
			}
			return (int) result;
		}

		long total = 0; // 万以上部分
		long section = 0; // 万以下部分
		long number = 0; // 当前数字
		for (int i = 0; i < run.length(); i++) {
			char c = run.charAt(i);
			int digitIndex = CN_DIGITS.indexOf(c);
			if (digitIndex >= 0) {
				number = CN_DIGIT_VALUES[digitIndex];
				continue;
			}
			if (c == '万') {
				total = (total + section + number) * 10000;
				section = 0;
				number = 0;
			} else {
				int unit = c == '十' ? 10 : (c == '百' ? 100 : 1000);
				// "十五" and "一百十" leave out the 一 before 十.
				if (number == 0 && unit == 10) {
					number = 1;
				}
				section += number * unit;
				number = 0;
			}
			if (total + section > Integer.MAX_VALUE) {
				return -1;
			}
		}
		result = total + section + number;
		return result > Integer.MAX_VALUE ? -1 : (int) result;
	}

	/**
	 * 把父类对象的所有字段复制到子类对象中，返回子类对象
	 *
	 * Every instance field declared by the parent's class and its superclasses is copied into the
	 * child, e.g. (TpdExtend) extendsObject(new TpdExtend(), tpd). The copy is shallow: lists and
	 * other objects are shared, not cloned. Fields of a class the child does not extend are
	 * skipped, and static fields are never touched. A field that cannot be set is skipped.
	 *
	 * @param child  子类对象
	 * @param parent 父类对象
	 * @return child
	 */
	public static Object extendsObject(Object child, Object parent) {
		if (child == null || parent == null) {
			return child;
		}
		Class<?> cls = parent.getClass();
		while (cls != null && cls != Object.class) {
			if (cls.isInstance(child)) {
				for (Field field : cls.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers())) {
						continue;
					}
					try {
						field.setAccessible(true);
						field.set(child, field.get(parent));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			cls = cls.getSuperclass();
		}
		return child;
	}

	/**
	 * 解码 URL 编码（UTF-8）的字符串
	 *
	 * Picture URLs in the background-audio replies arrive URL-encoded, e.g.
	 * "http%3A%2F%2Fhost%2Fa%20b.jpg" gives "http://host/a b.jpg". A text without any "%"
	 * escape is returned unchanged, so a plain URL keeps its "+" characters. A malformed escape
	 * also leaves the text unchanged.
	 */
	public static String decode2Str(String str) {
		if (str == null || str.indexOf('%') < 0) {
			return str;
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}
	}
}
