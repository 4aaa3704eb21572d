/*
 * Feeds a list of room scenes in which each row is a SlideMenuLayout that pairs a main view with a
 * swipe-out menu of mapping, edit and delete buttons. Rows hold SceneRoomMode or Scene items from
 * mData, the list that is counted and shown, while mDatas is read only to build the choices for
 * the mapping dialog. bind picks the icon and name by item type, hides the menu actions for entity
 * items and attaches listeners for that position. Deleting runs a server task and then clears
 * local tables and mData, and mapping or cancel-mapping flips an item's mapping flag and redraws.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.SceneEditActivity;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.db.MissionDB;
import com.valravia.intelligent.db.SceneDB;
import com.valravia.intelligent.db.SceneOperationDB;
import com.valravia.intelligent.dialog.ConfirmDialog;
import com.valravia.intelligent.dialog.MappingSceneDialog;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneEdit;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.widget.SlideMenuLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 干路场景适配器
 *
 */
public class RoomSceneAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources, show toasts and dialogs, and start activities.
     */
    private Context mContext;
    /**
     * Items shown in the list. Every index passed to bind and to the click listeners refers to
     * this list, and delScene removes from it.
     */
    private List<Object> mData;
    /**
     * Second list, scanned only by the mapping listener for SceneRoomMode candidates. It is never
     * shown here and never changes size here.
     */
    private List<Object> mDatas;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;   // 图片显示配置参数


    /**
     * Constructor
     *
     * @param context
     * @param datas
     */
    public RoomSceneAdapter(Context context, List<Object> datas,List<Object> allData) {
        // Both lists are kept by reference, so changes made by the caller or by delScene show up
        // on the next notifyDataSetChanged.
        mContext = context;
        mDatas = datas;
        mData = allData;
        mImageLoader = ApplicationContext.getInstance().getImageLoader();
        options = ApplicationContext.getInstance().sceneIconOptions;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than a NullPointerException.
        if (mData == null)
            return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Mirrors getCount, but an index outside mData still throws from List.get.
        if (mData == null)
            return null;
        return mData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so ids shift when an item before it is removed.
        return arg0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SlideMenuLayout slideMenuLayout = null;
        // For a new row both halves are inflated and wrapped in a SlideMenuLayout, which becomes
        // the row view and carries the holder as its tag.
        if (convertView == null) {
            View mainMenu = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_room_scene, parent, false );
            View slideSceneMenu = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_slide_scene_menu, parent, false);

            holder = new ViewHolder();
            holder.roomSceneIcon = (ImageView) mainMenu.findViewById(R.id.room_scene_icon);
            holder.roomSceneName = (TextView) mainMenu.findViewById(R.id.room_scene_name);
            // The cancel-mapping button lives in the main view, while the other three action views
            // come from the slide menu.
            holder.roomSceneCancelMappingBtn = mainMenu.findViewById(R.id.room_scene_cancel_mapping_btn);
            holder.roomSceneMapping = slideSceneMenu.findViewById(R.id.room_scene_mapping);
            holder.roomSceneEdit = slideSceneMenu.findViewById(R.id.room_scene_edit);
            holder.roomSceneDel = slideSceneMenu.findViewById(R.id.room_scene_del);

            slideMenuLayout = new SlideMenuLayout(mainMenu,slideSceneMenu);
            // The layout is told its row position, and recycled rows update it in the else branch.
            slideMenuLayout.setPosition(position);
            slideMenuLayout.setTag(holder);
            convertView = slideMenuLayout;
        } else {
            // A reused row is always a SlideMenuLayout, because this adapter only returns those.
            slideMenuLayout = (SlideMenuLayout)convertView;
            holder = (ViewHolder)slideMenuLayout.getTag();
            // Closes any menu left open at the row's previous position, so a swiped-open state
            // does not carry over to another item.
            slideMenuLayout.closeMenu();
            slideMenuLayout.setPosition(position);
        }
        // Binding runs in both branches, so recycled rows get this position's data and fresh
        // listeners.
        bind(holder, position);
        return convertView;
    }

    /**
     * 数据绑定
     * @param holder
     * @param position
     */
    @SuppressWarnings("deprecation")
    private void bind(ViewHolder holder ,int position) {
        /** 此处设置holder控件的显示数据 */
        String sceneIcon = "";
        String sceneName = "";
        // Hidden by default and shown again only for a mapped SceneRoomMode, so a recycled row
        // cannot keep a stale button.
        holder.roomSceneCancelMappingBtn.setVisibility(View.GONE);
        // The item type decides the icon: a SceneRoomMode gets one of four fixed drawable URIs,
        // and a Scene resolves its pic name to a drawable id.
        if(mData.get(position) instanceof SceneRoomMode) {
            SceneRoomMode sceneRoomMode = (SceneRoomMode)mData.get(position);
            // For e-ink modes the icon depends on einkType being 1 or 2, and any other value
            // leaves sceneIcon at its initial value. For other modes isVoice chooses between the
            // remaining two URIs.
            if(sceneRoomMode.isEink()) {
                if(sceneRoomMode.getEinkType() == 1) {
                    sceneIcon = "drawable://2131231496";
                } else if (sceneRoomMode.getEinkType() == 2) {
                    sceneIcon = "drawable://2131231494";
                }
            } else {
                if(sceneRoomMode.isVoice()) {
                    sceneIcon = "drawable://2131231532";
                } else {
                    sceneIcon = "drawable://2131231530";
                }
            }
            if(sceneRoomMode.isMapping())
                holder.roomSceneCancelMappingBtn.setVisibility(View.VISIBLE);
            sceneName = sceneRoomMode.getName();
        } else if(mData.get(position) instanceof Scene) {
            Scene sceneInfo = (Scene) mData.get(position);
            int iconId = AndroidUtil.getDrawableId(mContext, sceneInfo.getPic());
            sceneIcon = "drawable://" + iconId;
            sceneName = sceneInfo.getName();
        }
        mImageLoader.displayImage(sceneIcon, holder.roomSceneIcon, options);
        holder.roomSceneName.setText(sceneName);

        // Listeners are created again on every bind because the holder's views are reused for
        // different positions.
        holder.roomSceneMapping.setOnClickListener(new OnMappingBtnClickListener(position));
        // All three menu actions are hidden for entity items and shown otherwise, so either state
        // is reset on recycled rows. The click listeners check the same flag again before acting.
        if (((Scene)mData.get(position)).isEntity()) {       // 已有物理按键的场景不允许编辑
            holder.roomSceneEdit.setVisibility(View.GONE);
            holder.roomSceneDel.setVisibility(View.GONE);
            holder.roomSceneMapping.setVisibility(View.GONE);
        } else {
            holder.roomSceneEdit.setVisibility(View.VISIBLE);
            holder.roomSceneDel.setVisibility(View.VISIBLE);
            holder.roomSceneMapping.setVisibility(View.VISIBLE);
        }
        holder.roomSceneEdit.setOnClickListener(new OnEditBtnClickListener(position));
        holder.roomSceneDel.setOnClickListener(new OnDelBtnClickListener(position));
        // Set even while the button is hidden, and it acts only for SceneRoomMode items.
        holder.roomSceneCancelMappingBtn.setOnClickListener(new OnCancelMappingBtnClickListener(position));

    }

    /**
     * 适配器中所有view的holder
     *
     */
    static class ViewHolder {
        /**添加view控件<br>*/
        ImageView roomSceneIcon;
        TextView roomSceneName;
        View roomSceneEdit;
        View roomSceneDel;
        View roomSceneMapping;
        /**
         * Found in the main row view, unlike roomSceneEdit, roomSceneDel and roomSceneMapping,
         * which are found in the slide menu.
         */
        View roomSceneCancelMappingBtn;
    }

    /**
     * 删除场景
     */
    private void delScene(final Scene scene) {
        // Runs task code 22 with the current user's id and the scene. Local cleanup happens only
        // in the success callback, so a failed request leaves the tables and the list unchanged.
        ServerAsyncTaskManager.getInstance().executeTask(
                22, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel modelResult) {
                        /** 成功 */
                        SceneOperationDB sceneOperationDB = new SceneOperationDB();
                        // Operations, the scene row and missions are each deleted by mainframe
                        // code plus scene id, and each DB helper is disposed right after its call.
                        sceneOperationDB.deleteBySceneId(scene.getMainframeCode(), scene.getSceneId());
                        sceneOperationDB.dispose();

                        SceneDB sceneDB = new SceneDB();
                        sceneDB.deleteBySceneid(scene.getMainframeCode(), scene.getSceneId());
                        sceneDB.dispose();

                        MissionDB missionDB = new MissionDB();
                        missionDB.deleteByScene(scene.getMainframeCode(), scene.getSceneId());
                        missionDB.dispose();

                        // Removes by object through List.remove(Object), not by index.
                        // notifyDataSetChanged then rebinds rows, so listeners get the shifted
                        // positions.
                        mData.remove(scene);

                        AndroidUtil.showToast(mContext,
                                R.string.scene_del_scene_success);

                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailListener(BaseModel modelResult) {
                        /** 失败 */
                        AndroidUtil.showToast(mContext,
                                R.string.scene_del_scene_failed);
                    }

                }, SharedUserManager.getUser().getId(), scene);


    }

    /**
     * Stores the position it was bound for and reads mData again at click time.
     */
    class OnEditBtnClickListener implements View.OnClickListener {
        private int position;

        public OnEditBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            // Asks for a redraw first, and rebinding a reused row goes through closeMenu in
            // getView, whichever branch follows.
            notifyDataSetChanged();
            if (((Scene)mData.get(position)).isEntity()) {       // 已有物理按键的场景不允许编辑
                AndroidUtil.showToast(mContext, R.string.scene_edit_warning);
            } else {
                Intent intent = new Intent();
                Scene sceneInfo = (Scene)mData.get(position);

                // 组装数据
                Area area = new Area();
                area.setAreaId(sceneInfo.getAreaId());
                area.setMainframeCode(ConnMfManager.getLastMainframeCode());

                SceneEdit sceneEdit = new SceneEdit();
                sceneEdit.setArea(area);
                sceneEdit.setSceneId(sceneInfo.getSceneId());
                sceneEdit.setSceneName(sceneInfo.getName());
                sceneEdit.setIcon(sceneInfo.getPic());
                sceneEdit.setCreateTime(sceneInfo.getCreateTime());
                sceneEdit.setMainframeCode(ConnMfManager.getLastMainframeCode());

                // SceneEditActivity receives the model under "info" and the action code 4 under
                // "action".
                intent.putExtra("info", sceneEdit);
                intent.putExtra("action", 4);
                intent.setClass(mContext, SceneEditActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    class OnDelBtnClickListener implements View.OnClickListener {
        /**
         * 要删除的项
         */
        private int position;

        public OnDelBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
            notifyDataSetChanged();

            // The item is cast to Scene, and an entity scene gets only a warning toast.
            final Scene scene = (Scene) mData.get(position);
            if (scene.isEntity()) {       // 已有物理按键的场景不允许删除
                AndroidUtil.showToast(mContext, R.string.scene_edit_warning);
            } else {
                // Deleting waits for a confirm dialog whose title is formatted with the scene
                // name. OK starts delScene and dismisses at once, without waiting for the server
                // result.
                ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                confirmDialog.setTitleText(mContext.getResources().getString(
                        R.string.scene_del_scene_confirm, scene.getName()));
                confirmDialog
                        .setListener(new ConfirmDialog.OnConfirmDialogClickListener() {

                            @Override
                            public void onOKBtnClick(Dialog dialog) {
                                /** 确定 */
                                delScene(scene);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancelBtnClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                confirmDialog.show();
            }

        }
    }

    class OnMappingBtnClickListener implements View.OnClickListener {
        private int position;

        public OnMappingBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            notifyDataSetChanged();

            if (((Scene)mData.get(position)).isEntity()) {       // 已有物理按键的场景不允许映射
                AndroidUtil.showToast(mContext, R.string.scene_edit_warning);
            } else {
                // Candidates come from mDatas, not mData. Each SceneRoomMode found there has its
                // choose flag reset to false before the dialog opens, which changes the shared
                // objects themselves.
                List<SceneRoomMode> seModes = new ArrayList<>();
                for(int i=0;i<mDatas.size();i++)
                    if(mDatas.get(i) instanceof SceneRoomMode) {
                        SceneRoomMode seMode = (SceneRoomMode) mDatas.get(i);
                        seMode.setChoose(false);
                        seModes.add(seMode);
                    }
                // The dialog gets the tapped Scene and the candidates. On success the returned
                // mode is marked mapped and the list is redrawn, so bind shows its cancel-mapping
                // button.
                MappingSceneDialog dialog = new MappingSceneDialog(mContext,
                        R.style.ConfirmDialog,((Scene)mData.get(position)),seModes);
                dialog.setListener(new MappingSceneDialog.OnMappingSceneSuccessListener() {
                    @Override
                    public void onMappingSceneSuccess(SceneRoomMode seMode) {
                        seMode.setMapping(true);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        }
    }

    class OnCancelMappingBtnClickListener implements View.OnClickListener {
        private int position;

        public OnCancelMappingBtnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            notifyDataSetChanged();
            // Acts only for a SceneRoomMode whose isEntity is true. Any other item gets only the
            // redraw.
            if(mData.get(position) instanceof SceneRoomMode) {
                final SceneRoomMode scene = (SceneRoomMode)mData.get(position);
                if (scene.isEntity()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
                    confirmDialog.setTitleText(mContext.getResources().getString(
                            R.string.scene_cancel_mapping_scene_confirm));
                    confirmDialog
                            .setListener(new ConfirmDialog.OnConfirmDialogClickListener() {

                                @Override
                                public void onOKBtnClick(Dialog dialog) {
                                    // Runs task code 18 with the mode's area id and scene id. The
                                    // mapping flag is cleared and the list redrawn only on
                                    // success, and the confirm dialog is dismissed right away.
                                    ICSAsyncTaskManager.getInstance().executeTask(
                                            18, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {

                                                @Override
                                                public void onSuccessListener(Object modelResult) {
                                                    /** 成功 */
                                                    AndroidUtil.showToast(mContext,
                                                            R.string.scene_cancel_mapping_scene_success);
                                                    scene.setMapping(false);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFailListener(Object modelResult) {
                                                    /** 失败 */
                                                    AndroidUtil.showToast(mContext,
                                                            R.string.scene_cancel_mapping_scene_failed);
                                                }

                                            }, scene.getAreaId(),scene.getSceneId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onCancelBtnClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    confirmDialog.show();

                }
            }

        }
    }

}
