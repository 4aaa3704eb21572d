/*
 * Backs a reorderable list of TV channels in which each row is wrapped in a two-button swipe menu.
 * A caller sets a hidden position, a direction flag and a row height. getView then hides that
 * row's content and slides the rows on one side of it, while exchange moves items within the
 * displayed list. copyList and pastList keep a second list that can be reordered with exchangeCopy
 * and written back to the displayed list.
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
import com.valravia.intelligent.model.TVChannel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.SwipeMenuItem;
import com.valravia.intelligent.widget.draglist.SwipeMenuLayout;
import com.valravia.intelligent.widget.draglist.SwipeMenuView;
import com.valravia.intelligent.widget.draglist.VideoTVChannelDragListView;

import java.util.ArrayList;
import java.util.List;

public class VideoTVChannelDragListAdapter extends BaseAdapter implements SwipeMenuView.OnSwipeItemClickListener {

    private static final String TAG = "DragListAdapter";
    private Context mContext;
    private List<TVChannel> arrayTitles;
    /**
     * -1 means no row is hidden. Any valid index makes getView hide that row's name and drag
     * image, unless ShowItem is true.
     */
    private int invisilePosition = -1;
    private boolean ShowItem = false;
    /**
     * Snapshot holding the same TVChannel references as arrayTitles. copyList fills it and
     * pastList writes it back.
     */
    private ArrayList<TVChannel> mCopyList = new ArrayList<>();
    private VideoTVChannelDragListView.OnMenuItemClickListener onMenuItemClickListener;
    public boolean isHidden;
    private int lastFlag = -1;// 最后一次执行拖动的方向，-1 表示无

    public VideoTVChannelDragListAdapter(Context context, List<TVChannel> arrayTitles) {
        this.mContext = context;
        this.arrayTitles = arrayTitles;
    }

    public void showDropItem(boolean show) {
        this.ShowItem = show;
    }

    public void setInvisiblePosition(int invisilePosition) {
        this.invisilePosition = invisilePosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so a fresh row is inflated on every call and no hide flag
        // or animation carries over from another position.
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_video_tv_station_manager, null);
        ImageView stationIcon = (ImageView) view.findViewById(R.id.tv_station_icon);
        TextView stationName = (TextView) view.findViewById(R.id.tv_station_name);
        stationIcon.setImageResource(AndroidUtil.getDrawableId(mContext, arrayTitles.get(position).getIcon()));
        stationName.setText(arrayTitles.get(position).getName());

        if (position == invisilePosition && !ShowItem) {
            view.findViewById(R.id.tv_station_name).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.drag_list_item_image).setVisibility(View.INVISIBLE);
        }
        // With flag 1, every row after the hidden position slides up by height pixels. With flag
        // 0, every row before it slides down by height pixels. Any other flag leaves the rows
        // still.
        if (lastFlag != -1) {
            if (lastFlag == 1) {
                if (position > invisilePosition) {
                    Animation a = getFromSelfAnimation(0, -height);
                    view.startAnimation(a);
                }
            } else if (lastFlag == 0) {
                if (position < invisilePosition) {
                    Animation a = getFromSelfAnimation(0, height);
                    view.startAnimation(a);
                }
            }
        }

        SwipeMenu menu = new SwipeMenu(mContext);
        menu.setViewType(getItemViewType(position));
        createMenu(menu);

        // The parent must be a VideoTVChannelDragListView, because any other list view makes these
        // casts throw ClassCastException.
        SwipeMenuView menuView = new SwipeMenuView(menu, (VideoTVChannelDragListView) parent);
        menuView.setOnSwipeItemClickListener(this);
        SwipeMenuLayout layout = new SwipeMenuLayout(view, menuView,
                ((VideoTVChannelDragListView) parent).getCloseInterpolator(),
                ((VideoTVChannelDragListView) parent).getOpenInterpolator());
        layout.setPosition(position);
        return layout;
    }

    /**
     * 将 startIndex 处的元素移动到 endIndex 处 如: [1,2,3] 移动 0 到 2 将得到 [2,3,1]
     */
    public void exchange(int startIndex, int endIndex) {
        Object cache = getItem(startIndex);
        if (startIndex < endIndex) {
            // Inserting at endIndex + 1 before removing keeps startIndex valid, because startIndex
            // lies before the insertion point and is not shifted.
            arrayTitles.add(endIndex + 1, (TVChannel) cache);
            arrayTitles.remove(startIndex);
        } else {
            // For a backward move such as [1,2,3] from 2 to 0, adding at 0 gives [3,1,2,3] and
            // removing index 3 gives [3,1,2]. Equal indices leave the list unchanged.
            arrayTitles.add(endIndex, (TVChannel) cache);
            arrayTitles.remove(startIndex + 1);
        }
    }

    /**
     * Performs the same move as exchange, but on the snapshot list rather than the displayed one.
     */
    public void exchangeCopy(int startIndex, int endIndex) {
        TVChannel cache = getCopyItem(startIndex);
        if (startIndex < endIndex) {
            mCopyList.add(endIndex + 1, cache);
            mCopyList.remove(startIndex);
        } else {
            mCopyList.add(endIndex, cache);
            mCopyList.remove(startIndex + 1);
        }
    }

    public TVChannel getCopyItem(int position) {
        return mCopyList.get(position);
    }

    @Override
    public int getCount() {
        return arrayTitles.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever exchange reorders the list.
        return position;
    }

    /**
     * Replaces the element at startIndex with o, leaving the list size unchanged.
     */
    public void addDragItem(int startIndex, TVChannel o) {
        arrayTitles.remove(startIndex);
        arrayTitles.add(startIndex, o);
    }

    /**
     * exchangeCopy and pastList both work on the snapshot this fills, so it must run before them.
     */
    public void copyList() {
        mCopyList.clear();
        for (TVChannel info : arrayTitles) {
            mCopyList.add(info);
        }
    }

    /**
     * arrayTitles is the same list object passed to the constructor, so the caller sees the
     * restored order as well.
     */
    public void pastList() {
        arrayTitles.clear();
        for (TVChannel info : mCopyList) {
            arrayTitles.add(info);
        }
    }

    public void setLastFlag(int flag) {
        this.lastFlag = flag;
    }

    private int height = 0;

    public void setHeight(int height) {
        this.height = height;
    }


    /**
     * Slides the view from its own place to an offset of (x, y) pixels over 100 ms and holds it
     * there through fillAfter. The second setInterpolator replaces the first, so the motion only
     * accelerates.
     */
    public Animation getFromSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, y);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    /**
     * Works as the reverse of getFromSelfAnimation: the view starts offset by (x, y) pixels and
     * ends at its own place.
     */
    public Animation getToSelfAnimation(int x, int y) {
        TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x, Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, y, Animation.RELATIVE_TO_SELF, 0f);
        go.setInterpolator(new AccelerateDecelerateInterpolator());
        go.setFillAfter(true);
        go.setDuration(100);
        go.setInterpolator(new AccelerateInterpolator());
        return go;
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        }
    }

    public void setOnMenuItemClickListener(VideoTVChannelDragListView.OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * Every row gets the same two 65 dp buttons with white titles of size 18: edit on light grey
     * first, then delete on red. The view type set on the menu does not change this.
     */
    public void createMenu(SwipeMenu menu) {
        SwipeMenuItem item1 = new SwipeMenuItem(
                mContext);
        item1.setTitle(mContext.getString(R.string.room_video_tv_station_edit));
        item1.setTitleSize(18);
        item1.setTitleColor(mContext.getResources().getColor(R.color.white));
        item1.setBackground(new ColorDrawable(Color.rgb(0xC7, 0xC7,
                0xCC)));
        item1.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(item1);

        SwipeMenuItem item2 = new SwipeMenuItem(
                mContext);
        item2.setTitle(mContext.getString(R.string.room_video_tv_station_del));
        item2.setTitleSize(18);
        item2.setTitleColor(mContext.getResources().getColor(R.color.white));
        item2.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B,
                0x30)));
        item2.setWidth(ScreenUtil.dip2px(65));
        menu.addMenuItem(item2);
    }
}
