// Stand-in for the copied zxing scanner module's CommonCaptureActivity (a camera QR scanner, not served by any
// registry; there is no camera here): lets the user pick a picture, decodes the QR code in it with zxing core and
// returns the text as extra "info" with result code 161. A picture without a code gives a toast and RESULT_CANCELED.
package com.zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class CommonCaptureActivity extends Activity {
    private static final int RESULT_SCANNED = 161;
    private static final int REQUEST_PICTURE = 1;
    private static final int MAX_SIDE = 1200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView hint = new TextView(this);
        hint.setText("选择一张含有二维码的图片");
        hint.setGravity(Gravity.CENTER);
        Button pick = new Button(this);
        pick.setText("选择图片");
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        layout.addView(hint);
        layout.addView(pick);
        setContentView(layout);
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可以选择图片的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text == null) {
            Toast.makeText(this, "图片中没有找到二维码", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("info", text);
            setResult(RESULT_SCANNED, result);
        }
        finish();
    }

    /** Returns the text of the code in the picture, or null if it has none or cannot be read. */
    private String decode(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /** Loads the picture scaled down so its longer side is at most MAX_SIDE. */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
