/*
 * Previews the chosen picture for a key slot on a paged grid and then maps a scene and sends the
 * picture to an e-ink device at a given IP. initView pads the model's info list to twelve entries
 * and stores the picture id at the key's 1-based slot. It then opens the pager on the four-slot
 * page that contains the key, and setCurrentDot keeps the dot indicators matching the pager.
 * Pressing OK opens a ConfirmDialog. Confirming starts three async tasks in sequence, each
 * launched from the previous one's success callback: scene mapping, device confirmation, then the
 * picture upload. The dialog closes itself only when the upload succeeds; failures show toasts and
 * keep it open.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.R;
import com.valravia.intelligent.adapter.pager.EinkEstpDialogPagerAdapter;
import com.valravia.intelligent.api.EinkApiModel;
import com.valravia.intelligent.api.EinkAsyncTaskManager;
import com.valravia.intelligent.api.ICSAsyncTaskManager;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneRoomMode;
import com.valravia.intelligent.utils.AndroidUtil;
import com.valravia.intelligent.utils.ScreenUtil;

public class EinkEstpDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private ViewPager mPager;
    private TextView mOKBtn;
    private TextView mCancelBtn;
    private TextView mEinkName;
    private LinearLayout dotLayout;
    private View mLeftBtn;
    private View mRightBtn;

    private View[] dots;
    /**
     * The first dot starts highlighted. initDots relies on this starting value rather than
     * resetting it.
     */
    private int currentIndex = 0;
    /**
     * The page count, computed in initDots. Arrow navigation and setCurrentDot bound positions by
     * it.
     */
    private int page;

    private SceneRoomMode mSceneMode;
    private Scene mScene;

    /**
     * Called with the mapped mode once mapping succeeds, before the e-ink requests.
     */
    private MappingSceneDialog.OnMappingSceneSuccessListener listener;

    private EinkApiModel eink;
    private String ip;
    /**
     * kid is the 1-based key slot. pid is the picture id stored in that slot and used to name the
     * uploaded asset files.
     */
    private int kid, pid;

    public EinkEstpDialog(Context context, SceneRoomMode mode, Scene scene,
                          EinkApiModel model, String einkIp, int keyId, int picId) {
        super(context, R.style.ConfirmDialog);

        this.mContext = context;
        this.mSceneMode = mode;
        this.mScene = scene;

        this.eink = model;
        this.ip = einkIp;
        this.kid = keyId;
        this.pid = picId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_eink_estp);

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth();

        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setCancelable(false);

        initView();
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.pager);

        //补足12行数据
        if (eink.getInfo().size() < 12) {
            // The list is padded up to index 11. For example, 10 entries get two zeros, while 12
            // or more are untouched.
            for (int i = eink.getInfo().size(); i < 12; i++) {
                eink.getInfo().add(0);
            }
        }

        //更新Eink模板数据更新
        eink.getInfo().set(kid - 1, pid);

        // The set above requires kid from 1 to the list size, or it throws
        // IndexOutOfBoundsException. With kid 9 it writes pid to index 8, and the adapter gets
        // that list plus kid.
        EinkEstpDialogPagerAdapter adapter = new EinkEstpDialogPagerAdapter(mContext, eink.getInfo(), kid);
        //所需模板数据
        mPager.setAdapter(adapter);

        mEinkName = (TextView) findViewById(R.id.eink_name);
        mEinkName.setText(mSceneMode.getName());
        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        // The cancel control is the title bar's left button and simply dismisses the dialog.
        mCancelBtn = (TextView) findViewById(R.id.title_left_btn);
        mLeftBtn = findViewById(R.id.eink_left);
        mRightBtn = findViewById(R.id.eink_right);

        dotLayout = (LinearLayout) findViewById(R.id.dot_layout);

        mOKBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        // initDots runs before the listener is added and before setCurrentItem, so the dots array
        // exists before any page callback can index it.
        initDots();

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setCurrentDot skips the position that is already shown, so this callback and the
                // explicit calls after setCurrentItem do not toggle a dot twice.
                setCurrentDot(position);
            }
        });

        // This rounds size/4 up, so 12 entries give 3 pages and 14 give 4. It is the same value
        // initDots stores in the page field.
        final int page = eink.getInfo().size() / 4
                + (eink.getInfo().size() % 4 != 0 ? 1 : 0);
        for (int i = 0; i < page; i++) {
            // Page i covers keys 4i+1 to 4i+4, so kid 9 opens page 2 (keys 9 to 12). If kid falls
            // on the first page, the pager is already there and setCurrentDot does nothing.
            if (kid >= i * 4 + 1 && kid <= i * 4 + 4) {
                mPager.setCurrentItem(i);
                setCurrentDot(mPager.getCurrentItem());
            }
        }
    }

    private void initDots() {
        // The padding in initView guarantees at least 12 entries, so page is at least 3 and
        // dots[currentIndex] below is in range.
        page = eink.getInfo().size() / 4
                + (eink.getInfo().size() % 4 != 0 ? 1 : 0);

        dots = new View[page];
        for (int i = 0; i < page; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Each dot gets 5 dp of margin on both sides, converted to pixels.
            param.setMarginStart(ScreenUtil.dip2px(5));
            param.setMarginEnd(ScreenUtil.dip2px(5));

            dot.setLayoutParams(param);
            dot.setBackgroundResource(R.drawable.eink_focus_n);
            dotLayout.addView(dot);

            dots[i] = dot;
        }

        dots[currentIndex].setBackgroundResource(R.drawable.eink_focus_p);
    }

    private void setCurrentDot(int position) {
        // Positions outside 0 to page - 1 and the already highlighted one are ignored. Otherwise
        // the new dot is lit before the old one is cleared.
        if (position < 0 || position > page - 1 || currentIndex == position) {
            return;
        }

        dots[position].setBackgroundResource(R.drawable.eink_focus_p);
        dots[currentIndex].setBackgroundResource(R.drawable.eink_focus_n);

        currentIndex = position;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_btn:
                this.dismiss();
                break;
            case R.id.dialog_ok_btn:
                mappingScene();

                break;
            case R.id.eink_left:
                // The arrows step one page at a time, bounded by the first and the last page.
                if (mPager.getCurrentItem() != 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    setCurrentDot(mPager.getCurrentItem());
                }
                break;
            case R.id.eink_right:
                if (mPager.getCurrentItem() != page - 1) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    setCurrentDot(mPager.getCurrentItem());
                }
                break;
            default:
                break;
        }
    }

    private void mappingScene() {
        // A new confirm dialog is built on each OK press.
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);

        // The repeat-mapping prompt is shown when the mode is already mapped; otherwise the
        // first-time prompt is shown.
        if (mSceneMode.isMapping()) {
            confirmDialog.setTitleText(R.string.scene_repeat_mapping_scene);
        } else {
            confirmDialog.setTitleText(R.string.scene_mapping_scene_confirm);
        }
        confirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
            @Override
            public void onOKBtnClick(Dialog dialog) {
                // The confirm dialog closes right after the async mapping is started, and the
                // outcome arrives later as toasts.
                executeMappingScene(mSceneMode);
                dialog.dismiss();
            }

            @Override
            public void onCancelBtnClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 场景映射
     */
    private void executeMappingScene(final SceneRoomMode mapping) {
        // If either the mode or the scene is null, nothing happens and no message is shown.
        if (null == mapping || null == mScene) {
            return;
        }

        // Task 17 is given the source scene's area and scene ids, followed by the target mode's
        // area id, scene id and isMapping flag.
        ICSAsyncTaskManager.getInstance().executeTask(17, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(Object result) {
                AndroidUtil.showToast(mContext, R.string.scene_eink_mapping_success);

                // The mapping success is reported before the device steps, so it stands even if
                // the e-ink confirm or upload fails later.
                if (null != listener) {
                    listener.onMappingSceneSuccess(mapping);
                }

                //映射完成就去确认并设置Eink图片
                getEinkConfirmStatus();
            }

            @Override
            public void onFailListener(Object result) {
                AndroidUtil.showToast(mContext, R.string.scene_mapping_failed);
            }
        }, mScene.getAreaId(), mScene.getSceneId(), mapping.getAreaId(), mapping.getSceneId(), mapping.isMapping());
    }

    private void setEinkPic() {
        // this_ lets the anonymous listener reach the dialog, because inside the listener this
        // refers to the listener itself.
        EinkEstpDialog this_ = this;
        // Both asset text files, "<pid>.txt" and "<pid>_.txt", are read from the estp folder
        // before the task is started.
        final String picFile = AndroidUtil.getAssetsFile2String("estp/" + pid + ".txt");
        final String picFileSuffix = AndroidUtil.getAssetsFile2String("estp/" + pid + "_.txt");
        // Task 2 gets the device IP, kid, pid, both asset strings and two fixed ints passed as
        // they are. Only its success dismisses this dialog.
        EinkAsyncTaskManager.getInstance().executeTask(2, this_.mContext, new EinkAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(EinkApiModel model) {
                AndroidUtil.showToast(mContext, R.string.scene_eink_set_pic_success);

                this_.dismiss();
            }

            @Override
            public void onFailListener(EinkApiModel model) {
                // On failure the dialog stays open, and pressing OK again runs the whole chain
                // from the mapping step.
                AndroidUtil.showToast(mContext, R.string.scene_eink_set_pic_failed);
            }
        }, ip, kid, pid, picFile, picFileSuffix, 140, 140);
    }

    private void getEinkConfirmStatus() {
        // Task 3 is sent with only the device IP, and its success callback triggers the picture
        // upload.
        EinkAsyncTaskManager.getInstance().executeTask(3, mContext, new EinkAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(EinkApiModel model) {
                setEinkPic();
            }

            @Override
            public void onFailListener(EinkApiModel model) {
                // A result of 3 shows the time-out message and 2 shows the cancel message. Any
                // other result shows the generic set-picture failure.
                if (model.getResult() == 3) {
                    AndroidUtil.showToast(mContext, R.string.scene_eink_confirm_time_out);
                } else if (model.getResult() == 2) {
                    AndroidUtil.showToast(mContext, R.string.scene_eink_confirm_cancel);
                } else {
                    AndroidUtil.showToast(mContext, R.string.scene_eink_set_pic_failed);
                }
            }
        }, ip);
    }

    /**
     * A null listener is allowed. It must be set before the mapping succeeds to receive the
     * callback.
     */
    public void setListener(MappingSceneDialog.OnMappingSceneSuccessListener listener) {
        this.listener = listener;
    }
}
