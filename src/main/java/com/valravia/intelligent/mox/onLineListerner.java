package com.valravia.intelligent.mox;

import android.view.View;

/**
 * Hands the unbind screen's online-state view to the receiver that recolours it on the online
 * and offline broadcasts. onLine(null) releases it.
 */
public interface onLineListerner {
    void onLine(View view);
}
