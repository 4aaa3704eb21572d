/*
 * Lists the voice controllers that can be added; only the voice_box_tmall item leads on, opening
 * VoiceBoxLoginPwdSettingActivity.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.R;

/**
 * 语音控制器列表界面<br/>添加语音控制器
 */
public class VoiceBoxListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_box_list);
        onBack();
        onClose(this);
        setTitleText(R.string.title_voice_box_list);
    }

    /**
     * Any view id other than voice_box_tmall is ignored.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_box_tmall:
                showActivity(VoiceBoxLoginPwdSettingActivity.class);
                break;
        }
    }

}
