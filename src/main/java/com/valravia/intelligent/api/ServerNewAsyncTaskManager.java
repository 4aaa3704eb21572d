/*
 * Runs server requests off the main thread and reports the outcome through a callback. A caller
 * takes the shared instance and calls executeTask with a task type, a Context, an optional
 * listener and the request arguments. executeTask checks the Activity and the network, then starts
 * the matching AsyncTask. That task shows a loading dialog, posts the parameters, parses the JSON
 * reply into a Result, dismisses the dialog and calls back, with code 0 meaning success.
 */
package com.valravia.intelligent.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valravia.intelligent.R;
import com.valravia.intelligent.dialog.LoadDialog;
import com.valravia.intelligent.result.Result;
import com.valravia.intelligent.result.ResultErrEnum;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ExceptionNewUtil;
import com.valravia.intelligent.utils.OKHttp3Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class ServerNewAsyncTaskManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ServerNewAsyncTaskManager mAsyncTaskManager;

    public class Task{
        //设置语音盒的密码
        public static final int SET_VOICE_BOX_PWD = 1;
    }

    public static ServerNewAsyncTaskManager getInstance(){
        if(mAsyncTaskManager==null){
            mAsyncTaskManager = new ServerNewAsyncTaskManager();
        }
        return mAsyncTaskManager;
    }

    /**
     * Either method may receive a null Result, as the offline branch in executeTask passes.
     */
    public interface AsyncTaskListener{
        void onSuccessListener(Result result);
        void onFailListener(Result result);
    }

    private void onSuccessListener(AsyncTaskListener listener,Result result){
        if(listener!=null)listener.onSuccessListener(result);
    }

    private void onFailListener(AsyncTaskListener listener,Result result){
        if(listener!=null)listener.onFailListener(result);
    }

    /**
     * 是否成功
     * @param result 返回结果
     */
    public static boolean isSuccess(Result result){
        // A null result counts as failure, and so does any code other than 0.
        return result != null && result.getCode()==0;
    }

    /**
     * 执行任务
     */
    public void executeTask(int type,Context context, AsyncTaskListener listener, Object... objects){
        // When the context is an Activity that is finishing, nothing runs and the listener is not
        // called; a type with no case also does nothing.
        if(!(context instanceof Activity && ((Activity) context).isFinishing())){
            if (AndroidUtil.isNetworkConnected(context)){
                switch (type) {
                    case Task.SET_VOICE_BOX_PWD:
                        new SetVoiceBoxPwdTask(context, listener).execute(objects);
                        break;
                }
            } else {
                try{
                    // Errors from the toast are swallowed so that the failure callback below is
                    // still reached.
                    AndroidUtil.showToast(context, R.string.no_network_connect);
                }catch (Exception e){}
                onFailListener(listener,null);
            }
        }
    }

    /**
     * 设置语音盒的密码
     */
    @SuppressLint("StaticFieldLeak")
    private class SetVoiceBoxPwdTask extends AsyncTask<Object, Void, Result> {
        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public SetVoiceBoxPwdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_set_voice_box_pwd);
            dialog.show();
        }

        @Override
        protected Result doInBackground(Object... objects) {
            // Expects the mainframe code first and the password second, both Strings, in the order
            // they were passed to executeTask.
            String mainframeCode = (String)objects[0];
            String pwd = (String)objects[1];
            HashMap<String, String> params = new HashMap<>();
            params.put("mainframeCode", mainframeCode);
            params.put("pwd", pwd);
            // Starts as an empty Result so that each catch block has an object to fill with an
            // error code and message.
            Result result = new Result();
            try {
                String json = OKHttp3Util.post("https://voice.smarthome.example/voice/serUser", params);
                result = new Gson().fromJson(json, Result.class);
            } catch (ExceptionNewUtil e) {
                result.setCode(e.getCode());
                result.setMsg(e.getMsg());
            } catch (JsonParseException e) {
                // A reply that Gson cannot parse as a Result gets the RESP_EXCEPTION code and
                // message.
                result.setCode(ResultErrEnum.RESP_EXCEPTION.getCode());
                result.setMsg(ResultErrEnum.RESP_EXCEPTION.getMsg());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            // The dialog closes before either callback runs, whatever the outcome.
            dismissDialog(context, dialog);
            if (isSuccess(result)) {
                onSuccessListener(listener,result);
            } else {
                onFailListener(listener,result);
            }
        }
    }

    private void dismissDialog(Context context,Dialog dialog){
        // Dismissal is skipped while the Activity is finishing, and a dialog is dismissed only if
        // it is still showing.
        if(!(context instanceof Activity && ((Activity) context).isFinishing())) {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }
}
