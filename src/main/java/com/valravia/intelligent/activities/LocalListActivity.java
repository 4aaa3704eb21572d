/*
 * Shows a switch for local devices of type 3 and a row that opens TalrovelListActivity. On create
 * it reads every stored local device for the last mainframe code and sets the switch from the
 * type-3 record's status, where 1 means on. Tapping the switch sends its new state to the server
 * as task 92, and a failed call shows an error toast.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.LocalDeviceDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.List;

public class LocalListActivity extends BaseActivity {
    CheckBox talrovel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_list);

        onBack();
        onClose(this);
        setTitleText(R.string.title_local_list);

        talrovel = findViewById(R.id.talrovel_switch_cb);

        LocalDeviceDB db = new LocalDeviceDB();
        List<LocalDeviceInfo> list = db.getAll(ConnMfManager.getLastMainframeCode());
        db.dispose();
        // If several records have type 3, the last one decides the switch. If there are none, the
        // switch keeps its layout default.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 3) {
                if (list.get(i).getStatus() == 1) talrovel.setChecked(true);
                else talrovel.setChecked(false);
            }
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.talrovel_switch_cb) {
            // A CheckBox toggles before its click is handled, so isChecked already gives the new
            // state: unchecked to checked sends status 1.
            int status = talrovel.isChecked() ? 1 : 0;
            setStatus(3, status);
        } else if (id == R.id.local_device_talrovel) {
            showActivity(TalrovelListActivity.class);
        }
    }

    /**
     * This sends the switch state for the whole type with area -1 and an empty message. Binding in
     * TalrovelListActivity instead passes an area and the device JSON.
     */
    private void setStatus(int type, int status) {
        // The arguments after the listener are user id, mainframe code, area, type, message and
        // status. A successful call does nothing more, and the switch keeps the state the user
        // set.
        ServerAsyncTaskManager.getInstance().executeTask(92, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel baseModel) {

                    }

                    @Override
                    public void onFailListener(BaseModel baseModel) {
                        AndroidUtil.showErrorToast(mContext, baseModel);
                    }
                }, SharedUserManager.getUser().getId(), ConnMfManager.getLastMainframeCode(), -1,
                type, "", status);
    }
}
