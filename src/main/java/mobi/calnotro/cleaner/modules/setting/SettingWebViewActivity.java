/*
 * Shows a web page in an in-app WebView under a toolbar, taking the address and the toolbar title
 * from the url and title intent extras. JavaScript and zoom are turned off, and links open inside
 * the same view. A progress bar tracks loading until it reaches 100. The toolbar's up arrow acts
 * like the back key.
 */
package mobi.calnotro.cleaner.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ads.mediation.BaseActivity;

import mobi.calnotro.space.boost.cleaner.R;

public class SettingWebViewActivity extends BaseActivity {

    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private String url, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        Intent intent = getIntent();
        // Read before initToolbar, which needs title, and before initData, which loads url.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        initToolbar();
        // initViews must come before initData because initData installs clients on the WebView
        // found here.
        initViews();
        initData();
    }

    private void initData() {

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    // INVISIBLE rather than GONE keeps the bar's space in the layout.
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void initViews() {
        webView = findViewById(R.id.a2c);
        progressBar = findViewById(R.id.pa);

        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.il);
        // An empty or missing title leaves the toolbar title unchanged.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }
}
