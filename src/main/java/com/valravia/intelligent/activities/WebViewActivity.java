/*
 * Loads the URL passed in the "info" extra into a WebView and picks the title from how the URL
 * ends.
 */
package com.valravia.intelligent.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valravia.intelligent.R;

public class WebViewActivity extends BaseActivity {


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        onBack();

        webView = (WebView) findViewById(R.id.web_view);

        String url = getIntent().getStringExtra("info");
        // Two endings map to the service-agreement title and two to the privacy-policy title, so a
        // URL ending /static/xy/app_privacy.html gets the privacy title; any other URL keeps the
        // default title.
        if (url != null && (url.endsWith("/static/xy/service_agreement.html") || url.endsWith("/static/xy/app_agreement.html"))){
            setTitleText(R.string.about_us_service_agreement);
        }else if (url != null && (url.endsWith("/static/xy/privacy_policy.html") || url.endsWith("/static/xy/app_privacy.html"))){
            setTitleText(R.string.about_us_privacy_policy);
        }
        // A null or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
