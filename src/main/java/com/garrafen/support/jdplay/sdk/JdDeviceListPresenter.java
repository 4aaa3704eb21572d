package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

/**
 * Reports the speakers on the LAN to its view (the search starts with the first presenter) and
 * selects the one later requests go to.
 */
public class JdDeviceListPresenter implements JdPlay.OnDeviceListChangeListener {

    private JdDeviceListContract.View mView;

    public JdDeviceListPresenter(Context context, JdDeviceListContract.View view) {
        mView = view;
        JdPlay.getInstance().addOnDeviceListChangeListener(context, this);
    }

    public void selectDevice(String uuid) {
        if (!JdPlay.getInstance().selectDevice(uuid)) {
            mView.onOperationFail(JdRequestCallback.FAIL_DISCONNECTED, "The speaker is not on the network");
        }
    }

    @Override
    public void onDeviceListChange(List<JdDeviceInfo> devices) {
        mView.onJdDeviceInfoChange(devices);
    }
}
