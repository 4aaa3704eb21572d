/*
 * Feeds a swipe-and-drag list of scenes and keeps the data in step while rows are dragged. getView
 * builds each row, hides contents of the row at invisilePosition, shifts neighbouring rows by one
 * row height in the drag direction, and wraps the row in a SwipeMenuLayout with edit and delete
 * buttons. exchange and exchangeCopy move one scene to a new index in the live list or in a
 * snapshot. copyList takes that snapshot and pastList writes it back, so copyList must run before
 * exchangeCopy or getCopyItem. The parent passed to getView must be a SceneManagerDragListView.
 */
package com.valravia.intelligent.widget.draglist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.draglist.SceneManagerDragListView;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.SwipeMenuItem;
import com.valravia.intelligent.widget.draglist.SwipeMenuLayout;
import com.valravia.intelligent.widget.draglist.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表中拖拽移动UI View 适配器
 */

public class SceneManagerDragListAdapter extends BaseAdapter
        implements SwipeMenuView.OnSwipeItemClickListener {
    private static final String TAG = "DragListAdapter";
    private Context mContext;
    private List<Scene> arrayTitles;
    /**
     * Compared in getView both to hide a row and to choose which rows animate; -1 matches no row.
     */
    private int invisilePosition = -1;
    private boolean ShowItem = false;

    public boolean isHidden;
    private ArrayList<Scene> mCopyList = new ArrayList<>();
    /**
     * Drag direction read by getView: 1 slides rows after invisilePosition up, 0 slides rows
     * before it down, and -1, the start value, animates nothing.
     */
    private int lastFlag = -1;
    private int height;

    private SceneManagerDragListView.OnMenuItemClickListener onMenuItemClickListener;


    public SceneManagerDragListAdapter(Context ctx, List<Scene> arrayTitles) {
        mContext = ctx;
        this.arrayTitles = arrayTitles;
    }

    public void showDropItem(boolean showItem) {
        ShowItem = showItem;
    }

    public void setInvisiblePosition(int position) {
        invisilePosition = position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view argument is ignored, so
        // nothing from an earlier row carries over.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_main_scene_manager, null);
        ImageView sceneIcon = (ImageView) convertView.findViewById(R.id.room_scene_icon);
        TextView sceneName = (TextView) convertView.findViewById(R.id.room_scene_name);

        sceneIcon.setImageResource(AndroidUtil.getDrawableId(mContext, arrayTitles.get(position).getPic()));
        sceneName.setText(arrayTitles.get(position).getName());

        // While ShowItem is false, the row at invisilePosition keeps its icon but hides its name
        // and the drag_list_item_image view.
        if (position == invisilePosition && !ShowItem) {
            convertView.findViewById(R.id.room_scene_name).setVisibility(View.INVISIBLE);
            convertView.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
        }

        if (lastFlag != -1) {
            // Example: invisilePosition 2, lastFlag 1 and height 120 make rows 3 and later slide
            // 120 px up and stay there, because the animation fills after; with lastFlag 0, rows 0
            // and 1 slide 120 px down instead.
            if (lastFlag == 1) { // 下移
                if (position > invisilePosition) {
                    Animation animation = getFromSelfAnimation(0, -height);
                    convertView.startAnimation(animation);
                }
            } else if (lastFlag == 0) { // 上移
                if (position < invisilePosition) {
                    Animation animation = getFromSelfAnimation(0, height);
                    convertView.startAnimation(animation);
                }
            }
        }

        SwipeMenu menu = new SwipeMenu(mContext);
        // BaseAdapter's default getItemViewType returns 0 for every row, so every menu gets view
        // type 0.
        menu.setViewType(getItemViewType(position));
        createMenu(menu);
        // Casting parent throws ClassCastException unless the list is a SceneManagerDragListView.
        SwipeMenuView menuView = new SwipeMenuView(menu, (SceneManagerDragListView) parent);
        menuView.setOnSwipeItemClickListener(this);

        SwipeMenuLayout layout = new SwipeMenuLayout(convertView, menuView,
                ((SceneManagerDragListView) parent).getCloseInterpolator(),
                ((SceneManagerDragListView) parent).getOpenInterpolator());
        // The position is set on the layout on every call, because each row is rebuilt per call
        // and its position shifts as items move.
        layout.setPosition(position);

        return layout;
    }

    //交换列表的数据
    public void exchange(int dragPostion, int dropPostion) {
        // Moves one scene to dropPostion by inserting a second reference and then removing the old
        // one. Moving down inserts at dropPostion + 1 first: [A,B,C,D] with 1 → 3 becomes
        // [A,B,C,D,B], then [A,C,D,B]. Moving up inserts first, so the old reference shifts to
        // dragPostion + 1: 3 → 1 gives [A,D,B,C,D], then [A,D,B,C]. Equal indices leave the list
        // unchanged.
        Object dragObject = getItem(dragPostion);
        if (dragPostion < dropPostion) {
            arrayTitles.add(dropPostion + 1, (Scene) dragObject);
            arrayTitles.remove(dragPostion);
        } else {
            arrayTitles.add(dropPostion, (Scene) dragObject);
            arrayTitles.remove(dragPostion + 1);
        }
    }

    //交换拷贝的数据
    public void exchangeCopy(int dragPostion, int dropPostion) {
        // Same move as exchange but on the snapshot taken by copyList; both indices must lie
        // within that snapshot.
        Scene dragObject = getCopyItem(dragPostion);
        if (dragPostion < dropPostion) {
            mCopyList.add(dropPostion + 1, dragObject);
            mCopyList.remove(dragPostion);
        } else {
            mCopyList.add(dropPostion, dragObject);
            mCopyList.remove(dragPostion + 1);
        }

    }

    //返回list指定位置的数据对象
    public Scene getCopyItem(int position) {
        return mCopyList.get(position);
    }


    public int getCount() {
        return arrayTitles.size();
    }

    public Object getItem(int position) {
        return arrayTitles.get(position);
    }


    public long getItemId(int position) {
        return position;
    }


    public void addDragItem(int position, Scene listObject) {
        arrayTitles.remove(position);
        arrayTitles.add(position, listObject);
    }

    //复制一个list对象
    public void copyList() {
        // The snapshot holds the same Scene objects, not copies, so an edit to a scene shows in
        // both lists; only the order is independent.
        mCopyList.clear();
        for (Object titles : arrayTitles) {
            mCopyList.add((Scene) titles);
        }
    }

    public void pastList() {
        // Writes the snapshot back into the caller's list in place, so anything holding that list
        // sees the restored order; no observers are notified here.
        arrayTitles.clear();
        for (Object titles : mCopyList) {
            arrayTitles.add((Scene) titles);
        }
    }

    public void setLastFlag(int flag) {
        lastFlag = flag;
    }

    /**
     * 设置列表项高度，用于拖拽时的移动动画
     */
    public void setHeight(int h) {
        height = h;
    }

    /**
     * Moves the view from its laid-out place to absolute offsets: the first argument is the target
     * X offset and the second the target Y offset. It lasts 100 ms and fills after, so the row
     * stays at the offset once the animation ends. The later setInterpolator call replaces the
     * earlier one, so the motion accelerates throughout.
     */
    public Animation getFromSelfAnimation(int fromXDelta, int toYDelta) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, fromXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toYDelta);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Mirror of getFromSelfAnimation: it starts at the given absolute offsets and brings the view
     * back to its laid-out place over 100 ms.
     */
    public Animation getToSelfAnimation(int fromXDelta, int toYDelta) {
        TranslateAnimation go = new TranslateAnimation(
                Animation.ABSOLUTE, fromXDelta,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE, toYDelta,
                Animation.RELATIVE_TO_SELF, 0.0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * 菜单点击列表回调监听
     */
    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // Menu clicks are dropped when no listener is registered; the row position comes from the
        // clicked menu view.
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }


    /**
     * 菜单点击列表回调监听
     */
    public void setOnMenuItemClickListener(SceneManagerDragListView.OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }


    /**
     * 创建编辑和删除菜单
     */
    public void createMenu(SwipeMenu menu) {
        // Adds edit then delete to the menu it is given, each 65dp wide with white 18-size titles
        // on grey and red backgrounds; getView calls it once for every row it builds.
        SwipeMenuItem editItem = new SwipeMenuItem(mContext);
        editItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_edit));
        editItem.setTitleSize(18);
        editItem.setTitleColor(mContext.getResources().getColor(R.color.white));
        editItem.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7, 0xCC)));
        // set item width
        editItem.setWidth(ScreenUtil.dip2px(65));
        // add Menu item
        menu.addMenuItem(editItem);

        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setTitle(mContext.getResources().getString(R.string.room_video_tv_station_del));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(mContext.getResources().getColor(R.color.white));
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x30)));
        deleteItem.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(deleteItem);
    }
}
