package com.valravia.intelligent.utils;

import java.util.List;

/**
 * 列表工具类
 */
public class ListUtils {

	/**
	 * 列表是否为空。A null list counts as empty, so callers can test lists straight from the
	 * database or from Gson without a separate null check.
	 */
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 列表长度，null 时为 0
	 */
	public static int getSize(List<?> list) {
		return list == null ? 0 : list.size();
	}
}
