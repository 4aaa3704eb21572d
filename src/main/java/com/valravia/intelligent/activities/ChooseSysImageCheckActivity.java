/*
 * Shows one preset background full size from the URL in the STRING_KEY extra. Tapping the title's
 * confirm button returns that URL under STRING_KEY with RESULT_OK.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.utils.MyAppUtil;

public class ChooseSysImageCheckActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imageView;
	
	private String imageUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_sys_image_check);
		setTitleBackground(R.color.white);
		setTitleText(R.string.title_choose_image);
		onBack();
		showTitleRightTextBtn(this);
		imageUrl = getIntent().getStringExtra(STRING_KEY);
		// Without a URL there is nothing to show or return, so the screen closes before the image
		// view is set up.
		if(TextUtils.isEmpty(imageUrl)){
			finish();
			return;
		}
		imageView = (ImageView)findViewById(R.id.choose_sys_image);
		MyAppUtil.displayImage(ApplicationContext.getInstance().getImageLoader(), imageUrl, imageView,  ApplicationContext.getInstance().roomBgOptions);
	}

	@Override
	public void onClick(View v) {
		// The activity itself is the right button's listener, so only that button's id is handled.
		switch (v.getId()) {
		case R.id.title_right_btn:
			Intent intent = new Intent();
			intent.putExtra(STRING_KEY, imageUrl);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
