/*
 * Lets the user pick one scene from a list and map it to a voice device, after a confirmation
 * step. The list is shown through HuyinMappingSceneAdapter, which reports item taps back here, and
 * the first tap enables the OK button. OK finds the chosen scene and opens a ConfirmDialog whose
 * title depends on whether the device is already mapped. On confirmation, task 17 runs through
 * ICSAsyncTaskManager. Success notifies the listener and closes this dialog; failure only shows a
 * toast and leaves the dialog open for another try.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.HuyinMappingSceneAdapter;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.model.DeviceExtend;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

public class HuyinMappingSceneDialog extends Dialog implements View.OnClickListener,HuyinMappingSceneAdapter.OnHuyinMappingAdapterItemClickListener  {

    private Context mContext;
    /**
     * The device the chosen scene is mapped to. Its mapping flag picks the confirm wording and is
     * passed to the task.
     */
    private DeviceExtend mHuyinVoice;
    /**
     * Shared with the adapter, so isChoose flags set through the list are read back here in
     * mappingScene.
     */
    private List<SceneRoomMode> mList;

    private TextView mTitle;
    private ListView mListView;
    private HuyinMappingSceneAdapter mAdapter;
    private TextView mOKBtn;
    private TextView mCancelBtn;

    private OnMappingSceneSuccessListener listener;

    public void setListener(OnMappingSceneSuccessListener listener) {
        this.listener = listener;
    }

    public interface OnMappingSceneSuccessListener {
        void onMappingSceneSuccess(SceneRoomMode sceneRoomMode);
    }

    public HuyinMappingSceneDialog(Context context, int themeResId, DeviceExtend huyinVoice, List<SceneRoomMode> list) {
        super(context, themeResId);
        mContext = context;
        mHuyinVoice = huyinVoice;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mapping_scene);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtil.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside taps cannot close the dialog. It closes only through the cancel
        // button or a successful mapping.
        this.setCancelable(false);
        initViewAndListenerAndData();
    }

    private void initViewAndListenerAndData() {
        mTitle = (TextView) findViewById(R.id.dialog_mapping_scene_title);
        mTitle.setText(R.string.scene_mapping_dialog_title_huyin);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new HuyinMappingSceneAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        mOKBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // This must follow setOnClickListener, because registering a listener turns clickability
        // back on. Until onItemClick runs, taps on OK are ignored.
        mOKBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_btn:
                this.dismiss();
                break;
            case R.id.dialog_ok_btn:
                mappingScene();
                break;
            default:
                break;
        }
    }

    private void mappingScene() {
        // Picks the first item whose isChoose flag is set. If none is set, scene stays null and
        // the confirm dialog still appears, but executeMappingScene then returns without doing
        // anything.
        SceneRoomMode scene = null;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChoose()) {
                scene = mList.get(i);
                break;
            }
        }
        final SceneRoomMode mItem = scene;
        ConfirmDialog mConfirmDialog = new ConfirmDialog(mContext);
        if (mHuyinVoice.isMapping()) {
            mConfirmDialog.setTitleText(R.string.scene_repeat_mapping_scene);
        } else {
            mConfirmDialog.setTitleText(R.string.scene_mapping_scene_confirm);
        }

        mConfirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onOKBtnClick(Dialog dialog) {
                // The confirm dialog closes right after the task starts; the task reports its
                // outcome later through its own callbacks.
                executeMappingScene(mItem);
                dialog.dismiss();
            }

            @Override
            public void onCancelBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });

        mConfirmDialog.show();
    }

    private void executeMappingScene(final SceneRoomMode scene) {
        if (scene == null || mHuyinVoice == null) {
            return;
        }
        // task code 17: map a scene to the voice device
        ICSAsyncTaskManager.getInstance().executeTask(17, mContext,
                new ICSAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(Object result) {
                        AndroidUtil.showToast(mContext, R.string.scene_mapping_success);
                        if (listener != null) {
                            listener.onMappingSceneSuccess(scene);
                        }
                        // This closes the mapping dialog itself, not the confirm dialog, which was
                        // already dismissed.
                        dismiss();
                    }

                    @Override
                    public void onFailListener(Object result) {
                        // On failure the dialog stays open, so the user can confirm again or
                        // cancel.
                        AndroidUtil.showToast(mContext, R.string.scene_mapping_failed);
                    }
                }, scene.getAreaId(), scene.getSceneId(),mHuyinVoice.getAreaId(), mHuyinVoice.getDeviceId(), mHuyinVoice.isMapping());

    }

    @Override
    public void onItemClick(int position) {
        // Any item tap enables OK, and nothing in this class disables it again.
        mOKBtn.setClickable(true);
    }
}
