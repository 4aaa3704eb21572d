/*
 * Shows a list of voice commands through VoiceEditAdapter. The list is filled with twenty
 * generated labels, and the title's left button closes the screen.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.VoiceEditAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoiceEditActivity extends BaseActivity implements View.OnClickListener{
    private ListView mVoiceListView;
    private VoiceEditAdapter adapter;
    private List<String> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_edit);
        setTitleText(R.string.title_edit_voice);

        onBack(this);

        initView();
    }

    private void initView() {
        mVoiceListView = (ListView) findViewById(R.id.voice_list_view);
        mList = new ArrayList<>();
        // Adds entries at indexes 0 to 19, each label ending in its own index, so the first is
        // 语音指令0 and the last is 语音指令19.
        for (int i = 0;i<20;i++){
            mList.add(i,"语音指令" + i);
        }
        adapter = new VoiceEditAdapter(this,mList);
        mVoiceListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Finishes without setting a result.
            case R.id.title_left_btn:
                finish();
                break;
        }
    }
}
