/*
 * Acts as the view for both a device-list presenter and a device-details presenter, and keeps the
 * latest device list pushed by the list presenter so callers can look devices up by name. Call
 * init before selectDevice, because both presenters are created there.
 */
package com.jd;

import com.valravia.intelligent.ApplicationContext;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsContract;
import com.garrafen.support.jdplay.sdk.JdDeviceDetailsPresenter;
import com.garrafen.support.jdplay.sdk.JdDeviceListContract;
import com.garrafen.support.jdplay.sdk.JdDeviceListPresenter;

import java.util.ArrayList;
import java.util.List;

public class JdHandler implements JdDeviceListContract.View, JdDeviceDetailsContract.View {
    private static JdHandler instace = null;
    JdDeviceListPresenter mPresenter;
    JdDeviceDetailsPresenter mDetailsPresenter;

    private JdHandler() {

    }

    /**
     * Creates the single instance on first call and returns that same object afterwards.
     */
    public static JdHandler getInstace() {
        if (instace == null) {
            instace = new JdHandler();
        }
        return instace;
    }

    private List<JdDeviceInfo> sbkList = new ArrayList<>();

    /**
     * Must run before selectDevice, since it creates both presenters with this object as their
     * view.
     */
    public void init() {
        mPresenter = new JdDeviceListPresenter(ApplicationContext.getInstance(),this);
        mDetailsPresenter = new JdDeviceDetailsPresenter(ApplicationContext.getInstance(),this);

    }

    /**
     * Returns the first device whose name equals the argument, or null when none matches or no
     * list has arrived yet.
     */
    public JdDeviceInfo getInfoByName(String name) {
        for (int i = 0; i < sbkList.size(); i++) {
            if (sbkList.get(i).getName().equals(name)) {
                return sbkList.get(i);
            }
        }
        return null;
    }

    public void selectDevice(String deviceName) {
        mPresenter.selectDevice(deviceName);
    }

    @Override
    public void onJdDeviceInfoChange(List<JdDeviceInfo> list) {
        // Replaces the stored list wholesale, so lookups see only the newest list.
        sbkList = list;
    }

    @Override
    public void onGetJdDeviceInfoSuccess(JdDeviceInfo jdDeviceInfo) {

    }

    @Override
    public void onSetDeviceNameSuccess() {

    }

    @Override
    public void onOperationFail(int i, String s) {

    }
}
