/*
 * Shows room scenes as plain rows of icon and name, with no menus or click handling. The list is
 * kept by reference, and bind chooses the icon by item type. A SceneRoomMode gets a fixed drawable
 * URI picked by e-ink type or voice flag, and a Scene gets a drawable looked up from its pic name.
 */
package com.valravia.intelligent.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomVideoSceneAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mData;

    private ImageLoader mImageLoader;
    private DisplayImageOptions options;   // 图片显示配置参数

    public RoomVideoSceneAdapter(Context context, List<Object> data) {
        this.mContext = context;
        // Kept by reference, so changes by the caller appear after notifyDataSetChanged.
        this.mData = data;
        mImageLoader = ApplicationContext.getInstance().getImageLoader();
        options = ApplicationContext.getInstance().sceneIconOptions;
    }

    @Override
    public int getCount() {
        // A null list means zero rows.
        if (mData == null)
            return 0;
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        if (mData == null)
            return null;
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated once and its holder is stored as the tag, and recycled rows reuse
        // both.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_room_video_scene, viewGroup, false );
            holder = new ViewHolder();
            holder.roomSceneIcon = (ImageView) convertView.findViewById(R.id.main_scene_iv);
            holder.roomSceneName = (TextView) convertView.findViewById(R.id.main_scene_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bind(holder, i);
        return convertView;
    }

    /**
     * 数据绑定
     *
     * @param holder
     * @param position
     */
    @SuppressWarnings("deprecation")
    private void bind(ViewHolder holder ,int position) {
        /** 此处设置holder控件的显示数据 */
        String sceneIcon = "";
        String sceneName = "";
        // An e-ink mode with an einkType other than 1 or 2 leaves sceneIcon at its initial value.
        // An item of neither type keeps both initial values.
        if(mData.get(position) instanceof SceneRoomMode) {
            SceneRoomMode sceneRoomMode = (SceneRoomMode)mData.get(position);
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
            sceneName = sceneRoomMode.getName();
        } else if(mData.get(position) instanceof Scene) {
            Scene sceneInfo = (Scene) mData.get(position);
            int iconId = AndroidUtil.getDrawableId(mContext, sceneInfo.getPic());
            sceneIcon = "drawable://" + iconId;
            sceneName = sceneInfo.getName();
        }
        // Uses the shared sceneIconOptions from ApplicationContext.
        mImageLoader.displayImage(sceneIcon, holder.roomSceneIcon, options);
        holder.roomSceneName.setText(sceneName);
    }

    static class ViewHolder {
        ImageView roomSceneIcon;
        TextView roomSceneName;
    }

}
