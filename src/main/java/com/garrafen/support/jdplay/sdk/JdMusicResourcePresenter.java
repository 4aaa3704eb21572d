package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrafen.support.jdplay.api.data.resource.BCategory;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.internal.JsonUtils;
import com.garrafen.support.jdplay.request.JdPlayRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses the selected speaker's music resource tree one level and one page at a time.
 * <p>
 * Args: {"categoryId":"" for the top level,"pageIndex":i,"pageSize":n}. Reply:
 * {"lastLevel":bool,"categories":[BCategory..]} or, at a level of songs,
 * {"lastLevel":true,"songs":[EglSong..]}.
 */
public class JdMusicResourcePresenter {

    private static final int TYPE = 1;
    private static final int ACTION_GET_MUSIC_RESOURCE = 20;
    private static final int PAGE_SIZE = 20;

    private JdMusicResourceContract.View mView;

    private BCategory mCategory;
    /** Last page shown of mCategory. */
    private int mPageIndex;
    /** Counts the requests, so that a late reply for a level left meanwhile is dropped. */
    private int mRequestSeq;

    public JdMusicResourcePresenter(Context context, JdMusicResourceContract.View view) {
        mView = view;
    }

    /** First page of a category's level; null asks for the top level. */
    public void getMusicResource(BCategory category) {
        mCategory = category;
        request(0, false);
    }

    /** Next page of the level asked last. */
    public void getMusicResourceMore() {
        request(mPageIndex + 1, true);
    }

    private void request(final int pageIndex, final boolean append) {
        final int seq = ++mRequestSeq;
        JSONObject args = new JSONObject();
        args.put("categoryId", (mCategory == null || mCategory.getId() == null) ? "" : mCategory.getId());
        args.put("pageIndex", pageIndex);
        args.put("pageSize", PAGE_SIZE);
        new JdPlayRequest(TYPE, ACTION_GET_MUSIC_RESOURCE, args.toJSONString(), new JdRequestCallback() {
            @Override
            void onReply(String result) {
                if (seq != mRequestSeq) {
                    return;
                }
                JSONObject reply = JSON.parseObject(result);
                boolean lastLevel = reply.getBooleanValue("lastLevel");
                List<?> list;
                if (reply.containsKey("songs")) {
                    list = JsonUtils.jsonToArrayList(reply.getString("songs"), EglSong.class);
                } else {
                    list = JsonUtils.jsonToArrayList(reply.getString("categories"), BCategory.class);
                }
                if (list == null) {
                    list = new ArrayList<Object>();
                }
                mPageIndex = pageIndex;
                mView.setMusicResource(list, lastLevel, append);
            }

            @Override
            void onError(int code, String message) {
                if (seq != mRequestSeq) {
                    return;
                }
                mView.onOperationFail(code, message);
            }
        }).doRequest();
    }
}
