/*
 * Shows the scenes of one area on the last-connected mainframe in a drag-sortable list with a
 * swipe menu, and lets the user add, edit, reorder or delete them. Scenes are read from SceneDB
 * into mList, which is handed to the adapter. The title add button and the swipe menu's edit item
 * both open SceneEditActivity with a SceneEdit and an action code. The delete item confirms in a
 * dialog and asks the server before touching local tables. Each change sets mChanged and refreshes
 * the app widget, and the title left button reloads MyRoomFragment's scenes only when mChanged is
 * set.
 */
package com.valravia.intelligent.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.SceneManagerAdapter;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MissionDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.SceneOperationDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.MyAppUtil;
import com.valravia.intelligent.widget.draglist.SceneManagerDragListView;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.adapter.SceneManagerDragListAdapter;

import java.util.List;

public class SceneManageActivity extends BaseActivity implements View.OnClickListener,
        SceneManagerAdapter.OnDeleteSceneListener,SceneManagerDragListView.OnMenuItemClickListener,
SceneManagerDragListView.OnSortListener{

    /**
     * Area whose scenes are shown, taken from the "id" extra (0 when absent); it filters the
     * SceneDB query and is copied into each SceneEdit sent to the editor.
     */
    private int mAreaId;
    private List<Scene> mList;
    private SceneManagerDragListView mListView;
    private SceneManagerDragListAdapter mAdapter;
    /**
     * Stays false until a scene is added, edited, deleted or reordered here; the title left button
     * reads it to decide whether MyRoomFragment must reload its scenes.
     */
    private boolean mChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_scene_manmge);

        setTitleText(R.string.title_scene);
		showTitleRightDrableButton(this, R.drawable.common_title_add_btn);
        onBack(this);

        mAreaId = getIntent().getIntExtra("id",0);
        findViewById(R.id.entity_scene_add_global).setOnClickListener(this);

        refreshList();
		
    }

    /**
     * Reloads mList from SceneDB and builds a fresh adapter around it, so after each call the
     * positions handed to onMenuItemClick index the new list. The DB helper is disposed right
     * after the read because only the returned list is kept.
     */
    private void refreshList() {
        SceneDB sceneDB = new SceneDB();
        mList = sceneDB.getSceneByAreaId(ConnMfManager.getLast().getMainframeCode(), mAreaId);
        sceneDB.dispose();
        mAdapter = new SceneManagerDragListAdapter(mContext, mList);
        mAdapter.setOnMenuItemClickListener(this);

        mListView = (SceneManagerDragListView) findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListView.setOnSortListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.title_left_btn:
                // When getInstance() returns null there is no fragment to refresh, and the screen
                // just closes.
                if(mChanged && MyRoomFragment.getInstance() != null){
                    MyRoomFragment.getInstance().initScene();
                }
                finish();
                break;
            case R.id.title_right_btn:

                Intent intent = new Intent();
                Area info = new Area();
                info.setAreaId(mAreaId);
                info.setMainframeCode(ConnMfManager.getLastMainframeCode());

                // For a new scene only the area and mainframe code are filled in; edit mode below
                // also copies the id, name, icon and creation time.
                SceneEdit sceneEdit = new SceneEdit();
                sceneEdit.setArea(info);
                sceneEdit.setMainframeCode(ConnMfManager.getLastMainframeCode());

                intent.putExtra("info", sceneEdit);
                // 1: add a new scene
                intent.putExtra("action", 1);
                intent.setClass(mContext, SceneEditActivity.class);
                showActivity(intent);

                break;
            case R.id.entity_scene_add_global:
                showActivity(EntitySceneAddGlobalActivity.class);
                break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply triggers a reload, so a reply with any other result code leaves
		// the list and mChanged untouched.
		if (resultCode == RESULT_OK) {
            refreshList();
			mChanged = true;
			MyAppUtil.updateAppWidget(mContext);
		}
	}

    @Override
    public void onDeleteScene() {
        mChanged = true;
        MyAppUtil.updateAppWidget(mContext);
    }

    @Override
    public void onSortComplete() {
        // sortScene receives the same list object the adapter was built with, so whatever order
        // mList holds when the drag ends is what gets written.
        SceneDB sceneDB = new SceneDB();
        sceneDB.sortScene(mList);
        sceneDB.dispose();
        mChanged = true;
        MyAppUtil.updateAppWidget(mContext);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 of the swipe menu is edit and 1 is delete; any other index does nothing.
        // initSwipe runs first in both cases, before the list position is used.
        switch (index){
            case 0:
                mListView.initSwipe();
                Intent intent = new Intent();
                Area info = new Area();
                info.setAreaId(mAreaId);
                info.setMainframeCode(ConnMfManager.getLastMainframeCode());

                SceneEdit sceneEdit = new SceneEdit();
                sceneEdit.setArea(info);
                sceneEdit.setSceneId(mList.get(position).getSceneId());
                sceneEdit.setSceneName(mList.get(position).getName());
                sceneEdit.setIcon(mList.get(position).getPic());
                sceneEdit.setCreateTime(mList.get(position).getCreateTime());
                sceneEdit.setMainframeCode(ConnMfManager.getLastMainframeCode());

                intent.putExtra("info", sceneEdit);
                // 2: edit an existing scene
                intent.putExtra("action", 2);
                intent.setClass(mContext, SceneEditActivity.class);
                showActivity(intent);
                break;
            case 1:
                mListView.initSwipe();
                final ConfirmDialog dialog = new ConfirmDialog(mContext);
                // The Scene is captured now, so the confirm callback deletes the row that was
                // swiped even if mList is reloaded while the dialog is open.
                final Scene scene = mList.get(position);
                dialog.setTitleText(mContext.getResources().
                        getString(R.string.scene_del_scene_confirm, scene.getName()));
                dialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                    @Override
                    public void onOKBtnClick(Dialog dialog) {
                        delScene(scene);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelBtnClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
        // Returns false whichever item was chosen.
        return false;
    }

    private void delScene(final Scene scene) {
        // Local rows are deleted only after the server task succeeds; the scene's operations, the
        // scene row and its missions are each removed by mainframe code and scene id through their
        // own short-lived DB helper.
        ServerAsyncTaskManager.getInstance().executeTask(22, mContext,
                new ServerAsyncTaskManager.AsyncTaskListener() {
                    @Override
                    public void onSuccessListener(BaseModel result) {
                        SceneOperationDB sceneOperationDB = new SceneOperationDB();
                        sceneOperationDB.deleteBySceneId(scene.getMainframeCode(), scene.getSceneId());
                        sceneOperationDB.dispose();
                        SceneDB sceneDB = new SceneDB();
                        sceneDB.deleteBySceneid(scene.getMainframeCode(), scene.getSceneId());
                        sceneDB.dispose();
                        MissionDB missionDB = new MissionDB();
                        missionDB.deleteByScene(scene.getMainframeCode(), scene.getSceneId());
                        missionDB.dispose();

                        // The in-memory list is edited directly and the adapter notified, instead
                        // of re-querying through refreshList.
                        mList.remove(scene);
                        AndroidUtil.showToast(mContext, R.string.scene_del_scene_success);

                        mAdapter.notifyDataSetChanged();
                        // onDeleteScene is what sets mChanged, so leaving through the title left
                        // button will reload MyRoomFragment.
                        onDeleteScene();
                        MyAppUtil.updateAppWidget(mContext);
                    }

                    @Override
                    public void onFailListener(BaseModel result) {
                        // On failure nothing local changes; only a toast is shown.
                        AndroidUtil.showToast(mContext, R.string.scene_del_scene_failed);
                    }

                }, SharedUserManager.getUser().getId(), scene);
    }
}
