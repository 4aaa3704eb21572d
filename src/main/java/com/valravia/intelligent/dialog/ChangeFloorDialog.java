/*
 * A popup list of floor numbers where a tap closes the dialog and tells the current MyRoomFragment
 * to switch to the chosen floor. It has no listener of its own and relies on
 * MyRoomFragment.getInstance(). As in the other popups, the window is capped at 250dp high on the
 * first draw, and setLoaction places it from the top-left corner.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.ChangeFloorWindowAdapter;
import com.valravia.intelligent.fragment.MyRoomFragment;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

public class ChangeFloorDialog extends Dialog implements OnItemClickListener {

	private Context mContext;
	private List<Integer> mFloors;
	private ListView mListView;
	private ChangeFloorWindowAdapter mAdapter;

	public ChangeFloorDialog(Context context, int theme, List<Integer> floors) {
		super(context, theme);
		this.mContext = context;
		this.mFloors = floors;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature id 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
		this.requestWindowFeature(1);
		setContentView(R.layout.dialog_change_floor);
		initView();
		// limit the dialog height once the list has been measured
		mListView.getViewTreeObserver()
        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once so the cap is applied only on the first draw.
                        mListView.getViewTreeObserver().
                                removeOnPreDrawListener(this);

                        int listHeight = mListView.getHeight();
                          // A list taller than 250dp, for example 600px against 500px at density
                          // 2, makes the window 500px high.
                          if (listHeight > ScreenUtil.dip2px(250.0f)) {
                        	  Window w = getWindow();
                		        WindowManager.LayoutParams layoutParams = w.getAttributes();
                		        layoutParams.height = ScreenUtil.dip2px(250.0f);
                		        w.setAttributes(layoutParams);
                          }
                        return true;
                    }
                });
	}
	
	public void setLoaction(int x, int y) {
		Window w = getWindow();
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        w.setGravity(Gravity.TOP | Gravity.START);
        // The caller's x is moved 15dp right, measured from the left edge because of the START
        // gravity.
        layoutParams.x = x + ScreenUtil.dip2px(15.0f);
        layoutParams.y = y;
        w.setAttributes(layoutParams);
        w.setBackgroundDrawableResource(R.drawable.dialog_change_floor_bg);
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ChangeFloorWindowAdapter(mContext, mFloors);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// Positions past the floor list are ignored after the dialog has closed.
		if (position >= mFloors.size()) {
			return;
		}
		// If no MyRoomFragment instance exists, the choice is dropped.
		if (MyRoomFragment.getInstance() != null) {
			MyRoomFragment.getInstance().changeFloor(mFloors.get(position));
		}
	}
}
