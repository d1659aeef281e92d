/*
 * Shows an agreement page in an X5WebView, loaded from the "url" extra, and asks the user to
 * accept or decline it. Accepting stores notFirstLoginAnchor=true in preferences and returns
 * RESULT_OK to the caller; declining hands off to ActivityManager.finishAll(). The title bar shows
 * the page title once loading finishes, the accept button takes the current skin's color, and both
 * the title-bar back button and the hardware back key step back through web history.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.star.livecloud.R;
import com.star.livecloud.utils.ActivityManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.base.MyUtil;
import org.selrivo.widget.X5WebView;

import skin.support.SkinCompatManager;

public class ProtocolActivity extends MyBaseActivity {

    /**
     * Intent extra key the caller uses to pass the page address.
     */
    public static final String LOAD_URL = "url";
    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.webView)
    X5WebView mainWebView;
    @BindView(R.id.enterBtn)
    Button enterBtn;

    private String url;

    @OnClick({R.id.btnBack,R.id.cancelBtn,R.id.enterBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // With no web history to go back to, this button does nothing and the screen stays
                // open.
                if (mainWebView.canGoBack()) {
                    mainWebView.goBack();
                }
                break;
            case R.id.enterBtn:
                // The flag is saved before the result is set and the activity finishes.
                MyUtil.putBooleanPreferences(mContext,"notFirstLoginAnchor",true);
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.cancelBtn:
                ActivityManager.finishAll();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_webview);
        ButterKnife.bind(this);
        init();

    }


    private void init() {

        url = getIntent().getStringExtra(LOAD_URL);

        // The title stays blank until onPageFinished supplies the page's title.
        tvTitle.setText("");

        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegating to the default returns its result, so the WebView loads followed
                // links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                String title = webView.getTitle();
                // A null title keeps whatever text the bar already shows.
                if (title != null) {
                    tvTitle.setText(title);
                }
            }
        });

        WebSettings webSettings = mainWebView.getSettings();
        // JavaScript is enabled before loadUrl, so scripts run on the first page too.
        webSettings.setJavaScriptEnabled(true);
        mainWebView.loadUrl(url);

        String skinTheme = SkinCompatManager.getInstance().getCurSkinName();
        int colorId = 0;
        // Each known skin name picks its matching theme color; any other name uses theme1.
        switch (skinTheme) {
            case "red":
                colorId = R.color.theme1_red;
                break;
            case "blue":
                colorId = R.color.theme1_blue;
                break;
            case "orange":
                colorId = R.color.theme1_orange;
                break;
            case "purple":
                colorId = R.color.theme1_purple;
                break;
            case "yellow":
                colorId = R.color.theme1_yellow;
                break;
            default:
                colorId = R.color.theme1;
                break;
        }

        enterBtn.setBackgroundColor(getResources().getColor(colorId));
    }

    /**
     * 点击返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history first; only with none left does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainWebView.canGoBack()) {
            mainWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
