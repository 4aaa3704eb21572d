package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public interface JdDeviceListContract {

    interface View {
        /** The speakers now on the LAN (on the main thread). */
        void onJdDeviceInfoChange(List<JdDeviceInfo> list);

        void onOperationFail(int result, String resultDesc);
    }
}
