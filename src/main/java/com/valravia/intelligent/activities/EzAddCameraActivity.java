/*
 * Adds a camera to the current mainframe from a serial number and a verification code. The user
 * can type both or scan a QR code. The scan result is turned by parseResultString into an
 * "id~code" string, split, and copied into the two fields. When both parts are found, the submit
 * button is clicked in code. Submit sends task 83 with the mainframe code and the trimmed fields,
 * then broadcasts an action and closes on success.
 */
package com.valravia.intelligent.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.utils.AndroidUtil;
import com.videogo.util.Base64;
import com.zxing.activity.CommonCaptureActivity;

import java.net.URLDecoder;

public class EzAddCameraActivity extends BaseActivity implements View.OnClickListener {
	private ImageView scan;
	private EditText number;
	private EditText code;
	private Button ok;

    private int REQUEST_CODE = 1;
    /**
     * This field hides Activity.RESULT_OK, so onActivityResult compares the result code with 161
     * rather than the platform constant.
     */
    private int RESULT_OK = 161;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_add_camera);
		
		onBack();
        onClose(this);
        setTitleText(R.string.setting_add_device);
        
        number = (EditText) findViewById(R.id.input_number);
        code = (EditText) findViewById(R.id.input_code);
        
        scan = (ImageView) findViewById(R.id.camera_scan);
        scan.setOnClickListener(this);
        
        ok = (Button) findViewById(R.id.ok_btn);
        ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {	
		Intent intent = null;
		switch (v.getId()) {
			case R.id.camera_scan:
				intent = new Intent(mContext,CommonCaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
				break;
				
			case R.id.ok_btn:
				// Both fields must be non-empty before anything is sent.
				if (TextUtils.isEmpty(number.getText().toString())) {
					AndroidUtil.showToast(mContext, "请输入序列号");
					return;
				}
				if (TextUtils.isEmpty(code.getText().toString())) {
					AndroidUtil.showToast(mContext, "请输入验证码");
					return;
				}

				String mainframeCode = ConnMfManager.getLastMainframeCode();
				ServerAsyncTaskManager.getInstance().executeTask(
						83, mContext,
						new ServerAsyncTaskManager.AsyncTaskListener() {

							@Override
							public void onSuccessListener(BaseModel result) {
								Intent intent = new Intent();
								// Other listeners registered for this action learn that a camera
								// was added.
								intent.setAction("com.valravia.inteligent.broadcast.action_1");
								sendBroadcast(intent);
								
								finish();
							}

							@Override
							public void onFailListener(BaseModel result) {
								if (result != null) {
									AndroidUtil.showErrorToast(mContext, result.getCode());
								} else {
									// A failure with no result object is shown as a connection
									// failure.
									AndroidUtil.showToast(mContext, R.string.server_connection_failure);
								}
							}
						}, mainframeCode, number.getText().toString().trim(), code.getText().toString().trim());
				break;
		}
	}
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any result returning 161 is treated as a scan and must
        // carry an "info" extra.
        if(resultCode == RESULT_OK){
            String info = data.getExtras().getString("info");
            Log.i("--", "------接收来自扫码二维码的结果-----------"+info);
            if(TextUtils.isEmpty(info)) {
            	AndroidUtil.showToast(mContext,"无法正确解析二维码的结果， 请手动收入");
                return;
            }
            String input = parseResultString(info);
            String deviceID = "" ,verifyCode = "";
            // String.split drops trailing empty parts, so "ABC~" gives one element and leaves the
            // code empty, while "ABC~123" gives ABC and 123.
            String[] codes = input.split("~");
            if(codes.length>0) deviceID = input.split("~")[0];
            if(codes.length>1) verifyCode = input.split("~")[1];
            
            Log.i("--", "---------------devId:"+deviceID+"-----------verifyCode:"+verifyCode);
            // When neither part can be extracted, for example when the parser returns just "~",
            // the user is asked to type the values.
            if(TextUtils.isEmpty(deviceID) && TextUtils.isEmpty(verifyCode)) {
            	AndroidUtil.showToast(mContext,"无法正确解析二维码的结果， 请手动收入");
                return;
            }
            if(!TextUtils.isEmpty(deviceID))
            	number.setText(deviceID);
            if(!TextUtils.isEmpty(verifyCode)) 
            	code.setText(verifyCode);
            
            //点击提交
            if(!TextUtils.isEmpty(deviceID) && !TextUtils.isEmpty(verifyCode)) {
            	// Submitting reuses the OK button's click path, including its empty-field checks.
            	ok.callOnClick();
            }
        }
    }
    
    private String parseResultString(String info) {
    	String deviceID = "" ,verifyCode = "";
    	// For https links on this path nothing is extracted, and the result "~" leads to the
    	// manual-entry toast.
    	if(info.startsWith("https://") && info.contains("h5/qrcode/intro")) {
    		return deviceID+"~"+verifyCode;
    	} else if(info.startsWith("http://") && info.contains("smart.jd.com")) {
    		try {
				info = URLDecoder.decode(info, "UTF-8");
				int pos = info.indexOf("f=");
				if(pos >= 0) {
					pos += "f=".length();
					info = info.substring(pos);
					info = info.trim();
					info = new String(Base64.decode(info));
					pos = info.indexOf("$$$");
					if(pos >= 0) {
						info = info.substring(pos+"$$$".length());
						String[] codes = info.split("\r\n");
						if(codes.length>=2) deviceID = codes[1];
						if(codes.length>=3) verifyCode = codes[2];
						return deviceID+"~"+verifyCode;
					} else {
						// If either marker is missing, the whole remaining text is returned as the
						// id with an empty code.
						return info+"~";
					}
				} else {
					return info+"~";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    	} else {
    		// Separators are tried in this list order, and the first one found wins, not the one
    		// at the earliest position.
    		String[] singal = new String[]{"\n\r","\r\n","\r","\n"};
    		boolean isFound = false;
    		int nPos = -1;
    		int length = 1;
    		for(String s:singal)
    		{
    			if (!isFound) {
    				nPos = info.indexOf(s);
    				// A separator in the last two characters, such as a trailing newline, does not
    				// count as ending a first line.
    				if (nPos > info.length() - 3) {
    					nPos = -1;
    				}
    				if (nPos != -1 ) {
    					isFound = true;
						length = s.length();
					}
    			}
    		}
    		
    		String temp = "";
    		// The first line is dropped when a usable break exists; otherwise the whole text is
    		// kept.
    		if(nPos != -1){
    			temp = info.substring(nPos + length);
    		} else {
    			temp = info;
    		}
    		 
    		// 获取第一个\r\n前面子串，然后将temp移到这个子串后面
    		String first = "";
    		isFound = false;
    		for(String s:singal)
    		{
    			if (!isFound) {
    				nPos = temp.indexOf(s);
    				if(nPos != -1){
    					first = temp.substring(0, nPos);
    					isFound = true;
    					length = s.length();
    				}
    			}
    		}
    		// firstPos records whether the remaining text had another break. This decides whether
    		// the id is the line before it or the whole remainder.
    		int firstPos = nPos;
    		
    		if(first != null){
    			if(nPos != -1 && nPos + length <= temp.length())
    				temp = temp.substring(nPos + length);
    		}
    				
    		// 获取第二个\r\n前面的子串，剩下则是第三个
    		String second = "";
    		isFound = false;
    		for(String s:singal)
    		{
    			if (!isFound) {
    				// This loop does not update length, so the cut below uses the separator length
    				// found by the previous loop.
    				nPos = temp.indexOf(s);
    				if(nPos != -1){
    					second = temp.substring(0, nPos);
    					isFound = true;
    				}
    			}
    		}
    		
    		if(first != null){
    			if(nPos != -1 && nPos + length <= temp.length())
    				temp = temp.substring(nPos + length);
    		}
    			
    		// Example: "HEAD\r\nID1\r\nCODE\r\n" drops HEAD, takes ID1 as first and CODE as
    		// second, giving "ID1~CODE". Plain "ID1" has no breaks, so the whole text becomes the
    		// id, giving "ID1~".
    		if(firstPos != -1){
    			deviceID = first;
    		} else {
    			deviceID = temp;
    		}
    		
    		return deviceID+"~"+second;
    	}
    	return deviceID+"~"+verifyCode;
    }
}
