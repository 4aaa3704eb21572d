/*
 * Shows a short toast that inflates the custom_hmd_toast layout, puts the given message in its
 * message text view, and places it near the top of the screen.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.intelligent.R;

/**
 * 自定义吐丝
 */
public class CustomCDMToast {

    private static TextView mTextView;

    private static ImageView mImageView;

    public static void showToast(Context context, String message){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_hmd_toast, null);

        TextView textView = (TextView) view.findViewById(R.id.message);

        textView.setText(message);

        Toast toast = new Toast(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The toast's top edge is pushed down by one third of the display height, so on a
        // 1920-pixel-high screen it sits 640 pixels down.
        int height = wm.getDefaultDisplay().getHeight();
        // 大约吐司的位置在屏幕中间偏上一段距离
        toast.setGravity(Gravity.TOP, 0, height / 3);

        toast.setDuration(Toast.LENGTH_SHORT);

        toast.setView(view);

        toast.show();

    }
}
