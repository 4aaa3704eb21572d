/*
 * A popup list of devices, built from the list passed in, where a tap closes the dialog and hands
 * the chosen Device to an optional listener. On the first draw the window is capped at 250dp high
 * if the list is taller. setLoaction places the popup from the top-left corner of the screen,
 * using coordinates given by the caller.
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
import com.valravia.intelligent.adapter.ChangeBgmWindowAdapter;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.utils.ScreenUtil;

import java.util.List;

public class ChangeBgmDialog extends Dialog implements OnItemClickListener {

	private Context mContext;
	private List<Device> mBgms;
	private ListView mListView;
	private ChangeBgmWindowAdapter mAdapter;
	
	/**
	 * Optional; if none is set, a tap only closes the dialog.
	 */
	private OnBgmDeviceChangeListener listener;
	
	public interface OnBgmDeviceChangeListener {
		void onBgmChanged(Device device);
	}

	public ChangeBgmDialog(Context context, int theme, List<Device> bgms) {
		super(context, theme);
		this.mContext = context;
		this.mBgms = bgms;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature id 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
		this.requestWindowFeature(1);
		setContentView(R.layout.dialog_change_bgm);
		initView();
		// limit the dialog height once the list has been measured
		mListView.getViewTreeObserver()
        .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the height check runs only on the first
                        // draw.
                        mListView.getViewTreeObserver().
                                removeOnPreDrawListener(this);

                        int listHeight = mListView.getHeight();
                          // With a density of 2, 250dp is 500px, so a list 640px tall makes the
                          // window 500px high and the list scrolls.
                          if (listHeight > ScreenUtil.dip2px(250.0f)) {
                        	  Window w = getWindow();
                		        WindowManager.LayoutParams layoutParams = w.getAttributes();
                		        layoutParams.height = ScreenUtil.dip2px(250.0f);
                		        w.setAttributes(layoutParams);
                          }
                        // Returning true lets this frame draw.
                        return true;
                    }
                });
	}
	
	/**
	 * With TOP|START gravity, x and y are offsets from the top-left corner, and x is moved 15dp
	 * further right.
	 */
	public void setLoaction(int x, int y) {
		Window w = getWindow();
        WindowManager.LayoutParams layoutParams = w.getAttributes();
        w.setGravity(Gravity.TOP | Gravity.START);
        layoutParams.x = x + ScreenUtil.dip2px(15.0f);
        layoutParams.y = y;
        w.setAttributes(layoutParams);
        w.setBackgroundDrawableResource(R.drawable.dialog_change_floor_bg);
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		mAdapter = new ChangeBgmWindowAdapter(mContext, mBgms);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	public OnBgmDeviceChangeListener getListener() {
		return listener;
	}

	public void setListener(OnBgmDeviceChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog closes before the checks below, so even a tap past the end closes it.
		dismiss();
		// Skips positions past the data, such as a header or footer row the ListView may add.
		if (position >= mBgms.size()) {
			return;
		}
		if (listener != null) {
			listener.onBgmChanged(mBgms.get(position));
		}
	}
}
