/*
 * Runs each server request of the app off the main thread, using one AsyncTask subclass per
 * operation, picked by an integer code in executeTask. A caller passes a Task code, a Context, an
 * AsyncTaskListener and a positional Object array. executeTask drops the call if the Activity is
 * finishing, reports failure with a null model when there is no network, and otherwise builds a
 * fresh task and executes it with the same array. Most tasks show a LoadDialog in onPreExecute and
 * call one ServerApi method in doInBackground; some also copy the reply into local DB tables or
 * shared managers. Each onPostExecute dismisses any dialog and calls onSuccessListener or
 * onFailListener, as decided by isSuccess; the scene tasks first reshape edited operations through
 * getSceneDevInfo and getTpdSceneDevInfo.
 */
package com.valravia.intelligent.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valravia.intelligent.R;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AlarmRecordDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.BannerDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.IpcDB;
import com.valravia.intelligent.db.LocalDeviceDB;
import com.valravia.intelligent.db.MainframeDB;
import com.valravia.intelligent.db.MainframeVerDB;
import com.valravia.intelligent.db.MissionDB;
import com.valravia.intelligent.db.NvrDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.SceneOperationDB;
import com.valravia.intelligent.db.TpdCmdDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.db.TpdErrDB;
import com.valravia.intelligent.db.TpdSceneOperationDB;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.manager.WeatherManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.LocalDevice;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.MainframeConfig;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneCtrlInfo;
import com.valravia.intelligent.model.SceneDevInfo;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.TpdConfig;
import com.valravia.intelligent.model.TpdSceneCtrlInfo;
import com.valravia.intelligent.model.TpdSceneDevInfo;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.model.UploadFile;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.model.Weather;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Callers reach one shared manager through getInstance. The manager holds no per-request state:
 * every request creates its own task object, which carries its own context, listener and dialog.
 */
@SuppressLint("UseSparseArrays")
public class ServerAsyncTaskManager {

	/**
	 * Created lazily on the first getInstance call and then kept for as long as the class stays
	 * loaded.
	 */
	private static ServerAsyncTaskManager mAsyncTaskManager;
	
	/**
	 * Returns the shared manager, creating it the first time it is asked for; every later call
	 * returns that same object.
	 */
	public static ServerAsyncTaskManager getInstance() {
		if (mAsyncTaskManager == null) {
			mAsyncTaskManager = new ServerAsyncTaskManager();
		}
		return mAsyncTaskManager;
	}

	/**
	 * Forwards a successful reply to the caller. A null listener is allowed and means nobody is
	 * told, so callers may pass null when they do not need the outcome.
	 */
	private void onSuccessListener(AsyncTaskListener listener, BaseModel model) {
		if (listener != null) {
			listener.onSuccessListener(model);
		}
	}
		
	/**
	 * Same null-tolerant forwarding for failures. The model passed here may be null, for example
	 * when executeTask finds no network.
	 */
	private void onFailListener(AsyncTaskListener listener, BaseModel model) {
		if (listener != null) {
			listener.onFailListener(model);
		}
	}
	
	/**
	 * A reply counts as successful only when it exists and its code equals BaseModel.CODE_SUCCESS.
	 * A null reply, or any other code, is a failure both for every onPostExecute in this class and
	 * for the background steps that decide whether to write local storage.
	 */
	public static boolean isSuccess(BaseModel model) {
		return model != null && model.getCode() == BaseModel.CODE_SUCCESS;
	}
	
	/**
	 * 调用sign接口
	 */
	private class SignTask extends AsyncTask<Object, Void, BaseModel> {

		/**
		 * The context supplies the device identifier and the app version name sent with the sign
		 * request. This task shows no dialog, so the call runs without any visible progress.
		 */
		private Context context;
		private AsyncTaskListener listener;
		
		public SignTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params must hold, in order, an Integer at position 0 and Strings at positions 1, 2
			// and 3. The device identifier and version name from the context are inserted between
			// them. A missing element throws ArrayIndexOutOfBoundsException on the worker thread,
			// and a wrong type throws ClassCastException.
			return ServerApi.getInstance().sign((Integer)params[0], (String)params[1],
					AndroidUtil.getUniqueness(context), AndroidUtil.getAppVersionName(context),
					(String)params[2], (String)params[3]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			// Every task ends this way. The reply is judged by isSuccess on the main thread and
			// exactly one listener callback is made; the failing reply is passed too, so the
			// caller can read its code.
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 登陆
	 */
	private class LoginTask extends AsyncTask<Object, Void, BaseModel> {

		/**
		 * The dialog is created in onPreExecute and closed in onPostExecute through dismissDialog.
		 * Both methods run on the main thread, while doInBackground runs between them on a worker
		 * thread.
		 */
		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public LoginTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		/**
		 * Runs on the main thread before doInBackground, so the dialog is on screen before the
		 * network request starts. The context must be able to host a dialog, such as an Activity.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_loging);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String that is also the argument of the follow-up getUserMainframes
			// call, then [1] and [2] as Strings. The device identifier from the context is added
			// as the fourth login argument.
			User user = ServerApi.getInstance().login((String)params[0],
					(String)params[1], (String)params[2],
					AndroidUtil.getUniqueness(context));
			
			// The second request is made only after a successful login. The user is stored in
			// SharedUserManager before the mainframe list is requested, so the shared user is
			// already set while that request runs.
			if(isSuccess(user)) {
				//设置当前登陆用户
				SharedUserManager.setUser(user);
				Mainframe mainframe = ServerApi.getInstance().getUserMainframes((String)params[0]);
				// The local mainframe table is replaced only when the list request succeeds with a
				// non-null list; otherwise the rows already stored are left in place. A successful
				// empty list still clears the table, because deleteAll runs before the loop.
				if(isSuccess(mainframe) && mainframe.getInfos() != null) {
					MainframeDB mainframeDB = new MainframeDB();
					mainframeDB.deleteAll();
					for (int i = 0; i < mainframe.getInfos().size(); i++) {
						mainframeDB.add(mainframe.getInfos().get(i));
					}
					mainframeDB.dispose();
				}
				// The mainframe reply is attached to the user whatever its outcome, so a
				// successful login may carry a failed or null Mainframe. The result handed to the
				// listener is judged by the login reply alone.
				user.setMainframe(mainframe);
			}

			return user;
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			// The loading dialog is closed before either callback runs, so the listener never sees
			// it still on screen.
			dismissDialog(context, dialog);

			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 退出
	 */
	private class ExitTask extends AsyncTask<Object, Void, BaseModel> {

		/**
		 * Shows a loading dialog while the exit request runs; ExitNotLoadingTask sends the same
		 * exit call without any dialog.
		 */
		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ExitTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_exit);
			dialog.show();
			
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] must be an Integer; it is the only argument passed to the exit request,
			// and nothing local is cleared here.
			return ServerApi.getInstance().exit((Integer)params[0]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 菜单栏退出
	 */
	private class ExitNotLoadingTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public ExitNotLoadingTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same request and the same single Integer argument as ExitTask. The outcome reaches
			// the listener without any dialog being shown or dismissed.
			return ServerApi.getInstance().exit((Integer)params[0]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 升级
	 */
	private class CheckUpgradeTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public CheckUpgradeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Takes no params. The only input is the app version name, read from the context when
			// the background work starts.
			return ServerApi.getInstance().checkUpgrade(
					AndroidUtil.getAppVersionName(context));
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 注册
	 */
	private class RegisterTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public RegisterTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog text comes from a string resource. Every dialog-showing task follows this
			// pattern, and some tasks share a text, as the mainframe configuration ones do.
			dialog = new LoadDialog(context, R.string.loading_register);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {	
			// params: [0] a User object and [1] a String. No local table or shared manager is
			// updated after registering.
			return ServerApi.getInstance().register((User)params[0],
					(String)params[1]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 注册获取vcode
	 */
	private class GetVcodeTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetVcodeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_vcode);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {	
			// params: [0] a String and [1] an Integer, passed through unchanged to the
			// verification code request.
			return ServerApi.getInstance().getVcode((String)params[0],
					(Integer)params[1]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 忘记密码
	 */
	private class ForgetPasswordTask extends AsyncTask<Object, Void, BaseModel> {
		
		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ForgetPasswordTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_forget_pwd);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {	
			// params: three Strings at positions 0, 1 and 2. The reply goes straight to the
			// listener.
			return ServerApi.getInstance().forgetPwd((String)params[0],
					(String)params[1], (String)params[2]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	
	
	/**
	 * 修改主机名
	 */
	private class ChangeMainframeNameTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeMainframeNameTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] an Integer, then two Strings. The local mainframe table is not changed
			// here; it is rewritten by the login and mainframe-list tasks.
			return ServerApi.getInstance().changeMainframeName((Integer)params[0],
					(String)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 修改主机密码
	 */
	private class ChangeMainframePwdTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeMainframePwdTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same parameter layout as the name change, [0] an Integer followed by two Strings.
			// Only the server call differs.
			return ServerApi.getInstance().changeMainframePwd((Integer)params[0],
					(String)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 通知服务器手机已收到推送
	 */
	private class ReplyUserPushTask extends AsyncTask<Object, Void, BaseModel> {
		
		/**
		 * Holds only the listener, because this task shows no dialog and needs no context;
		 * executeTask builds it without passing the context.
		 */
		private AsyncTaskListener listener;
		
		public ReplyUserPushTask(AsyncTaskListener listener) {
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] must be a Long object. An Integer fails the cast even when its value would
			// fit, so callers must box a long.
			return ServerApi.getInstance().replyUserPush((Long)params[0]);
		}
		
		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取主机配置信息
	 */
	private class GetMainframeConfig extends AsyncTask<Object, Void, BaseModel> {

		/**
		 * Shows one dialog for the whole refresh, which covers the configuration request, all
		 * table rewrites and the follow-up local device request.
		 */
		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetMainframeConfig(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] the mainframe code String, used for the request and as the key for every
			// local table below, and [1] an Integer. The same two values are passed in the
			// opposite order to getLocalDevice further down.
			MainframeConfig config = ServerApi.getInstance().getMainframeConfig((String)params[0],
					(Integer)params[1]);
			
			// Nothing local changes unless the configuration reply succeeds. On success each table
			// is rebuilt for this mainframe in the same three steps: delete the rows with this
			// code, insert every item from the reply, then dispose the helper. The delete runs
			// even when the reply list is empty or null, so an empty list from the server empties
			// that table for this mainframe.
			if(isSuccess(config)) {
				AreaDB areaDB = new AreaDB();
				areaDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getAreas())) {
					for(int i=0; i<config.getAreas().size(); i++) {
						areaDB.add(config.getAreas().get(i));
					}
				}
				areaDB.dispose();
				
				DeviceDB deviceDB = new DeviceDB();
				deviceDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getDevices())) {
					for(int i=0; i<config.getDevices().size(); i++) {
						deviceDB.add(config.getDevices().get(i));
					}
				}
				deviceDB.dispose();
				
				AbilityDB abilityDB = new AbilityDB();
				abilityDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getAbilities())) {
					for(int i=0; i<config.getAbilities().size(); i++) {
						// Abilities also receive their index in the reply list as a second
						// argument: 0 for the first, 1 for the second, and so on.
						abilityDB.add(config.getAbilities().get(i), i);
					}
				}
				abilityDB.dispose();
				
				SceneDB sceneDB = new SceneDB();
				sceneDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getScenes())) {
					for(int i=0; i<config.getScenes().size(); i++) {
						sceneDB.add(config.getScenes().get(i));
					}
				}
				sceneDB.dispose();
				
				SceneOperationDB sceneOperDB = new SceneOperationDB();
				sceneOperDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getSceneOpers())) {
					for(int i=0; i<config.getSceneOpers().size(); i++) {
						sceneOperDB.add(config.getSceneOpers().get(i));
					}
				}
				sceneOperDB.dispose();
				
				
				  // The TPD scene operations follow the same delete-then-insert pattern, keyed by
				  // the same mainframe code as the plain scene operations above.
				  TpdSceneOperationDB tpdSceneOperDB = new TpdSceneOperationDB();
				  tpdSceneOperDB.deleteByMainframeCode((String)params[0]);
				  if(!ListUtils.isEmpty(config.getTpdSceneOpers())) {
					  for(int i=0; i<config.getTpdSceneOpers().size(); i++) {
					  tpdSceneOperDB.add(config.getTpdSceneOpers().get(i));
					  } }
				  tpdSceneOperDB.dispose();
				 
				
				NvrDB nvrDB = new NvrDB();
				nvrDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getNvrs())) {
					for(int i=0; i<config.getNvrs().size(); i++) {
						nvrDB.add(config.getNvrs().get(i));
					}
				}
				nvrDB.dispose();
				
