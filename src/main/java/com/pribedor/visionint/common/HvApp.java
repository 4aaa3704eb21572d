package com.pribedor.visionint.common;

import android.content.Context;
import android.content.ContextWrapper;

import com.valravia.intelligent.ApplicationContext;

/**
 * The intercom SDK's application object. This app's Application is ApplicationContext, so HvApp
 * is a small holder over the running ApplicationContext rather than a second Application: every
 * Context call goes to it, and getBaseContext() hands back the application itself.
 */
public class HvApp extends ContextWrapper {
    private static HvApp sInstance;

    private HvApp(Context base) {
        super(base);
    }

    /**
     * null until ApplicationContext.onCreate has run. A new holder is made when the running
     * application changes.
     */
    public static synchronized HvApp getApplication() {
        ApplicationContext app = ApplicationContext.getInstance();
        if (app == null) {
            return null;
        }
        if (sInstance == null || sInstance.getBaseContext() != app) {
            sInstance = new HvApp(app);
        }
        return sInstance;
    }
}
