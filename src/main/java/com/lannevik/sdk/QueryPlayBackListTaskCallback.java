package com.lannevik.sdk;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * 录像查询结果的回调，均在主线程调用。
 */
public interface QueryPlayBackListTaskCallback {

	/**
	 * 一次查询结束
	 *
	 * @param total        查到的录像数
	 * @param taskTotal    查询的任务数
	 * @param sucTaskCount 成功的任务数
	 * @param nextFilePos  下一页第一段录像的开始时间（yyyyMMddHHmmss），没有更多时为 null
	 */
	void queryTaskOver(int total, int taskTotal, int sucTaskCount, String nextFilePos);

	/** 云存储录像查询成功 */
	void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileExList, int total, List<CloudPartInfoFile> cloudFileList);

	/** 设备（存储卡）录像查询成功 */
	void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileExList, int total, List<CloudPartInfoFile> cloudFileList);

	/** 云存储录像查询异常 */
	void queryException();

	/** 设备录像为空（同时查云存储时） */
	void queryLocalNoData();

	/** 设备录像为空（只查设备录像时） */
	void queryOnlyLocalNoData();

	/** 云存储和设备都没有录像 */
	void queryHasNoData();

	/** 只有设备录像 */
	void queryOnlyHasLocalFile();

	/** 设备录像查询异常 */
	void queryLocalException();
}
