/*
 * Shows a non-cancelable loading indicator with a message. The content is built in the constructor
 * rather than in onCreate, so the animation starts and the text is set before show() is called.
 */
package com.valravia.intelligent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.R;

public class LoadDialog extends Dialog {

    /**
     * Resolves the string resource and delegates, so both constructors end up on the same setup
     * path.
     */
    public LoadDialog(Context context, int messageId) {
        this(context, context.getString(messageId));
    }

    public LoadDialog(Context context, String message) {
        super(context, R.style.loading_dialog);

        setCancelable(false);
        setContentView(R.layout.dialog_loading);

        ImageView loadingImg = (ImageView) findViewById(R.id.loading_img);
        TextView loadingText = (TextView) findViewById(R.id.loading_text);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_loading_dialog);
        loadingImg.startAnimation(animation);

        loadingText.setText(message);

    }

}
