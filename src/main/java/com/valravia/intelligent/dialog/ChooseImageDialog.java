/*
 * A bottom sheet that offers three image sources: camera, photo album and, only if showSysImage
 * was called before show(), a system image picker. Each choice starts the matching screen from the
 * host Activity and then closes the sheet, so the result arrives in that Activity's
 * onActivityResult. The context given to the constructor must be an Activity, because the click
 * handler casts it.
 */
package com.valravia.intelligent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.activities.ChooseSysImageActivity;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;

/**
 * 选择图片
 */
public class ChooseImageDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	private View mPhotograph, mPhotoAlbum, mSysImage;

	private TextView mCancelBtn;
	
	private boolean mShowSysImageFlag;

	public ChooseImageDialog(Context context) {
		super(context, R.style.ConfirmDialog);
		this.mContext = context;
	}
	
	/**
	 * Has an effect only before the dialog is first shown, since onCreate reads the flag once.
	 */
	public void showSysImage() {
		mShowSysImageFlag = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(1);
		setContentView(R.layout.dialog_choose_image);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialog_bottom_enter_exit);
		// Dims the screen behind the sheet.
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Stretches the sheet to the full screen width.
		lp.width = ScreenUtil.getScreenWidth();
		dialogWindow.setAttributes(lp);

		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		initViewAndListenerAndData();
	}

	private void initViewAndListenerAndData() {
		mPhotograph = findViewById(R.id.dialog_choose_image_photograph);
		mPhotoAlbum = findViewById(R.id.dialog_choose_image_photo_album);
		mSysImage = findViewById(R.id.dialog_choose_image_sys_image);
		mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);
		// This flag can only make the option visible here; without it the view keeps the
		// visibility set in the layout.
		if (mShowSysImageFlag) {
			mSysImage.setVisibility(View.VISIBLE);
		}

		mPhotograph.setOnClickListener(this);
		mPhotoAlbum.setOnClickListener(this);
		mSysImage.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialog_choose_image_photograph:
			// The cast fails if the dialog was built with a context that is not an Activity.
			AndroidUtil.startCamera((Activity) mContext);
			dismiss();
			break;
		case R.id.dialog_choose_image_photo_album:
			AndroidUtil.startPhotoAlbum((Activity) mContext);
			dismiss();
			break;
		case R.id.dialog_choose_image_sys_image:
			Intent intent = new Intent();
			intent.setClass(mContext, ChooseSysImageActivity.class);
			((Activity) mContext).startActivityForResult(intent, 4374);
			dismiss();
			break;
		case R.id.dialog_cancel_btn:
			dismiss();
			break;
		}
	}
}
