/*
 * Runs one device record search in doInBackground, then reports the outcome in onPostExecute. The
 * fields exception, total and nextFilePos carry results from the background step to the
 * main-thread step, and AsyncTask makes them visible across the two threads. Found records are
 * sorted by start time, optionally cut to a page size, and handed over both as a flat list and
 * grouped by hour. Nothing is reported when the callback is null.
 */
package com.lannevik.sdk;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询设备（存储卡）上某个通道在一段时间内的录像。
 * <p>
 * 查询在后台线程通过 EZOpenSDK 进行（需先设置 access token），结果在主线程交给回调：
 * 有录像时 queryLocalSucess，没有录像时 queryLocalNoData（只查设备录像时为 queryOnlyLocalNoData），
 * 查询出错时 queryLocalException，最后都调用 queryTaskOver。
 * execute 的第一个参数是一次最多列出的录像数，缺省或不是数字时不限。
 */
public class QueryPlayBackLocalListAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {

	private static final String TAG = "QueryPlayBackLocal";

	private final String deviceSerial;
	private final int channel;
	private final QueryPlayBackListTaskCallback callback;

	/**
	 * Used only when both dates are set; otherwise the search covers today.
	 */
	private Date startDate;
	private Date endDate;
	private boolean onlyHasLocal;

	/** 查询抛出的异常，null 表示查询成功 */
	private BaseException exception;
	/** 查到的录像总数（截取前） */
	private int total;
	/** 超出一次最多列出数时，下一段录像的开始时间 */
	private String nextFilePos;

	public QueryPlayBackLocalListAsyncTask(String deviceSerial, int channel, QueryPlayBackListTaskCallback callback) {
		this.deviceSerial = deviceSerial;
		this.channel = channel;
		this.callback = callback;
	}

	/**
	 * 查询的时间范围，含两端
	 */
	public void setQueryDate(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * true 表示只查设备录像（没有云存储录像可查），只影响没有录像时调用的回调
	 */
	public void setOnlyHasLocal(boolean onlyHasLocal) {
		this.onlyHasLocal = onlyHasLocal;
	}

	@Override
	protected List<CloudPartInfoFile> doInBackground(String... params) {
		// Example: "20" lists at most 20 records, while "", "abc" or no argument lists all. A
		// negative number such as "-1" also lists all, since the cut below needs max >= 0.
		int max = Integer.MAX_VALUE;
		if (params != null && params.length > 0 && !TextUtils.isEmpty(params[0])) {
			try {
				max = Integer.parseInt(params[0].trim());
			} catch (NumberFormatException e) {
				max = Integer.MAX_VALUE;
			}
		}

		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		// 没有设置时间范围时查当天
		if (startDate != null && endDate != null) {
			start.setTime(startDate);
			end.setTime(endDate);
		} else {
			// Only start is moved back to midnight; end keeps the current time, so the default
			// range runs from midnight to now.
			start.set(Calendar.HOUR_OF_DAY, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
		}

		List<CloudPartInfoFile> files;
		try {
			files = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, channel, start, end);
		} catch (BaseException e) {
			e.printStackTrace();
			// Stored for onPostExecute; returning null sends the result down the exception path.
			exception = e;
			return null;
		}

		List<CloudPartInfoFile> result = new ArrayList<CloudPartInfoFile>();
		if (files != null) {
			result.addAll(files);
		}
		// 按开始时间排序（yyyyMMddHHmmss 按字符串比较即按时间比较）
		Collections.sort(result, new Comparator<CloudPartInfoFile>() {
			@Override
			public int compare(CloudPartInfoFile lhs, CloudPartInfoFile rhs) {
				// String.valueOf keeps a null start time from throwing here.
				return String.valueOf(lhs.getStartTime()).compareTo(String.valueOf(rhs.getStartTime()));
			}
		});
		// total is counted before the cut, so queryTaskOver reports every record found while
		// queryLocalSucess gets only the listed ones.
		total = result.size();
		// Example: 25 records and max 20 keep indexes 0 to 19 and set nextFilePos to the start of
		// index 20, the first record of the next page. The sublist is copied so the result is not
		// a view of the full list.
		if (max >= 0 && result.size() > max) {
			nextFilePos = result.get(max).getStartTime();
			result = new ArrayList<CloudPartInfoFile>(result.subList(0, max));
		}
		Log.i(TAG, "search " + deviceSerial + "-" + channel + ": " + total + " records");
		return result;
	}

	@Override
	protected void onPostExecute(List<CloudPartInfoFile> files) {
		super.onPostExecute(files);
		if (callback == null) {
			return;
		}
		if (exception != null || files == null) {
			callback.queryLocalException();
			// On failure the report is 0 records, 1 task, 0 succeeded tasks and no next page.
			callback.queryTaskOver(0, 1, 0, null);
			return;
		}
		if (files.isEmpty()) {
			if (onlyHasLocal) {
				callback.queryOnlyLocalNoData();
			} else {
				callback.queryLocalNoData();
			}
		} else {
			callback.queryLocalSucess(groupByHour(files), files.size(), files);
		}
		// There is always exactly one task here; sucTaskCount 1 marks it succeeded even when
		// nothing was found.
		callback.queryTaskOver(total, 1, 1, nextFilePos);
	}

	/**
	 * 按开始时间所在的小时分组，保持原有顺序
	 */
	private static List<CloudPartInfoFileEx> groupByHour(List<CloudPartInfoFile> files) {
		Map<String, List<CloudPartInfoFile>> hours = new LinkedHashMap<String, List<CloudPartInfoFile>>();
		for (CloudPartInfoFile file : files) {
			String startTime = String.valueOf(file.getStartTime());
			// The first ten characters, yyyyMMddHH, form the key, and a shorter start time is its
			// own key. Because the input is sorted and the LinkedHashMap keeps insertion order,
			// the groups come out in time order.
			String hour = startTime.length() >= 10 ? startTime.substring(0, 10) : startTime;
			List<CloudPartInfoFile> list = hours.get(hour);
			if (list == null) {
				list = new ArrayList<CloudPartInfoFile>();
				hours.put(hour, list);
			}
			list.add(file);
		}
		List<CloudPartInfoFileEx> result = new ArrayList<CloudPartInfoFileEx>();
		for (Map.Entry<String, List<CloudPartInfoFile>> entry : hours.entrySet()) {
			result.add(new CloudPartInfoFileEx(entry.getKey(), entry.getValue()));
		}
		return result;
	}
}
