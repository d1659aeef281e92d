/*
 * Shows a single web page whose address comes from the LOAD_URL extra, and puts the page's title
 * in the title bar once loading finishes. Back, from the title-bar button or the hardware key,
 * first steps back through the page history and closes the activity only when there is no history
 * left.
 */
package com.star.livecloud.demo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.star.livecloud.R;
import com.star.livecloud.utils.UserDBUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URLDecoder;

import org.selrivo.base.MyBaseActivity;
import org.selrivo.widget.X5WebView;

import tv.danmaku.ijk.media.player.pragma.DebugLog;

public class SimpleWebviewActivity extends MyBaseActivity {

    /**
     * Intent extra key holding the URL-encoded page address.
     */
    public static final String LOAD_URL = "url";

    @BindView(R.id.btnBack)
    LinearLayout btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.activity_simple_mainwebview_vb)
    X5WebView mainWebView;
    private String url;

    @OnClick(R.id.btnBack)
    public void onViewClicked(View view) {
        int viewID = view.getId();
        if (viewID == R.id.btnBack) {
            if (mainWebView.canGoBack()) {
                mainWebView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        url = getIntent().getStringExtra(LOAD_URL);
        // The extra is URL-decoded before the user's language is appended as a path segment: an
        // extra of a%2Fb becomes a/b/language/ followed by the language value.
        url = URLDecoder.decode(url);
        url = url + "/language/" + UserDBUtils.getUserDB().getLanguage();
        DebugLog.i("-----url is ", url);
        // The title stays blank until onPageFinished supplies one, and a null page title leaves it
        // blank.
        tvTitle.setText("");
        mainWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                if (title != null) {
                    tvTitle.setText(title);
                }
            }
        });
        // JavaScript is enabled before loadUrl, so the first page can already run scripts.
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && mainWebView.canGoBack()) {
            mainWebView.goBack();
            return true;
        } else return super.onKeyDown(keyCode, event);
    }
}
