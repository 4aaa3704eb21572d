/*
 * Pairs an hour key with that hour's recordings, as groupByHour in QueryPlayBackLocalListAsyncTask
 * builds them. The constructor keeps the given list itself, not a copy.
 */
package com.lannevik.sdk;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * 同一小时内的录像片段，按开始时间的前十位（yyyyMMddHH）分组。
 */
public class CloudPartInfoFileEx {
	/** 小时，格式 yyyyMMddHH */
	private final String headHour;
	/** 该小时内开始的录像，按开始时间排序 */
	private final List<CloudPartInfoFile> files;

	public CloudPartInfoFileEx(String headHour, List<CloudPartInfoFile> files) {
		this.headHour = headHour;
		this.files = files;
	}

	public String getHeadHour() {
		return headHour;
	}

	public List<CloudPartInfoFile> getFiles() {
		return files;
	}
}
