/*
 * Runs the authorization network calls off the main thread and reports each outcome to a listener.
 * For an Activity context, executeTask first checks that the activity is not finishing and that
 * the network allows the call, then starts the task chosen by the Task constant. Each task shows a
 * loading dialog before the call and dismisses it afterwards. It then routes results through
 * isSuccess to the listener's success or fail callback.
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
import com.valravia.intelligent.model.AuthorizeUdpModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.List;
import java.util.concurrent.Executors;

@SuppressLint("UseSparseArrays")
public class AuthorityAsyncTaskManager {

	private static AuthorityAsyncTaskManager mAsyncTaskManager;

	/**
	 * Lazily created shared instance that holds no state of its own.
	 */
	public static AuthorityAsyncTaskManager getInstance() {
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new AuthorityAsyncTaskManager();
		}
		return mAsyncTaskManager;
	}

	/**
	 * 业务处理成功
	 */
	private void onSuccessListener(AsyncTaskListener asyncTaskListener, AuthorizeUdpModel result) {
		if (asyncTaskListener != null) {
			asyncTaskListener.onSuccessListener(result);
		}
	}

	/**
	 * 业务处理失败
	 */
	private void onFailListener(AsyncTaskListener asyncTaskListener, AuthorizeUdpModel result) {
		if (asyncTaskListener != null) {
			asyncTaskListener.onFailListener(result);
		}
	}

	/**
	 * 返回结果是否成功(result 为 0 则成功)
	 */
	public static boolean isSuccess(AuthorizeUdpModel result) {
		// A null model counts as failure, so null or error replies reach onFailListener.
		if (result != null && result.getResult() == 0) {
			return true;
		}
		return false;
	}

	public static interface AsyncTaskListener {
		/**
		 * 处理成功后回调此方法
		 * 
		 * @param result
		 *            返回的内容
		 */
		public void onSuccessListener(AuthorizeUdpModel result);

		/**
		 * 处理失败后回调此方法
		 * 
		 * @param result
		 *            处理失败也可能有处理失败的内容，可能为null
		 */
		public void onFailListener(AuthorizeUdpModel result);
	}

	/**
	 * 执行某个异步操作
	 */
	@SuppressWarnings("unchecked")
	public void executeTask(int what, Context context, AsyncTaskListener asyncTaskListener, Object... params) {
		// These checks apply only to an Activity context. A finishing activity gets no task at
		// all, and mobile data is refused with a toast unless the last chosen network allows it.
		// With no connection, a toast is shown and the call stops. Exceptions from the checks are
		// ignored and the task still runs.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing()) {
				return;
			}
			try {
				if (AndroidUtil.isMobileConnected(context)) {
					if(!ConnMfManager.getLastUseNet()){
						AndroidUtil.showToast(context, R.string.setting_local_conn_by_4g);
						return;
					}
				}
				if (!AndroidUtil.isNetworkConnected(context)) {
					AndroidUtil.showToast(context, R.string.no_network_connect);
					return;
				}
			} catch (Exception e) {
			}
		}
		switch (what) {
		case Task.GET_AUTHORITY:
			// Each call starts on a new cached thread pool. For GET_AUTHORITY, params must be, in
			// order: address, token, zone list, scene list, alias, phone number and serial number.
			// For UDP_SEARCH, params is a single Integer count of receive attempts.
			new GetAuthorityTask(context, asyncTaskListener).executeOnExecutor(Executors.newCachedThreadPool(), params);
			break;
		case Task.UDP_SEARCH:
			new UdpSearchTask(context, asyncTaskListener).executeOnExecutor(Executors.newCachedThreadPool(), params);
			break;
		default:
			break;
		}
	}

	public class Task {
		public static final int UDP_SEARCH = 1;

		public static final int GET_AUTHORITY = 2;
	}

	/**
	 * 关闭等待进度对话框
	 */
	private void dismissDialog(Context context, Dialog dialog) {
		// Skips the dismiss once the activity is finishing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private class GetAuthorityTask extends AsyncTask<Object, Void, AuthorizeUdpModel> {
		private Context context;
		private LoadDialog dialog;
		private AsyncTaskListener listener;

		public GetAuthorityTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
			dialog.show();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected AuthorizeUdpModel doInBackground(Object... params) {
			String destAddr = (String) params[0];
			String token = (String) params[1];
			List<Integer> zoneList = (List<Integer>) params[2];
			List<Integer> sceneList = (List<Integer>) params[3];
			String alias = (String) params[4];
			String phoneNum = (String) params[5];
			String serialNumber = (String) params[6];
			return AuthorityApi.getInstance().getAuthorize(destAddr, token, zoneList, sceneList, alias, phoneNum, serialNumber);
		}

		@Override
		protected void onPostExecute(AuthorizeUdpModel result) {
			super.onPostExecute(result);
			dismissDialog(context, dialog);
			if (isSuccess(result)) {
				onSuccessListener(listener, result);
			} else {
				onFailListener(listener, result);
			}
		}
	}

	private class UdpSearchTask extends AsyncTask<Object, Void, List<AuthorizeUdpModel>> {

		private LoadDialog dialog;
		private AsyncTaskListener listener;
		private Context context;

		public UdpSearchTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_get_authority_device_search);
			dialog.show();
		}

		@Override
		protected List<AuthorizeUdpModel> doInBackground(Object... params) {
			Integer overTime = (Integer) params[0];
			return AuthorityApi.getInstance().udpScan(overTime);
		}

		@Override
		protected void onPostExecute(List<AuthorizeUdpModel> result) {
			super.onPostExecute(result);
			dismissDialog(context, dialog);
			// Each discovered server is reported on its own, so the listener can be called several
			// times for one search.
			for (AuthorizeUdpModel model : result) {
				if (isSuccess(model)) {
					onSuccessListener(listener, model);
				} else {
					onFailListener(listener, model);
				}
			}
			// When nothing answered, the listener gets one fail call with null, which it must
			// handle.
			if (ListUtils.isEmpty(result)) {
				onFailListener(listener, null);
			}
		}
	}
}
