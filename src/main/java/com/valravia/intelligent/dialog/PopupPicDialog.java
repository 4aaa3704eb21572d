/*
 * Shows a single image, given as a drawable resource id, in a dialog; tapping the image dismisses
 * the dialog.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.valravia.intelligent.R;

public class PopupPicDialog extends Dialog implements View.OnClickListener {

    private ImageView pic;

    /**
     * Drawable resource id, kept until onCreate applies it to the image view.
     */
    private int popPic;

    public PopupPicDialog(Context context, int popPic) {
        super(context, R.style.ConfirmDialog);
        this.popPic = popPic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_popup_pic_dialog);

        pic = (ImageView) findViewById(R.id.pic_dialog);

        pic.setOnClickListener(this);
        pic.setImageResource(popPic);
    }

    @Override
    public void onClick(View v) {
        // Only the image is wired to this listener, so the id check always matches here.
        if (v.getId() == R.id.pic_dialog) {
            dismiss();
        }
    }

}
