/*
 * Runs the three EinkApi operations off the main thread as AsyncTasks. Each task shows a
 * LoadDialog while it runs and reports to an AsyncTaskListener on the main thread. executeTask
 * first checks the network when given an Activity, then picks the task by id and starts it with
 * the caller's params. Success means a non-null result whose code is RESULT_SUCCESS; every other
 * result, including the local FAIL codes, goes to onFailListener.
 */
package com.valravia.intelligent.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.concurrent.Executors;

@SuppressLint("UseSparseArrays")
public class EinkAsyncTaskManager {
	private static EinkAsyncTaskManager mAsyncTaskManager;

	public class Task {
		public final static int GET_EINK_INFO = 1;
		public final static int SET_EINK_PIC = 2;
		public final static int GET_EINK_CONFIRM_STATUS = 3;
	}

	public static EinkAsyncTaskManager getInstance() {
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new EinkAsyncTaskManager();
		}

		return mAsyncTaskManager;
	}

	public interface AsyncTaskListener {
		public void onSuccessListener(EinkApiModel result);
		public void onFailListener(EinkApiModel result);
	}

	private void onSuccessListener(AsyncTaskListener listener,
			EinkApiModel result) {
		if (listener != null) {
			listener.onSuccessListener(result);
		}
	}

	private void onFailListener(AsyncTaskListener listener, EinkApiModel result) {
		if (listener != null) {
			listener.onFailListener(result);
		}
	}

	public static boolean isSuccess(EinkApiModel result) {
		return (result != null && result.getResult() == EinkApiModel.RESULT_SUCCESS);
	}

	/**
	 * params are positional per task. Info and confirm status take only the IP string;
	 * SET_EINK_PIC takes ip, kid, pid, new and old data as comma-separated hex strings, then
	 * height and width as Integer. An unknown task id does nothing.
	 */
	public void executeTask(int task, Context context,
			AsyncTaskListener listener, Object... params) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}

			try {
				// Refuses to start on mobile data unless ConnMfManager.getLastUseNet() is true,
				// and when there is no network at all. Exceptions from these checks are swallowed
				// and the task still runs.
				if (AndroidUtil.isMobileConnected(context) && !ConnMfManager.getLastUseNet()) {
					AndroidUtil.showToast(context,
							R.string.setting_local_conn_by_4g);
					return;
				}

				if (!AndroidUtil.isNetworkConnected(context)) {
					AndroidUtil.showToast(context, R.string.no_network_connect);
					return;
				}
			} catch (Exception e) {
			}
		}

		switch (task) {
		case Task.GET_EINK_INFO:
			GetEinkTask gisTask = new GetEinkTask(context, listener);
			// Each call creates its own cached thread pool, so tasks do not queue behind each
			// other.
			gisTask.executeOnExecutor(Executors.newCachedThreadPool(), params);
			break;

		case Task.SET_EINK_PIC:
			SetEinkPicTask spTask = new SetEinkPicTask(context, listener);
			spTask.executeOnExecutor(Executors.newCachedThreadPool(), params);
			break;
		case Task.GET_EINK_CONFIRM_STATUS:
			GetEinkConfirmStatusTask gdsTask = new GetEinkConfirmStatusTask(
					context, listener);
			gdsTask.executeOnExecutor(Executors.newCachedThreadPool(), params);
			break;

		default:
			break;
		}
	}

	/**
	 * Skips dismissal once the Activity is finishing.
	 */
	private void dismissDialog(Context context, Dialog dialog) {
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 获取电子纸信息
	 */
	private class GetEinkTask extends AsyncTask<Object, Void, EinkApiModel> {
		private Context context;
		private AsyncTaskListener listener;
		private LoadDialog dialog;

		public GetEinkTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_get_eink_info);
			dialog.show();
		}

		@Override
		protected EinkApiModel doInBackground(Object... params) {
			String ip = (String)params[0];
			return EinkApi.getInstance().getEinkInfo(ip);
		}

		@Override
		protected void onPostExecute(EinkApiModel result) {
			super.onPostExecute(result);
			dismissDialog(context, dialog);

			if (isSuccess(result)) {
				// Pads info with zeros up to 12 entries so listeners can read indexes 0 to 11. A
				// list of 8 gets four zeros appended; a longer list is left as it is.
				int len = result.getInfo().size();
				if (len < 12) {
					for (int i = len; i < 12; ++i) {
						result.getInfo().add(0);
					}
				}
				
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

	}
	
	/**
	 * 修改电子纸显示图片
	 */
	private class SetEinkPicTask extends AsyncTask<Object, Void, EinkApiModel> {
		private Context context;
		private AsyncTaskListener listener;
		private LoadDialog dialog;

		public SetEinkPicTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_set_eink_pic);
			dialog.show();
		}

		@Override
		protected EinkApiModel doInBackground(Object... params) {
			String ip = (String)params[0];
			int kid = (Integer)params[1];
			int pid = (Integer)params[2];
			String newDataStr = (String)params[3];
			String oldDataStr = (String)params[4];
			// Each hex token becomes one byte: "ff" parses to 255, and the byte cast keeps the low
			// 8 bits, giving -1.
			String[] newDataArray = newDataStr.split(",");
			String[] oldDataArray = oldDataStr.split(",");
			int height = (Integer)params[5];
			int width = (Integer)params[6];
			
			byte[] newData = new byte[newDataArray.length];
			for (int i = 0; i < newDataArray.length; i++) {
				int value = Integer.parseInt(newDataArray[i], 16);
				newData[i] = (byte)value;
			}
			
			byte[] oldData = new byte[oldDataArray.length];
			for (int i = 0; i < oldDataArray.length; i++) {
				int value = Integer.parseInt(oldDataArray[i], 16);
				oldData[i] = (byte)value; 
			}
			return EinkApi.getInstance().sendPic(ip, kid, pid, newData, oldData, height, width);
		}

		@Override
		protected void onPostExecute(EinkApiModel result) {
			super.onPostExecute(result);
			dismissDialog(context, dialog);

			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

	}
	
	/**
	 * 获取电子纸确认状态
	 */
	private class GetEinkConfirmStatusTask extends AsyncTask<Object, Void, EinkApiModel> {
		private Context context;
		private AsyncTaskListener listener;
		private LoadDialog dialog;

		public GetEinkConfirmStatusTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_get_eink_confirm_status);
			dialog.show();
		}

		@Override
		protected EinkApiModel doInBackground(Object... params) {
			String ip = (String)params[0];
			// Triggers confirmation with step 1, waits one second, then polls step 2 once a second
			// up to 30 times while the device answers NO_RESPONSE. If all 30 polls return
			// NO_RESPONSE, that result goes to onFailListener; a failed step 1 is returned without
			// polling.
			EinkApiModel result = EinkApi.getInstance().showConfirmStatus(ip);
			if (result.getResult() == EinkApiModel.RESULT_SUCCESS) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				
				int reTryCount = 0;
				while (reTryCount < 30) {
					result = EinkApi.getInstance().getConfirmStatus(ip);
					if (result.getResult() != EinkApiModel.NO_RESPONSE) {
						break;
					}
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					
					++reTryCount;
				}
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(EinkApiModel result) {
			super.onPostExecute(result);
			dismissDialog(context, dialog);

			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}

	}
}
