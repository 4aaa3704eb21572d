/*
 * Lets the user pick a target from a list of SceneRoomMode entries and either map the current
 * scene onto it or open an e-ink editing dialog. The adapter reports item taps to onItemClick,
 * which enables OK, and e-ink taps to onEinkClick. OK asks for confirmation through a
 * ConfirmDialog and then runs an ICSAsyncTaskManager task, closing this dialog only on success.
 * The e-ink path reads the device address and index from stored abilities, queries the device
 * through EinkAsyncTaskManager, and on success hands over to EinkEstpDialog or EinkEskpxDialog. It
 * shares this dialog's success listener with them.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.MappingSceneAdapter;
import com.valravia.intelligent.api.EinkApiModel;
import com.valravia.intelligent.api.EinkAsyncTaskManager;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.JavaUtil;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

public class MappingSceneDialog extends Dialog implements View.OnClickListener,
                                    MappingSceneAdapter.OnMappingAdapterItemClickListener {

    private Context mContext;
    private Scene mScene;
    /**
     * Shared with the adapter, which sets the isChoose flags that mappingScene later reads.
     */
    private List<SceneRoomMode> mList;
    private OnMappingSceneSuccessListener listener;

    private MappingSceneAdapter mAdapter;
    private ListView mListView;

    private TextView mOKBtn,mCancelBtn;

    public MappingSceneDialog(Context context, int themeResId,Scene scene,List<SceneRoomMode> list) {
        super(context, themeResId);
        mContext = context;
        mScene = scene;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mapping_scene);
        Window window = getWindow();
        WindowManager.LayoutParams params =  window.getAttributes();

        params.width = ScreenUtil.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0x0000));

        setCancelable(false);

        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new MappingSceneAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        mOKBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // OK stays unclickable until the adapter reports an item tap through onItemClick.
        mOKBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok_btn:
                mappingScene();
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
        }
    }

    /**
     * Takes the first entry flagged as chosen. The confirmation title differs depending on whether
     * that entry is already mapped.
     */
    private void mappingScene() {
        SceneRoomMode chooseScene = null;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChoose()) {
                chooseScene = mList.get(i);
                break;
            }
        }

        final SceneRoomMode finalScene = chooseScene;
        ConfirmDialog dialog = new ConfirmDialog(mContext);
        if (finalScene.isMapping()) {
            dialog.setTitleText(R.string.scene_repeat_mapping_scene);
        }else {
            dialog.setTitleText(R.string.scene_mapping_scene_confirm);
        }
        dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onOKBtnClick(Dialog dialog) {
                // The mapping task runs before the confirmation closes; this dialog stays open
                // until the task reports success.
                executeMappingScene(finalScene);
                dialog.dismiss();
            }
            @Override
            public void onCancelBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void executeMappingScene(final SceneRoomMode sceneRoomMode) {
        if (sceneRoomMode != null && mScene != null) {
            // Sends the current scene's area and scene ids, then the target's area and scene ids,
            // and finally the target's present mapping flag.
            ICSAsyncTaskManager.getInstance().executeTask(17, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(Object obj) {
                    AndroidUtil.showToast(mContext,R.string.scene_mapping_success);
                    if (listener != null) {
                        listener.onMappingSceneSuccess(sceneRoomMode);
                    }
                    // Only success closes this dialog; on failure it stays open so the user can
                    // try again.
                    dismiss();
                }

                @Override
                public void onFailListener(Object obj) {
                    AndroidUtil.showToast(mContext,R.string.scene_mapping_failed);
                }
            },   mScene.getAreaId(),mScene.getSceneId(),
                    sceneRoomMode.getAreaId(),sceneRoomMode.getSceneId(),
                    sceneRoomMode.isMapping());
        }
    }


    @Override
    public void onItemClick(int position) {
        mOKBtn.setClickable(true);
    }

    @Override
    public void onEinkClick(final SceneRoomMode eink) {
        // The e-ink device is reached over the local network, so the check stops before any
        // database or network work.
        if (!AndroidUtil.isWifiConnected(mContext)) {
            AndroidUtil.showToast(mContext, R.string.conn_local_net_failed);
            return;
        }
        AbilityDB db = new AbilityDB();
        List<Ability> abilities = db.getConstAbilities(ConnMfManager.getLastMainframeCode(),eink.getSceneId());
        db.dispose();
        // Scans the stored abilities for this scene: "indexid" supplies the numeric id via
        // parseInt, and "ipaddr" supplies the address. A later matching entry overwrites an
        // earlier one. If neither is found, the id stays 0 and the address stays empty.
        int ID = 0;
        String IP = "";
        for (int i = 0; i < abilities.size(); i++) {
            if (abilities.get(i).getKeyword().equals("indexid")) {
                ID = Integer.parseInt(abilities.get(i).getSigtype());
            }else if(abilities.get(i).getKeyword().equals("ipaddr")) {
                IP = abilities.get(i).getSigtype();
            }
        }
        final String ipAddress = IP;
        final int kid = ID;
        EinkAsyncTaskManager.getInstance().executeTask(1, mContext, new EinkAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(EinkApiModel obj) {
                // The dialog is closed before the page check, so a page of -1 ends the flow with
                // no further dialog.
                dismiss();

                int page = JavaUtil.getNumberByString(mScene.getPic());

                if (page == -1) {
                    return;
                }

                // E-ink type 1 and type 2 open different editors; any other type only closes this
                // dialog.
                if (eink.getEinkType() == 1) {
                    EinkEstpDialog dialog = new EinkEstpDialog(mContext, eink, mScene, obj,ipAddress,kid,page);
                    // Passing the same listener lets a mapping completed in the follow-up dialog
                    // reach the caller that opened this one.
                    dialog.setListener(listener);
                    dialog.show();
                }else if (eink.getEinkType() == 2) {
                    EinkEskpxDialog dialog = new EinkEskpxDialog(mContext, eink, mScene,obj,ipAddress,kid,page);
                    dialog.setListener(listener);
                    dialog.show();
                }
            }

            @Override
            public void onFailListener(EinkApiModel obj) {
                // Result -2 and result -3 each show a distinct toast; any other result code shows
                // nothing, while a null result counts as a connection failure.
                if (obj != null) {
                    if (obj.getResult() == -2) {
                        AndroidUtil.showToast(mContext, R.string.scene_eink_conn_failed);
                    } else if (obj.getResult() == -3) {
                        AndroidUtil.showToast(mContext, R.string.scene_eink_io_failed);
                    }
                }else {
                    AndroidUtil.showToast(mContext, R.string.scene_eink_conn_failed);
                }
            }
        }, ipAddress);
    }

    /**
     * Called after a successful mapping with the chosen target entry.
     */
    public interface OnMappingSceneSuccessListener {
        void onMappingSceneSuccess(SceneRoomMode sceneRoomMode);
    }

    public void setListener(OnMappingSceneSuccessListener listener) {
        this.listener = listener;
    }
}
