/*
 * The callbacks the device details presenter makes on its view after it reads or renames the
 * selected speaker.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

public interface JdDeviceDetailsContract {

    interface View {
        void onGetJdDeviceInfoSuccess(JdDeviceInfo info);

        void onSetDeviceNameSuccess();

        void onOperationFail(int result, String resultDesc);
    }
}
