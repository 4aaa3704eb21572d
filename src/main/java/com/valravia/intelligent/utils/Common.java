/*
 * Requests an access token for the last used mainframe code through the async task manager and
 * passes the token string to the caller's callback. When the reply has no token or the request
 * fails, it shows a toast instead, and the callback is not invoked at all.
 */
package com.valravia.intelligent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.EzAccount;
import com.valravia.intelligent.utils.callback.RequestCallBack;

public class Common {

    public static void getTokenWithCallback(final Context mContext, final RequestCallBack requestCallBack) {
        //获取token
        final String mainframeCode = ConnMfManager.getLastMainframeCode();
        ServerAsyncTaskManager.getInstance().executeTask(82, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel baseModel) {
                // The cast relies on this task producing an EzAccount on success.
                EzAccount ezAccount = (EzAccount) baseModel;
                // A null account or an empty token is treated as failure: a toast is shown and the
                // callback never hears of it.
                if (ezAccount == null || TextUtils.isEmpty(ezAccount.getAccessToken())) {
                    AndroidUtil.showToast(mContext, R.string.commom_tip_4);
                    return;
                }
                if (requestCallBack != null) {
                    requestCallBack.onSuccess(ezAccount.getAccessToken());
                }
            }

            @Override
            public void onFailListener(BaseModel baseModel) {
                if (baseModel != null) {
                    // A server reply carrying an error code gets a toast for that code; a null
                    // reply means no response, shown as a connection failure.
                    AndroidUtil.showErrorToast(mContext, baseModel.getCode());
                } else {
                    AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                }
            }
        }, true, mainframeCode);
    }

}
