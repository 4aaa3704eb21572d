/*
 * Shows four icon slots in a vertical panel built from an inflated layout, with the slot for the
 * selected number on the current page given a red background and the others gray. All setup
 * happens once in init, which the constructor calls after storing its arguments. Icons are chosen
 * by name from the list's entries, one entry per slot in order.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.AndroidUtil;

import java.util.List;

/**
 * estp的电子墨水屏
 */
public class EinkEstpDialogView extends LinearLayout {

    private Context mContext;
    /**
     * Entries at indexes 0 to 3 feed slots one to four; a zero or absent entry leaves that slot's
     * image untouched.
     */
    private List<Integer> mEinkInfo;
    private int mPage;
    private int mKid;
    private ImageView eink1;
    private ImageView eink2;
    private ImageView eink3;
    private ImageView eink4;

    public EinkEstpDialogView(Context context, List<Integer> einkInfo,
                              int page, int kid) {
        super(context);
        // Stored first because init reads these fields.
        mContext = context;
        mEinkInfo = einkInfo;
        mPage = page;
        mKid = kid;
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_pager_dialog_eink_estp,
                null);
        eink1 = (ImageView) view.findViewById(R.id.eink_1);
        eink2 = (ImageView) view.findViewById(R.id.eink_2);
        eink3 = (ImageView) view.findViewById(R.id.eink_3);
        eink4 = (ImageView) view.findViewById(R.id.eink_4);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        // Captured before the background change, which can overwrite padding with the drawable's
        // own; eink1's values are then applied to all four slots.
        int paddingLeft = eink1.getPaddingLeft();
        int paddingRight = eink1.getPaddingRight();
        int paddingTop = eink1.getPaddingTop();
        int paddingBottom = eink1.getPaddingBottom();
        eink1.setBackgroundResource(R.drawable.eink_bg_gray);
        eink2.setBackgroundResource(R.drawable.eink_bg_gray);
        eink3.setBackgroundResource(R.drawable.eink_bg_gray);
        eink4.setBackgroundResource(R.drawable.eink_bg_gray);
        // With page 0, kid 3 equals 0 * 4 + 3 and highlights eink3; kid 0 or any value above 4
        // highlights none.
        if (mKid == (mPage * 4 + 1)) {
            eink1.setBackgroundResource(R.drawable.eink_bg_red);
        } else if (mKid == (mPage * 4 + 2)) {
            eink2.setBackgroundResource(R.drawable.eink_bg_red);
        } else if (mKid == (mPage * 4 + 3)) {
            eink3.setBackgroundResource(R.drawable.eink_bg_red);
        } else if (mKid == (mPage * 4 + 4)) {
            eink4.setBackgroundResource(R.drawable.eink_bg_red);
        }
        eink1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        eink2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        eink3.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        eink4.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        if (mEinkInfo.size() > 0 && mEinkInfo.get(0) != 0) {
            // An entry of 12 looks up the drawable named scene_icon_12.
            int resId = AndroidUtil.getDrawableId(mContext, "scene_icon_"
                    + mEinkInfo.get(0));
            eink1.setImageResource(resId);
        }
        if (mEinkInfo.size() > 1 && mEinkInfo.get(1) != 0) {
            int resId = AndroidUtil.getDrawableId(mContext, "scene_icon_"
                    + mEinkInfo.get(1));
            eink2.setImageResource(resId);
        }
        if (mEinkInfo.size() > 2 && mEinkInfo.get(2) != 0) {
            int resId = AndroidUtil.getDrawableId(mContext, "scene_icon_"
                    + mEinkInfo.get(2));
            eink3.setImageResource(resId);
        }
        if (mEinkInfo.size() > 3 && mEinkInfo.get(3) != 0) {
            int resId = AndroidUtil.getDrawableId(mContext, "scene_icon_"
                    + mEinkInfo.get(3));
            eink4.setImageResource(resId);
        }
        // Attached last, after every slot is styled, as the panel's single child.
        addView(view);
    }

}
