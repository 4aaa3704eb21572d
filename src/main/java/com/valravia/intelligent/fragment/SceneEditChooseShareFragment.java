package com.valravia.intelligent.fragment;

/**
 * 情景编辑：选择共享房间。SceneEditActivity.startChooseShare() 无调用者，此步骤不会显示，
 * 故只保留空页面（无视图）。
 */
public class SceneEditChooseShareFragment extends BaseFragment {
}
