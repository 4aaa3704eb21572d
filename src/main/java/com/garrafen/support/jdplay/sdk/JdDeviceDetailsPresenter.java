/*
 * Sends get-info and rename requests to the selected speaker through JdPlayRequest and reports
 * each outcome to the view. A successful reply writes the name onto the JdDeviceInfo that JdPlay
 * holds, if the speaker is still online, before the view hears of it. Failures from both requests
 * reach the same onOperationFail.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;

/**
 * Reads and renames the selected speaker (JdPlay.selectDevice first). The name is kept on the
 * shared JdDeviceInfo, so every device list shows the new name.
 */
public class JdDeviceDetailsPresenter {

    private static final int TYPE = 1;
    /** Reply: {"uuid":"..","name":".."}. */
    private static final int ACTION_GET_DEVICE_INFO = 1;
    /** Args: {"name":".."}; any non-blank reply acknowledges. */
    private static final int ACTION_SET_DEVICE_NAME = 2;

    private JdDeviceDetailsContract.View mView;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        // The context is not kept.
        mView = view;
    }

    public void getJdDeviceInfo() {
        new JdPlayRequest(TYPE, ACTION_GET_DEVICE_INFO, "", new JdRequestCallback() {
            @Override
            void onReply(String result) throws Exception {
                JdDeviceInfo info = JsonUtils.jsonToObject(result, JdDeviceInfo.class);
                if (info == null) {
                    throw new IllegalArgumentException("no device info");
                }
                // If the speaker has left the LAN meanwhile, the view gets the parsed info, which
                // is not linked to any device list.
                JdDeviceInfo device = JdPlay.getInstance().getSelectDevice();
                if (device == null) {
                    mView.onGetJdDeviceInfoSuccess(info);
                    return;
                }
                // A reply without a name keeps the name already known, so the name is not blanked
                // in every device list.
                if (info.getName() != null) {
                    device.setName(info.getName());
                }
                mView.onGetJdDeviceInfoSuccess(device);
            }

            @Override
            void onError(int code, String message) {
                mView.onOperationFail(code, message);
            }
        }).doRequest();
    }

    public void setDeviceName(final String name) {
        // fastjson escapes the name here, so quotes in it stay inside the JSON string.
        JSONObject args = new JSONObject();
        args.put("name", name);
        new JdPlayRequest(TYPE, ACTION_SET_DEVICE_NAME, args.toJSONString(), new JdRequestCallback() {
            @Override
            void onReply(String result) {
                // The new name is applied locally only after the speaker acknowledges it; on error
                // the old name stays.
                JdDeviceInfo device = JdPlay.getInstance().getSelectDevice();
                if (device != null) {
                    device.setName(name);
                }
                mView.onSetDeviceNameSuccess();
            }

            @Override
            void onError(int code, String message) {
                mView.onOperationFail(code, message);
            }
        }).doRequest();
    }
}