				IpcDB ipcDB = new IpcDB();
				ipcDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getIpcs())) {
					for(int i=0; i<config.getIpcs().size(); i++) {
						ipcDB.add(config.getIpcs().get(i));
					}
				}
				ipcDB.dispose();
				
				MissionDB missionDB = new MissionDB();
				missionDB.deleteByMainframeCode((String)params[0]);
				if(!ListUtils.isEmpty(config.getMissions())) {
					for(int i=0; i<config.getMissions().size(); i++) {
						missionDB.add(config.getMissions().get(i));
					}
				}
				missionDB.dispose();
				
				// The version row is written only when the reply carries a non-empty update time.
				// A null or empty time leaves any existing version row for this code unchanged.
				if(!TextUtils.isEmpty(config.getPcctUpdTime())){
					MainframeVerDB verDB = new MainframeVerDB();
					verDB.addOrUpdate(((String)params[0]), config.getPcctVersion(), config.getPcctUpdTime());
					verDB.dispose();
				}
				
				// The three TPD tables are emptied here but not refilled. TpdDB is cleared only
				// for this mainframe code, while TpdCmdDB and TpdErrDB are cleared completely, for
				// every mainframe. In this class their rows are added back only by
				// GetTpdConfigTask.
				TpdDB tpdDB = new TpdDB();
				TpdCmdDB tpdCmdDB = new TpdCmdDB();
				TpdErrDB tpdErrDB = new TpdErrDB();
				tpdDB.deleteByMainframeCode((String)params[0]);
				tpdCmdDB.deleteAll();
				tpdErrDB.deleteAll();
				tpdDB.dispose();
				tpdCmdDB.dispose();
				tpdErrDB.dispose();
				
				
				  // A second request, made on the same worker thread, fetches the local device
				  // list with the Integer first and the code second. Its outcome affects only the
				  // LocalDeviceDB table, never the value returned to the listener, so a failed
				  // local device request still reports the configuration as successful.
				  LocalDevice localDevice = ServerApi.getInstance().getLocalDevice((Integer)params[1],(String)
				  params[0]);
				  
				  if (isSuccess(localDevice)) { 
					  LocalDeviceDB localDB = new LocalDeviceDB(); 
					  localDB.deleteByMainframeCode((String)params[0]);
					  List<LocalDeviceInfo> localDeviceInfos = localDevice.getLocalDevices();
					  // The list from a successful reply is iterated directly, so a successful
					  // reply must carry a non-null list. The old rows for this code are already
					  // deleted at this point.
					  for (int k = 0; k < localDeviceInfos.size(); k++) {
						  localDB.add(localDeviceInfos.get(k)); 
					  } 
					  localDB.dispose(); 
					  }
				 
				
			}
			
			// The configuration reply is returned whether or not the local writes happened. The
			// listener's outcome depends only on the reply's code.
			return config;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	
	  /** * 获取演示主机配置信息 */ 
	  private class GetMainframeConfigDemo extends AsyncTask<Object, Void, BaseModel> {
	  
		  /**
		   * Same field layout as GetMainframeConfig. This task differs only in where the data
		   * comes from and which tables it writes.
		   */
		  private LoadDialog dialog; 
		  private Context context;
		  private AsyncTaskListener listener;
	  
		  public GetMainframeConfigDemo(Context context, AsyncTaskListener listener) {
			  this.context = context; this.listener = listener; }
	  
		  @Override protected void onPreExecute() { super.onPreExecute();
	  
		  dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
		  dialog.show(); }
	  
		  @Override protected BaseModel doInBackground(Object... params) {
		  // Takes no params. The demo configuration is fetched without a mainframe code, and every
		  // local table below is keyed instead by the fixed code literal used throughout this
		  // task.
		  MainframeConfig config = ServerApi.getInstance().getMainframeConfigDemo();
			  
		  // Same table-by-table rebuild as GetMainframeConfig, but the TpdDB, TpdCmdDB, TpdErrDB
		  // and LocalDeviceDB tables are not touched, and no second request is made.
		  if(isSuccess(config)) { 
			  AreaDB areaDB = new AreaDB();
			  areaDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getAreas())) {
				  for(int i=0; i<config.getAreas().size(); i++) {
					  areaDB.add(config.getAreas().get(i));
					  } 
				  } 
			  areaDB.dispose();
			  
			  DeviceDB deviceDB = new DeviceDB();
			  deviceDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getDevices())) {
				  for(int i=0; i<config.getDevices().size(); i++) {
					  deviceDB.add(config.getDevices().get(i));
					  } 
				  } 
			  deviceDB.dispose();
			  
			  AbilityDB abilityDB = new AbilityDB();
			  abilityDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getAbilities())) {
				  for(int i=0; i<config.getAbilities().size(); i++) {
					  abilityDB.add(config.getAbilities().get(i), i);
					  } 
				  }
			  abilityDB.dispose();
			  
			  SceneDB sceneDB = new SceneDB();
			  sceneDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getScenes())) {
				  for(int i=0; i<config.getScenes().size(); i++) {
					  sceneDB.add(config.getScenes().get(i));
					  } 
				  } 
			  sceneDB.dispose();
			  
			  SceneOperationDB sceneOperDB = new SceneOperationDB();
			  sceneOperDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getSceneOpers())) {
				  for(int i=0; i<config.getSceneOpers().size(); i++) {
					  sceneOperDB.add(config.getSceneOpers().get(i));
					  } 
				  } 
			  sceneOperDB.dispose();
			  
			  
			  TpdSceneOperationDB tpdSceneOperDB = new TpdSceneOperationDB();
			  tpdSceneOperDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getTpdSceneOpers())) {
				  for(int i=0; i<config.getTpdSceneOpers().size(); i++) {
					  tpdSceneOperDB.add(config.getTpdSceneOpers().get(i));
					  } 
				  } 
			  tpdSceneOperDB.dispose();
			 
			  
			  NvrDB nvrDB = new NvrDB();
			  nvrDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getNvrs())) {
				  for(int i=0; i<config.getNvrs().size(); i++) {
					  nvrDB.add(config.getNvrs().get(i));
					  } 
				  } 
			  nvrDB.dispose();
			  
			  IpcDB ipcDB = new IpcDB();
			  ipcDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getIpcs())) {
				  for(int i=0; i<config.getIpcs().size(); i++) {
					  ipcDB.add(config.getIpcs().get(i));
					  } 
				  } 
			  ipcDB.dispose();
			  
			  MissionDB missionDB = new MissionDB();
			  missionDB.deleteByMainframeCode("P00000000000000");
			  if(!ListUtils.isEmpty(config.getMissions())) {
				  for(int i=0; i<config.getMissions().size(); i++) {
					  missionDB.add(config.getMissions().get(i));
					  }
				  } 
			  missionDB.dispose();
			  
			  // As in the real configuration, the version row is written only when the reply has a
			  // non-empty update time, and it is stored under the same fixed code.
			  if(!TextUtils.isEmpty(config.getPcctUpdTime())){ 
				  MainframeVerDB verDB = new MainframeVerDB(); 
				  verDB.addOrUpdate("P00000000000000", config.getPcctVersion(),config.getPcctUpdTime());
				  verDB.dispose(); 
				  } 
			  } return config; 
			  }
	  
		  /**
		   * Ends like every other task: the dialog is dismissed, then one callback is made
		   * according to isSuccess.
		   */
		  @Override protected void onPostExecute(BaseModel result) {
		  super.onPostExecute(result);
	  
		  dismissDialog(context, dialog);
	  
		  if(ServerAsyncTaskManager.isSuccess(result)) {
		  onSuccessListener(listener, result); }else { onFailListener(listener,
		  result); } } }
	 
	
	/**
	 * 添加主机
	 */
	private class AddMainframe extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AddMainframe(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: three Strings at positions 0, 1 and 2. In this class the local mainframe
			// table is written only by LoginTask and the two GetUserMainframes tasks, not by this
			// one.
			return ServerApi.getInstance().addMainframe((String)params[0],
					(String)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取用户所属的所有主机信息
	 */
	private class GetUserMainframesTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Unlike the other tasks, this class declares onPreExecute above its constructor.
			// Position in the source has no effect on when AsyncTask calls it.
			dialog = new LoadDialog(context, R.string.loading_user_mainframe);
			dialog.show();
		}
		
		public GetUserMainframesTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is a String passed to getUserMainframes, the same request LoginTask makes
			// after a successful login.
			Mainframe mainframe = ServerApi.getInstance().getUserMainframes(
					(String)params[0]);
			
			// On success with a non-null list, the whole local mainframe table is replaced, for
			// all mainframes, not just one.
			if(isSuccess(mainframe) && mainframe.getInfos() != null) {
				MainframeDB mainframeDB = new MainframeDB();
				mainframeDB.deleteAll();
				for (int i = 0; i < mainframe.getInfos().size(); i++) {
					
					// While copying, the entry whose code matches the mainframe remembered in
					// ConnMfManager replaces it, so the remembered mainframe picks up the fields
					// just received. getLast() is dereferenced for every entry, so a remembered
					// mainframe must exist whenever the list is non-empty.
					if(ConnMfManager.getLast().getMainframeCode().equals(mainframe.getInfos().get(i).getMainframeCode())) {
						ConnMfManager.setLast(mainframe.getInfos().get(i));
					}
					
					mainframeDB.add(mainframe.getInfos().get(i));
				}
				mainframeDB.dispose();
			}
			
			return mainframe;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取用户所属的所有主机信息
	 */
	private class GetUserMainframesNotLoadingTask extends AsyncTask<Object, Void, BaseModel> {

		/**
		 * The background and storage steps are identical to GetUserMainframesTask; this variant
		 * only leaves out the loading dialog.
		 */
		private Context context;
		private AsyncTaskListener listener;
		
		public GetUserMainframesNotLoadingTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			Mainframe mainframe = ServerApi.getInstance().getUserMainframes(
					(String)params[0]);
			
			if(isSuccess(mainframe) && mainframe.getInfos() != null) {
				MainframeDB mainframeDB = new MainframeDB();
				mainframeDB.deleteAll();
				for (int i = 0; i < mainframe.getInfos().size(); i++) {
					
					// Same refresh of the remembered connection as the loading variant, with the
					// same requirement that ConnMfManager.getLast() is non-null while entries are
					// copied.
					if(ConnMfManager.getLast().getMainframeCode().equals(mainframe.getInfos().get(i).getMainframeCode())) {
						ConnMfManager.setLast(mainframe.getInfos().get(i));
					}
					
					mainframeDB.add(mainframe.getInfos().get(i));
				}
				mainframeDB.dispose();
			}
			
			return mainframe;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	
	/**
	 * 获取主机所有用户信息
	 */
	private class GetMainframeUsersTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetMainframeUsersTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_mainframe_users);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is a String. The user list is handed to the listener and not stored
			// locally.
			return ServerApi.getInstance().getMainframeUsers((String)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 编辑主机用户
	 */
	private class EditMainframeUserTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public EditMainframeUserTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_edit_mainframe_user);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] a String, [2] an Integer and [3] a
			// MainframeUser.MainframeUserInfo. Its phone, user type, local-only flag and roles are
			// unpacked into separate arguments, so a null at [3] throws NullPointerException
			// before any request is made.
			MainframeUser.MainframeUserInfo info = (MainframeUser.MainframeUserInfo) params[3];
			return ServerApi.getInstance().editMainframeUser((String)params[0], (String)params[1], 
					(Integer)params[2], info.getPhone(), info.getUserType(), 
					info.isOnlyLocal(), info.getRoles());
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除主机用户
	 */
	private class DelMainframeUserTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelMainframeUserTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_del_mainframe_user);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: three Strings at positions 0, 1 and 2. The reply goes straight to the
			// listener without a local update.
			return ServerApi.getInstance().delMainframeUser((String)params[0], (String)params[1],
					(String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	
	
	/**
	 * 移交主机管理员权限
	 */
	private class HandoverAdminTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public HandoverAdminTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_handover_admin);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: three Strings at positions 0, 1 and 2. No local user or mainframe data is
			// changed after the handover.
			return ServerApi.getInstance().handoverAdmin((String)params[0], (String)params[1],
					(String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 添加任务
	 */
	private class AddMissionTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AddMissionTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_mission);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the Mission to create. In this class MissionDB is written only by the
			// two configuration tasks, so the local mission table is unchanged until one of them
			// runs.
			return ServerApi.getInstance().addMission((Mission)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 修改任务
	 */
	private class ChangeMissionTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeMissionTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_change_mission);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the Mission with its new values. It is sent as a whole, and the local
			// mission table is left as it was.
			return ServerApi.getInstance().changeMission((Mission)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 修改任务状态
	 */
	private class ChangeMissionStateTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeMissionStateTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_change_mission);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the Mission whose state is changed. This task shares its loading text
			// with ChangeMissionTask.
			return ServerApi.getInstance().changeMissionState((Mission)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	
	
	/**
	 * 删除任务
	 */
	private class DelMissionTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelMissionTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_del_mission);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the Mission to delete. Its local row is not removed here.
			return ServerApi.getInstance().delMission((Mission)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 添加情景
	 */
	private class AddSceneTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AddSceneTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_scene);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] an Integer, [1] the Scene supplying the mainframe code, area id, scene
			// id, name and picture, and [2] the edited areas as a List of SceneEdit.SceneEditArea.
			// The areas are flattened into two per-device lists before the request, one for
			// ordinary devices and one for TPD devices.
			Scene scene = (Scene)params[1];
			List<SceneEdit.SceneEditArea> sceneEditAreas = (List<SceneEdit.SceneEditArea>) params[2];
			
			List<SceneDevInfo> devInfos = getSceneDevInfo(sceneEditAreas);
			List<TpdSceneDevInfo> tpdDevInfos = getTpdSceneDevInfo(sceneEditAreas);
			
			// Adding and changing a scene send the same editUserScene request. AddSceneTask and
			// ChangeSceneTask differ only in the loading text they show.
			return ServerApi.getInstance().editUserScene((Integer)params[0], scene.getMainframeCode(), 
					scene.getAreaId(), scene.getSceneId(), scene.getName(), scene.getPic(), 
					devInfos, tpdDevInfos);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 修改情景
	 */
	private class ChangeSceneTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeSceneTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_change_scene);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same parameter layout and the same request as AddSceneTask, including both
			// flattening helpers.
			Scene scene = (Scene)params[1];
			List<SceneEdit.SceneEditArea> sceneEditAreas = (List<SceneEdit.SceneEditArea>) params[2];
			
			List<SceneDevInfo> devInfos = getSceneDevInfo(sceneEditAreas);
			List<TpdSceneDevInfo> tpdDevInfos = getTpdSceneDevInfo(sceneEditAreas);
			
			return ServerApi.getInstance().editUserScene((Integer)params[0], scene.getMainframeCode(), 
					scene.getAreaId(), scene.getSceneId(), scene.getName(), scene.getPic(), 
					devInfos, tpdDevInfos);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除情景
	 */
	private class DeleteSceneTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DeleteSceneTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_del_scene);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] an Integer and [1] a Scene, of which only the mainframe code, area id
			// and scene id are sent. The local scene tables are not changed by this task.
			Scene scene = (Scene)params[1];
			
			return ServerApi.getInstance().deleteUserScene((Integer)params[0], scene.getMainframeCode(), 
					scene.getAreaId(), scene.getSceneId());
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	
	/**
	 * 修改用户信息
	 */
	private class ChangeUserInfoTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public ChangeUserInfoTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_change_user_info);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the User carrying the new values. SharedUserManager is not updated
			// here, so the stored current user keeps its old fields unless the caller updates it.
			return ServerApi.getInstance().changeUserInfo((User)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取主机报警
	 */
	private class GetMainframeAlarmTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetMainframeAlarmTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer, [2] a Long and [3] an Integer, in that order;
			// position 2 must be a Long object, not an Integer. No dialog is shown, and the alarms
			// are handed to the listener without being stored locally.
			return ServerApi.getInstance().getMainframeAlarm2((String)params[0],
					(Integer)params[1], (Long)params[2], (Integer)params[3]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除主机报警
	 */
	private class DelMainframeAlarmTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelMainframeAlarmTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_del_mainframe_alarm);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer and [2] an Integer. The matching local alarm
			// record is removed only after the server confirms the deletion. That record is looked
			// up by the code at [0] and the id at [2]; [1] goes to the server only.
			BaseModel result = ServerApi.getInstance().delMainframeAlarm((String)params[0],
					(Integer)params[1], (Integer)params[2]);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				AlarmRecordDB alarmRecordDB = new AlarmRecordDB();
				alarmRecordDB.deleteById((String)params[0], (Integer)params[2]);
				alarmRecordDB.dispose();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	
	/**
	 * 删除主机报警
	 */
	private class DelMainframeAlarm2Task extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelMainframeAlarm2Task(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_del_mainframe_alarm);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] String, [1] Integer, [2] List<Integer>. Local alarm records are not
			// touched by this task.
			return ServerApi.getInstance().delMainframeAlarm2((String)params[0],
					(Integer)params[1], (List<Integer>)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 设置区域背景图
	 */
	private class setUserAreaPicTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public setUserAreaPicTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_set_user_area_pic);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] the mainframe code, [1] an Integer, [2] the area id as an Integer and
			// [3] a String.
			Area area = ServerApi.getInstance().setUserAreaPic((String)params[0],
					(Integer)params[1], (Integer)params[2], (String)params[3]);
			
			// The reply is stamped with the area id and mainframe code from the request, so
			// updatePic works on the local row of the edited area, taking the picture from the
			// reply. The stamping happens before the success check and needs a non-null reply.
			area.setAreaId((int)params[2]);
			area.setMainframeCode((String)params[0]);
			
			if(ServerAsyncTaskManager.isSuccess(area)) {
				AreaDB areaDB = new AreaDB();
				areaDB.updatePic(area);
				areaDB.dispose();	
			}
			return area;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 开启维护模式
	 */
	private class OpenMaintainModeTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public OpenMaintainModeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_open_maintain_mode);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer and [2] a String. Nothing local records that
			// the mode changed.
			return ServerApi.getInstance().openMaintainMode((String)params[0],
					(Integer)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 关闭维护模式
	 */
	private class CloseMaintainModeTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public CloseMaintainModeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_close_maintain_mode);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String and [1] an Integer, the same first two positions as the request
			// that opens the mode.
			return ServerApi.getInstance().closeMaintainMode((String)params[0],
					(Integer)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取房间背景列表
	 */
	private class GetRoomBgListTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetRoomBgListTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_room_bg_list);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Takes no params. The background list goes straight to the listener.
			return ServerApi.getInstance().getRoomBgList();
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取天气信息
	 */
	private class GetWeatherTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public GetWeatherTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is a String passed to getWeather. The weather info is stored in
			// WeatherManager only when the reply succeeds and carries info. A successful reply
			// without info still reaches onSuccessListener and leaves the earlier stored weather
			// in place.
			Weather weather = ServerApi.getInstance().getWeather((String)params[0]);
			
			if(isSuccess(weather) && weather.getInfo() != null) {
				WeatherManager.setWeather(weather.getInfo());
			}
			
			return weather;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 根据语音获取天气信息
	 */
	private class GetWeatherByVoiceTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public GetWeatherByVoiceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same storing rule as GetWeatherTask: WeatherManager changes only when the reply
			// succeeds and carries info. The request here is getWeatherByVoice with the String at
			// params[0].
			Weather weather = ServerApi.getInstance().getWeatherByVoice((String)params[0]);
			
			if(isSuccess(weather) && weather.getInfo() != null) {
				WeatherManager.setWeather(weather.getInfo());
			}
			
			return weather;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	
	
	/**
	 * 获取banner
	 */
	private class GetBannerTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public GetBannerTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Takes no params. On success every stored banner is deleted and replaced by the
			// reply's list, so an empty or null list leaves the table empty. A failed reply keeps
			// the old banners.
			Banner banner = ServerApi.getInstance().getBanner();
			
			if(isSuccess(banner)) {
				BannerDB bannerDB = new BannerDB();
				bannerDB.deleteAll();
				if(!ListUtils.isEmpty(banner.getInfos())) {
					for(int i=0; i<banner.getInfos().size(); i++) {
						bannerDB.add(banner.getInfos().get(i));
					}
				}
				bannerDB.dispose();
			}
			
			return banner;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	
	
	/**
	 * 上传文件
	 */
	private class UploadFileTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public UploadFileTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the UploadFile to send. No dialog is shown, so the caller has to show
			// any progress itself.
			return ServerApi.getInstance().uploadFile((UploadFile)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取指纹关联的识别id
	 */
	private class GetBoundFingerprintTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetBoundFingerprintTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_door_lock_fingerprint);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String and [1] an Integer. The bound fingerprint data goes straight to
			// the listener.
			return ServerApi.getInstance().getBoundFingerprint((String)params[0], 
					(Integer)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 进入获取可识别的指纹id
	 */
	private class GetOpenFingerprintIdTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetOpenFingerprintIdTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer and [2] a Long object. This task shows no
			// dialog, since its onPreExecute only calls the superclass.
			return ServerApi.getInstance().getOpenFingerprintId((String)params[0], 
					(Integer)params[1], (Long)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}	

	/**
	 * 绑定用户指纹
	 */
	private class BindingUserFingerTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public BindingUserFingerTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_door_lock_binding_user_finger);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer, [2] an Integer, [3] a String, then [4] and
			// [5]. The last two are cast to int, which unboxes an Integer, so a null at either
			// position throws NullPointerException.
			return ServerApi.getInstance().bindingUserFinger((String)params[0], 
					(Integer)params[1], (Integer)params[2], (String)params[3], (int)params[4], (int)params[5]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}

	/**
	 * 解绑用户指纹
	 */
	private class UnbundlingUserFingerTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public UnbundlingUserFingerTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_door_lock_unbundling_user_finger);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] an Integer, [2] a String and [3] unboxed to int, so the
			// last position must hold a non-null Integer.
			return ServerApi.getInstance().unbundlingUserFinger((String)params[0],(Integer)params[1],
					(String)params[2], (int)params[3]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取系统时间
	 */
	private class GetSystemTimeTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetSystemTimeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_system_time);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Takes no params. The time reply goes straight to the listener and nothing on the
			// device is changed here.
			return ServerApi.getInstance().getSystemTime();
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取主机最近消息
	 */
	private class GetMainframeMsgTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public GetMainframeMsgTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String, [1] a Long object and [2] an Integer that is unboxed to int.
			// No dialog is shown.
			return ServerApi.getInstance().getMainframeMsg((String)params[0], 
					(Long)params[1], (int)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取报警ipc
	 */
	private class GetAlarmIpcTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetAlarmIpcTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new LoadDialog(context, R.string.loading_get_alarm_ipc);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String and [1] an Integer. The result is not stored locally.
			return ServerApi.getInstance().getAlarmIpc((String)params[0], 
					(Integer)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取配置终端信息
	 */
	private class GetTpdConfigTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetTpdConfigTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is a String for getTpdConfig. On success the TPD device, command and error
			// lists are appended to their tables without deleting any rows first. In this class
			// those tables are emptied only by GetMainframeConfig, so running this task twice
			// without that step in between hands the same rows to add twice.
			TpdConfig config = ServerApi.getInstance().getTpdConfig((String)params[0]);
			if(isSuccess(config)) {
				TpdDB tpdDB = new TpdDB();
				TpdCmdDB tpdCmdDB = new TpdCmdDB();
				TpdErrDB tpdErrDB = new TpdErrDB();
				if(!ListUtils.isEmpty(config.getTpds())) {
					for(int i=0; i<config.getTpds().size(); i++) {
						tpdDB.add(config.getTpds().get(i));
					}
				}
				if(!ListUtils.isEmpty(config.getTpdCmds())) {
					for(int i=0; i<config.getTpdCmds().size(); i++) {
						tpdCmdDB.add(config.getTpdCmds().get(i));
					}
				}
				if(!ListUtils.isEmpty(config.getTpdErrs())) {
					for(int i=0; i<config.getTpdErrs().size(); i++) {
						tpdErrDB.add(config.getTpdErrs().get(i));
					}
				}
				// The three helpers are disposed together after all inserts. On a failed reply
				// none is created, so there is nothing to dispose.
				tpdDB.dispose();
				tpdCmdDB.dispose();
				tpdErrDB.dispose();
			}
			return config;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取支持的终端厂商列表
	 */
	private class GetTpdVendorTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetTpdVendorTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_tpd_vendor);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Takes no params. The vendor list goes straight to the listener.
			return ServerApi.getInstance().getTpdVendorList();
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取智多星网关接入信息
	 */
	private class GetTpdAccessTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetTpdAccessTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_tpd_access);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is an Integer, the only argument of the access list request.
			return ServerApi.getInstance().getTpdAccessList((Integer)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 新增智多星网关
	 */
	private class AddTpdTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AddTpdTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] must be a HashMap<String, Object> holding the request fields. At runtime
			// the cast checks only that it is a HashMap, not its key or value types.
			return ServerApi.getInstance().addTpd((HashMap<String, Object>) params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除智多星网关
	 */
	private class DelTpdTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelTpdTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_tpd_del);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] a String and [1] an Integer. The local TPD tables are not changed by the
			// deletion.
			return ServerApi.getInstance().delTpd((String)params[0], (Integer)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 添加快捷入口
	 */
	private class AddShortcutTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public AddShortcutTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		/**
		 * None of the three shortcut tasks shows a dialog, and each takes a single HashMap<String,
		 * Object> at params[0].
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// The map is passed through unchanged. Its generic types are not checked by the cast.
			return ServerApi.getInstance().addAreaShortcut((HashMap<String, Object>) params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除快捷入口
	 */
	private class DelShortcutTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public DelShortcutTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same single-map layout as the add request. The result is handed to the listener
			// only.
			return ServerApi.getInstance().delAreaShortcut((HashMap<String, Object>) params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取快捷入口
	 */
	private class GetShortcutTask extends AsyncTask<Object, Void, BaseModel> {

		private Context context;
		private AsyncTaskListener listener;
		
		public GetShortcutTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Same single-map layout. The returned shortcuts go straight to the listener.
			return ServerApi.getInstance().getAreaShortcut((HashMap<String, Object>) params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取授权设备列表
	 */
	private class AuthorizeApiListTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AuthorizeApiListTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_authority_list);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: two Strings at positions 0 and 1.
			return ServerApi.getInstance().AuthorizeApiList((String)params[0], (String)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 取消授权
	 */
	private class AuthorizeApiDelTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AuthorizeApiDelTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Shows the same loading text as the authorization list task.
			dialog = new LoadDialog(context, R.string.loading_get_authority_list);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: four Strings at positions 0 to 3, passed in order to the cancel request.
			return ServerApi.getInstance().AuthorizeApiDel((String)params[0], (String)params[1], 
					(String)params[2], (String)params[3]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 绑定萤石云区域码
	 */
	private class BindEzAreaTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public BindEzAreaTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: eight Strings at positions 0 to 7, passed in the same order. Any non-String
			// element throws ClassCastException before the request.
			return ServerApi.getInstance().bindEzArea((String)params[0], (String)params[1], 
					(String)params[2], (String)params[3], (String)params[4], (String)params[5],
					(String)params[6], (String)params[7]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 删除猫眼设备
	 */
	private class DelEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelEzDeviceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_tpd_del);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: two Strings at positions 0 and 1. This task shares its loading text with the
			// TPD deletion.
			return ServerApi.getInstance().delEzDevice((String)params[0], (String)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 新增猫眼设备
	 */
	private class AddEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public AddEzDeviceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: three Strings at positions 0, 1 and 2. This task shares its loading text
			// with the TPD save.
			return ServerApi.getInstance().addEzDevice((String)params[0], (String)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取ezviz设备信息
	 */
	private class GetEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		/**
		 * Set from params[0] by executeTask. When false, no dialog is created and dialog stays
		 * null, which dismissDialog accepts.
		 */
		private boolean showLoading;
		
		public GetEzDeviceTask(Context context, AsyncTaskListener listener, boolean showLoading) {
			this.context = context;
			this.listener = listener;
			this.showLoading = showLoading;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(showLoading) {
				dialog = new LoadDialog(context, R.string.loading);
				dialog.show();
			}
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the Boolean already read by executeTask for showLoading, so the request
			// arguments start at position 1: two Strings at [1] and [2].
			return ServerApi.getInstance().getEzDevice((String)params[1], (String)params[2]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取ezviz qrcode
	 */
	private class GetEzQrcodeTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetEzQrcodeTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: two Strings at positions 0 and 1. Unlike GetEzDeviceTask, this task always
			// shows its dialog and has no Boolean in front.
			return ServerApi.getInstance().getEzQrcode((String)params[0], (String)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}		
	}
	
	/**
	 * 获取萤石云accessToken
	 */
	private class GetEzAccountTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		/**
		 * Works like showLoading in GetEzDeviceTask: it comes from params[0] in executeTask and
		 * decides whether a dialog is shown at all.
		 */
		private boolean showLoading;
		
		public GetEzAccountTask(Context context, AsyncTaskListener listener, boolean showLoading) {
			this.context = context;
			this.listener = listener;
			this.showLoading = showLoading;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(showLoading) {
				dialog = new LoadDialog(context, R.string.loading);
				dialog.show();
			}
			
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// Position 0 holds the showLoading Boolean, so the only request argument is the String
			// at [1].
			return ServerApi.getInstance().getEzToken((String)params[1]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 获取本地模块
	 */
	private class GetLocalDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public GetLocalDeviceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_get_local_device);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] an Integer and [1] the mainframe code String. On success this
			// mainframe's local device rows are deleted and replaced by the reply list, the same
			// step GetMainframeConfig performs after its configuration request. The list must be
			// non-null on success.
			LocalDevice model = ServerApi.getInstance().getLocalDevice((Integer)params[0], (String)params[1]);
			if(isSuccess(model)) {
				LocalDeviceDB localDeviceDB = new LocalDeviceDB();
				localDeviceDB.deleteByMainframeCode((String)params[1]);
				
				List<LocalDeviceInfo> localDeviceInfos = model.getLocalDevices();
				for(int i=0; i<localDeviceInfos.size(); i++) {
					localDeviceDB.add(localDeviceInfos.get(i));
				}
				localDeviceDB.dispose();
			}
			return model;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}		
	}
	
	/**
	 * 设置本地模块
	 */
	private class SetLocalDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public SetLocalDeviceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_set_local_device);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params: [0] an Integer, [1] the mainframe code, [2] the area id, [3] the type, [4]
			// the protocol String and [5] the status, all as Integers except [1] and [4].
			LocalDeviceInfo model = ServerApi.getInstance().setLocalDevice((Integer)params[0], (String)params[1], 
					(Integer)params[2], (Integer)params[3], (String)params[4], (Integer)params[5]);
			
			if(isSuccess(model)) {
				LocalDeviceDB localDeviceDB = new LocalDeviceDB();
				// A fresh record is built instead of storing the reply, so only the id comes from
				// the server and every other field comes from the request. [0] is sent to the
				// server but not stored, and addOrUpdate writes the record under the server's id.
				LocalDeviceInfo localModel = new LocalDeviceInfo();
				localModel.setId(model.getId());
				localModel.setMainframeCode((String)params[1]);
				localModel.setStatus((Integer)params[5]);
				localModel.setProtocol((String)params[4]);
				localModel.setType((Integer)params[3]);
				localModel.setAreaId((Integer)params[2]);
				localDeviceDB.addOrUpdate(localModel);
				localDeviceDB.dispose();
			}
			
			return model;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}		
	}
	
	/**
	 * 删除本地模块
	 */
	private class DelLocalDeviceTask extends AsyncTask<Object, Void, BaseModel> {

		private LoadDialog dialog;
		private Context context;
		private AsyncTaskListener listener;
		
		public DelLocalDeviceTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialog = new LoadDialog(context, R.string.loading_set_local_device);
			dialog.show();
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// [2] is both the id sent to the server and, after success, the key of the local row
			// that is removed; [0] and [1] go only to the server.
			BaseModel model = ServerApi.getInstance().delLocalDevice((Integer)params[0], (String)params[1], 
					(Integer)params[2]);
			
			if(isSuccess(model)) {
				LocalDeviceDB localDeviceDB = new LocalDeviceDB();
				localDeviceDB.delete((Integer)params[2]);
				localDeviceDB.dispose();
			}
			
			return model;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
			
			dismissDialog(context, dialog);
			
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}		
	}
	
	
	/**
	 * 上传文件(OSS)
	 */
	private class UploadFileOssTask extends AsyncTask<Object, Void, BaseModel> {
        
		private Context context;
		private AsyncTaskListener listener;
		
		public UploadFileOssTask(Context context, AsyncTaskListener listener) {
			this.context = context;
			this.listener = listener;
		}
		
		@Override
		protected BaseModel doInBackground(Object... params) {
			// params[0] is the UploadFile. Like UploadFileTask, it runs without a dialog and only
			// the request method differs.
			return ServerApi.getInstance().uploadFileOss((UploadFile)params[0]);
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			super.onPostExecute(result);
	
			if(ServerAsyncTaskManager.isSuccess(result)) {
				onSuccessListener(listener, result);
			}else {
				onFailListener(listener, result);
			}
		}
	}
	
	/**
	 * 补充场景控制信息
	 */
	private List<SceneDevInfo> getSceneDevInfo(List<SceneEdit.SceneEditArea> sceneEditAreas) {
		
		// Flattens the edited areas into one list of per-device entries. Within each area,
		// consecutive operations with the same device id are collected into one SceneDevInfo; a
		// change of id closes the current entry and starts a new one, and the area's last
		// operation closes whatever entry is open. Areas without operations are skipped, and a
		// device that appears again later in the same area, or in another area, gets a second
		// entry instead of being merged.
		List<SceneDevInfo> sceneDevInfos = new ArrayList<>();
		
		for(int i=0; i<sceneEditAreas.size(); i++) {
			List<SceneOperation> opers = sceneEditAreas.get(i).getDevInfo();
			if(ListUtils.isEmpty(opers)) {
				continue;
			}else {
				SceneDevInfo sceneDevInfo = new SceneDevInfo();
				List<SceneCtrlInfo> sceneCtrlInfos = new ArrayList<>();
				for(int m=0; m<opers.size(); m++) {
					// The first operation of an area never closes an entry, because none is open
					// yet; comparison with the previous id starts from the second operation.
					if(m==0) {
						
					}else{
						// A change of device id hands the collected controls to the open entry,
						// adds it to the result, and starts a fresh entry and list for the new
						// device.
						if(opers.get(m).getDeviceId() != opers.get(m-1).getDeviceId()) {
							sceneDevInfo.setCtrlinfo(sceneCtrlInfos);
							sceneDevInfos.add(sceneDevInfo);
							
							sceneDevInfo = new SceneDevInfo();
							sceneCtrlInfos = new ArrayList<>();
						}
					}
					
					// The id is written on every operation, but it only changes right after a new
					// entry has been started, so each entry keeps the id of its own operations.
					sceneDevInfo.setDevid(opers.get(m).getDeviceId());
					
					SceneCtrlInfo sceneCtrlInfo = new SceneCtrlInfo();
					sceneCtrlInfo.setKeyword(opers.get(m).getKeyword());
					sceneCtrlInfo.setDlytime(opers.get(m).getDlytime());
					
					// The user's delay is increased by an amount chosen from the keyword: 150 for
					// dim, level and temp; 300 for mode, adhumid, auto, cool, dehumid, fan and
					// hot; 450 for speed, autosp, middle, strong and weak; 500 for any keyword
					// starting with vol; 1000 for any keyword starting with in; 200 for level1 to
					// level5. Any other keyword keeps its delay, the first matching test wins, and
					// the keyword must be non-null. For example, volume with delay 1000 is sent
					// with 1500.
					int time = sceneCtrlInfo.getDlytime();
					
					if(sceneCtrlInfo.getKeyword().equals("dim")) {
						time = time+150*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level")) {
                    	time = time+150*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("temp")) {
                    	time = time+150*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("mode")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("adhumid")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("auto")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("cool")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("dehumid")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("fan")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("hot")) {
                    	time = time+300*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("speed")) {
                    	time = time+450*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("autosp")) {
                    	time = time+450*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("middle")) {
                    	time = time+450*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("strong")) {
                    	time = time+450*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("weak")) {
                    	time = time+450*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().startsWith("vol")) {
                    	time = time+500*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().startsWith("in")) {
                    	time = time+1000*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level1")) {
                    	time = time+200*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level2")) {
                    	time = time+200*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level3")) {
                    	time = time+200*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level4")) {
                    	time = time+200*1;
						sceneCtrlInfo.setDlytime(time);
                    }else if(sceneCtrlInfo.getKeyword().equals("level5")) {
                    	time = time+200*1;
						sceneCtrlInfo.setDlytime(time);
                    }
					
					// The value is copied unchanged; only the delay is adjusted.
					sceneCtrlInfo.setValue(opers.get(m).getValue());
					sceneCtrlInfos.add(sceneCtrlInfo);
					// The area's last operation closes the open entry. For operations on devices
					// 5, 5 and 7 with keywords dim, level and mode and delays 0, 100 and 0, the
					// result is an entry for device 5 with delays 150 and 250 and an entry for
					// device 7 with delay 300.
					if(m==(opers.size()-1)) {
						sceneDevInfo.setCtrlinfo(sceneCtrlInfos);
						sceneDevInfos.add(sceneDevInfo);
					}
				}
			}
		}
		return sceneDevInfos;
	}
	
	/**
	 * 添加或编辑情景补充终端场景信息
	 */
	private List<TpdSceneDevInfo> getTpdSceneDevInfo(List<SceneEdit.SceneEditArea> sceneEditAreas){
		// Builds the TPD device entries for the scene request in the same way getSceneDevInfo
		// builds ordinary ones. Within each area, consecutive operations with the same TPD device
		// id form one TpdSceneDevInfo, areas without operations are skipped, and the last
		// operation closes the open entry.
		List<TpdSceneDevInfo> tpdSceneDevInfos = new ArrayList<TpdSceneDevInfo>();
		
		for(int i=0; i<sceneEditAreas.size(); i++) {
			List<TpdSceneOperation> opers = sceneEditAreas.get(i).getTpdDevInfo();
			if(ListUtils.isEmpty(opers)) {
				continue;
			}else {
				TpdSceneDevInfo tpdSceneDevInfo = new TpdSceneDevInfo();
				List<TpdSceneCtrlInfo> tpdSceneCtrlInfos = new ArrayList<TpdSceneCtrlInfo>();
				for(int m=0; m<opers.size(); m++) {
					if(m==0) {
						
					}else{
						// A change of TPD device id closes the current entry and opens a new one,
						// just as in getSceneDevInfo.
						if(opers.get(m).getDevId() != opers.get(m-1).getDevId()) {
							tpdSceneDevInfo.setCtrlinfo(tpdSceneCtrlInfos);
							tpdSceneDevInfos.add(tpdSceneDevInfo);
							
							tpdSceneDevInfo = new TpdSceneDevInfo();
							tpdSceneCtrlInfos = new ArrayList<TpdSceneCtrlInfo>();
						}
						
					}
					tpdSceneDevInfo.setDevid(opers.get(m).getDevId());//智多星网关中的设备id
					TpdSceneCtrlInfo tpdSceneCtrlInfo = new TpdSceneCtrlInfo();
					tpdSceneCtrlInfo.setCmd(opers.get(m).getCmd());
					tpdSceneCtrlInfo.setDlytime(opers.get(m).getDlytime());
					
					// The seven media and app commands checked below each add 3000 to the user's
					// delay; for example, setvolume with delay 500 is sent with 3500. Any other
					// command keeps its delay, and the command must be non-null.
					int time = tpdSceneCtrlInfo.getDlytime();
					
					if(tpdSceneCtrlInfo.getCmd().equals("setvolume")) {
						time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("playcloudradio")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("playlocalmusic")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("playstealsaudio")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("playfavlist")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("playlocalfm")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }else if(tpdSceneCtrlInfo.getCmd().equals("startapk")) {
                    	time = time+3000*1;
						tpdSceneCtrlInfo.setDlytime(time);
                    }
					
					//根据arg字段判断是报警模式还是普通模式  报警模式删除布防  撤防功能
					List<Object> arg = opers.get(m).getArg();
					// Before the current command is added, each of its arg items that is a map
					// whose type is alarm removes the first setdevstat command already collected
					// for this device entry. Earlier device entries and the current command are
					// not affected, and each alarm item removes at most one command. Any exception
					// in this step, such as an item that is not a HashMap or a null arg list, is
					// swallowed, and the command is still added below.
					try {
						for(int t=0;t<arg.size();t++) {
							HashMap<String, String> map = (HashMap<String, String>) arg.get(t);
							if(map.containsKey("type")) {
								if(map.get("type").equals("alarm")) {
									for (int k = 0; k < tpdSceneCtrlInfos.size(); k++) {										
										if(tpdSceneCtrlInfos.get(k).getCmd().equals("setdevstat")) {
											tpdSceneCtrlInfos.remove(k);
											break;
										}
										
									}
								}
							}
						}
					}catch (Exception e) {
					}
					
					// The arg list is passed through unchanged, including any alarm marker that
					// caused a removal. So for setdevstat followed by a command whose arg holds
					// type alarm on the same device, the entry ends up with only the second
					// command.
					tpdSceneCtrlInfo.setArg(opers.get(m).getArg());
					tpdSceneCtrlInfos.add(tpdSceneCtrlInfo);
					if(m==(opers.size()-1)) {
						tpdSceneDevInfo.setCtrlinfo(tpdSceneCtrlInfos);
						tpdSceneDevInfos.add(tpdSceneDevInfo);
					}
				}
			}
		}
		return tpdSceneDevInfos;
	}
	
	/**
	 * Codes passed as the type argument of executeTask, where each code with a case maps to one
	 * task class. Values are matched exactly, so they only need to be distinct; their grouping and
	 * gaps have no effect on the code.
	 */
	public class Task {
		public static final int SIGN = 1;
		public static final int LOGIN = 2;
		public static final int EXIT = 3;
		public static final int REGISTER = 4;
		public static final int GET_VCODE = 5;
		public static final int FORGET_PASSWORD = 6;
		public static final int GET_MAINFRAME_CONFIG = 7;
		public static final int ADD_MAINFRAME = 8;
		public static final int GET_USER_MAINFRAMES = 9;
		public static final int CHANGE_MAINFRAME_NAME = 10;
		public static final int CHANGE_MAINFRAME_PWD = 11;
		public static final int GET_MAINFRAME_USERS = 12;
		public static final int EDIT_MAINFRAME_USER = 13;
		public static final int DEL_MAINFRAME_USER = 14;
		public static final int HANDOVER_ADMIN = 15;
		public static final int ADD_MISSION = 16;
		public static final int CHANGE_MISSION = 17;
		public static final int CHANGE_MISSION_STATE = 18;
		public static final int DEL_MISSION = 19;
		public static final int ADD_SCENE = 20;
		public static final int CHANGE_SCENE = 21;
		public static final int DELETE_SCENE = 22;
		public static final int CHANGE_USER_INFO = 23;
		public static final int GET_MAINFIRME_ALARM = 24;
		public static final int DEL_MAINFIRME_ALARM = 25;
		public static final int SET_USER_AREA_PIC = 26;
		public static final int OPEN_MAINTAIN_MODE = 27;
		public static final int CLOSE_MAINTAIN_MODE = 28;
		
		public static final int REPLY_USER_PUSH = 50;
		public static final int GET_ROOM_BG_LIST = 51;
		public static final int GET_WEATHER = 52;
		public static final int GET_WEATHER_BY_VOICE = 53;
		public static final int GET_BANNER = 54;
		
		public static final int UPLOAD_FILE = 60;
		public static final int GET_BOUND_FINGERPRINT = 61;
		public static final int GET_OPEN_FINGERPRINT_ID = 62;
		public static final int BINDING_USER_FINGER = 63;
		public static final int UNBUNDLING_USER_FINGER = 64;
	
		public static final int GET_SYSTEM_TIME = 66;
		public static final int GET_MAINFRAME_MSG = 67;
		public static final int GET_ALARM_IPC = 68;
		public static final int EXIT_NOT_LOADING = 69;
		public static final int GET_USER_MAINFRAMES_NOT_LOADING = 70;
		public static final int DEL_MAINFIRME_ALARM2 = 71;
		
		public static final int GET_TPD_CONFIG = 72;
		public static final int GET_TPD_VENDOR = 73;
		public static final int GET_TPD_ACCESS = 74;
		public static final int ADD_TPD = 75;
		public static final int DEL_TPD = 76;
		public static final int ADD_SHORTCUT = 77;
		public static final int DEL_SHORTCUT = 78;
		public static final int GET_SHORTCUT = 79;
		
		public static final int AUTHORIZE_API_LIST = 80;
		public static final int AUTHORIZE_API_DEL = 81;
		public static final int GET_ACCOUNT = 82;
		
		public static final int ADD_EZ_DEVICE = 83;
		public static final int DEL_EZ_DEVICE = 84;
		public static final int BIND_EZ_AREA = 85;
		public static final int GET_EZ_QRCODE = 86;
		public static final int GET_EZ_DEVICE = 87;

		public static final int GET_LOCAL_DEVICE = 91;
		public static final int SET_LOCAL_DEVICE = 92;
		public static final int DEL_LOCAL_DEVICE = 93;
		
		public static final int GET_WATER_MOUTH = 94;
		public static final int GET_ELE_MOUTH = 95;
		public static final int GET_WATER_YEAR = 96;
		public static final int GET_ELE_YEAR = 97;
		
		public static final int UPLOAD_FILE_OSS = 89;
		
		public static final int CHECK_UPGRADE = 100;
		/**
		 * -1 is an ordinary case label like the others. The demo configuration task it selects
		 * takes no params.
		 */
		public static final int GET_MAINFRAME_CONFIG_DEMO = -1;
	}
		
	/**
	 * One of the two methods is called when a started task finishes, on the main thread from
	 * onPostExecute. executeTask also calls onFailListener directly, on the caller's thread, when
	 * there is no network. onFailListener may receive null.
	 */
	public interface AsyncTaskListener {
		public void onSuccessListener(BaseModel result);
		public void onFailListener(BaseModel result);
	}
	
	/**
	 * 执行任务 多个参数需要在params中顺序传入
	 * 
	 * @param type 任务类型
	 * @param context 上下文
	 * @param listener 异步任务执行回调函数
	 * @param params
	 */
	@SuppressWarnings("unused")
	public void executeTask(int type, Context context, AsyncTaskListener listener, Object... params) {
		
		// A request from an Activity that is already finishing is dropped entirely: no task starts
		// and neither callback runs, so callers must not wait on the listener in that case.
		if(context instanceof Activity && ((Activity)context).isFinishing()) {
			return;
		}
		
		// Without a connection no task is created. The toast is attempted and any exception from
		// it is ignored, then onFailListener is called synchronously with a null model before
		// executeTask returns.
		if(!AndroidUtil.isNetworkConnected(context)) {
			try {
				AndroidUtil.showToast(context, R.string.no_network_connect);
			} catch (Exception e) {
				
			}
			onFailListener(listener,null);
			return;
		}		
		// Each case builds a new task object, because an AsyncTask instance can run only once, and
		// passes the caller's params array through unchanged; each task's doInBackground fixes
		// what every position means. On current Android versions, execute queues tasks on
		// AsyncTask's shared serial executor, so a slow request delays those queued after it.
		switch (type) {
		case Task.SIGN:
			new SignTask(context, listener).execute(params);
			break;

		case Task.LOGIN:
			new LoginTask(context, listener).execute(params);
			break;
			
		case Task.EXIT:
			new ExitTask(context, listener).execute(params);
			break;
			
		case Task.REGISTER:
			new RegisterTask(context, listener).execute(params);
			break;
			
		case Task.GET_VCODE:
			new GetVcodeTask(context, listener).execute(params);
			break;
			
		case Task.FORGET_PASSWORD:
			new ForgetPasswordTask(context, listener).execute(params);
			break;
		case Task.GET_MAINFRAME_CONFIG:
			new GetMainframeConfig(context, listener).execute(params);
			break;
			
		case Task.CHECK_UPGRADE:
			new CheckUpgradeTask(context, listener).execute(params);
			break;
			
		case Task.ADD_MAINFRAME:
			new AddMainframe(context, listener).execute(params);
			break;
			
		case Task.GET_USER_MAINFRAMES:
			new GetUserMainframesTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_MAINFRAME_PWD:
			new ChangeMainframePwdTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_MAINFRAME_NAME:
			new ChangeMainframeNameTask(context, listener).execute(params);
			break;
			
		case Task.GET_MAINFRAME_USERS:
			new GetMainframeUsersTask(context, listener).execute(params);
			break;
			
		case Task.EDIT_MAINFRAME_USER:
			new EditMainframeUserTask(context, listener).execute(params);
			break;
			
		case Task.DEL_MAINFRAME_USER:
			new DelMainframeUserTask(context, listener).execute(params);
			break;
			
		case Task.HANDOVER_ADMIN:
			new HandoverAdminTask(context, listener).execute(params);
			break;
			
		case Task.ADD_MISSION:
			new AddMissionTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_MISSION:
			new ChangeMissionTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_MISSION_STATE:
			new ChangeMissionStateTask(context, listener).execute(params);
			break;
			
		case Task.DEL_MISSION:
			new DelMissionTask(context, listener).execute(params);
			break;
			
		case Task.ADD_SCENE:
			new AddSceneTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_SCENE:
			new ChangeSceneTask(context, listener).execute(params);
			break;
			
		case Task.DELETE_SCENE:
			new DeleteSceneTask(context, listener).execute(params);
			break;
			
		case Task.CHANGE_USER_INFO:
			new ChangeUserInfoTask(context, listener).execute(params);
			break;
			
		case Task.GET_MAINFIRME_ALARM:
			new GetMainframeAlarmTask(context, listener).execute(params);
			break;
			
		case Task.DEL_MAINFIRME_ALARM:
			new DelMainframeAlarmTask(context, listener).execute(params);
			break;
			
		case Task.SET_USER_AREA_PIC:
			new setUserAreaPicTask(context, listener).execute(params);
			break;
			
		case Task.OPEN_MAINTAIN_MODE:
			new OpenMaintainModeTask(context, listener).execute(params);
			break;
			
		case Task.CLOSE_MAINTAIN_MODE:
			new CloseMaintainModeTask(context, listener).execute(params);
			break;
			
		case Task.REPLY_USER_PUSH:
			// This is the only task built without the context, since it shows no dialog and reads
			// nothing from it.
			new ReplyUserPushTask(listener).execute(params);
			break;
			
		case Task.GET_ROOM_BG_LIST:
			new GetRoomBgListTask(context, listener).execute(params);
			break;
			
		case Task.GET_WEATHER:
			new GetWeatherTask(context, listener).execute(params);
			break;
			
		case Task.GET_WEATHER_BY_VOICE:
			new GetWeatherByVoiceTask(context, listener).execute(params);
			break;
			
		case Task.GET_BANNER:
			new GetBannerTask(context, listener).execute(params);
			break;
			
		case Task.UPLOAD_FILE:
			new UploadFileTask(context, listener).execute(params);
			break;
			
		case Task.GET_BOUND_FINGERPRINT:
			new GetBoundFingerprintTask(context, listener).execute(params);
			break;
			
		case Task.GET_OPEN_FINGERPRINT_ID:
			new GetOpenFingerprintIdTask(context, listener).execute(params);
			break;
			
		case Task.BINDING_USER_FINGER:
			new BindingUserFingerTask(context, listener).execute(params);
			break;
			
		case Task.UNBUNDLING_USER_FINGER:
			new UnbundlingUserFingerTask(context, listener).execute(params);
			break;
			
		case Task.GET_SYSTEM_TIME:
			new GetSystemTimeTask(context, listener).execute(params);
			break;
			
		case Task.GET_MAINFRAME_MSG:
			new GetMainframeMsgTask(context, listener).execute(params);
			break;
			
		case Task.GET_ALARM_IPC:
			new GetAlarmIpcTask(context, listener).execute(params);
			break;
			
		case Task.EXIT_NOT_LOADING:
			new ExitNotLoadingTask(context, listener).execute(params);
			break;
			
		case Task.GET_USER_MAINFRAMES_NOT_LOADING:
			new GetUserMainframesNotLoadingTask(context, listener).execute(params);
			break;
			
		case Task.DEL_MAINFIRME_ALARM2:
			new DelMainframeAlarm2Task(context, listener).execute(params);
			break;
			
		case Task.GET_TPD_CONFIG:
			new GetTpdConfigTask(context, listener).execute(params);
			break;
			
		case Task.GET_TPD_VENDOR:
			new GetTpdVendorTask(context, listener).execute(params);
			break;
			
		case Task.GET_TPD_ACCESS:
			new GetTpdAccessTask(context, listener).execute(params);
			break;
			
		case Task.ADD_TPD:
			new AddTpdTask(context, listener).execute(params);
			break;
			
		case Task.DEL_TPD:
			new DelTpdTask(context, listener).execute(params);
			break;
			
		case Task.ADD_SHORTCUT:
			new AddShortcutTask(context, listener).execute(params);
			break;
			
		case Task.DEL_SHORTCUT:
			new DelShortcutTask(context, listener).execute(params);
			break;
			
		case Task.GET_SHORTCUT:
			new GetShortcutTask(context, listener).execute(params);
			break;
			
		case Task.AUTHORIZE_API_LIST:
			new AuthorizeApiListTask(context, listener).execute(params);
			break;
			
		case Task.AUTHORIZE_API_DEL:
			new AuthorizeApiDelTask(context, listener).execute(params);
			break;
			
		case Task.GET_ACCOUNT:
			// GET_ACCOUNT and GET_EZ_DEVICE read params[0] as the Boolean that decides whether to
			// show the loading dialog, yet still pass the whole array on, so their request
			// arguments start at position 1. A missing, null or non-Boolean first element throws
			// here on the calling thread.
			new GetEzAccountTask(context, listener, (Boolean) params[0]).execute(params);
			break;
			
		case Task.ADD_EZ_DEVICE:
			new AddEzDeviceTask(context, listener).execute(params);
			break;

		case Task.DEL_EZ_DEVICE:
			new DelEzDeviceTask(context, listener).execute(params);
			break;
			
		case Task.BIND_EZ_AREA:
			new BindEzAreaTask(context, listener).execute(params);
			break;
			
		case Task.GET_EZ_QRCODE:
			new GetEzQrcodeTask(context, listener).execute(params);
			break;
			
		case Task.GET_EZ_DEVICE:
			new GetEzDeviceTask(context, listener, (Boolean) params[0]).execute(params);
			break;
			
		case Task.GET_LOCAL_DEVICE:
			new GetLocalDeviceTask(context, listener).execute(params);
			break;
			
		case Task.SET_LOCAL_DEVICE:
			new SetLocalDeviceTask(context, listener).execute(params);
			break;

		case Task.DEL_LOCAL_DEVICE:
			new DelLocalDeviceTask(context, listener).execute(params);
			break;
			
		case Task.UPLOAD_FILE_OSS:
			new UploadFileOssTask(context, listener).execute(params);
			break;

		case Task.GET_MAINFRAME_CONFIG_DEMO:
			new GetMainframeConfigDemo(context, listener).execute(params);
			break;
			
		// A code without a case starts nothing and calls neither listener method.
		default:
			break;
		}
	}
	
	/**
	 * Closes a task's loading dialog only when the owning Activity is not finishing and the dialog
	 * exists and is still showing. A null dialog, from tasks that skipped showing one, does
	 * nothing. When the Activity is finishing the dialog is left alone, but the listener callback
	 * still follows in onPostExecute.
	 */
	private void dismissDialog(Context context, Dialog dialog) {
		if(context instanceof Activity && ((Activity)context).isFinishing()) {
			return;
		}
		
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
