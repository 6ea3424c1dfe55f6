/*
 * Shows a web page inside a pull-to-refresh layout, with a top bar, a load progress bar and an
 * error panel that replaces the WebView on failure. The URL comes from the launching intent's
 * "url" extra. initViews sets up the bar, the WebView settings, a WebViewClient and a
 * WebChromeClient, then makes the first load, or shows the error panel when offline. Navigation
 * callbacks update currentUrl, and error callbacks set pageError only when the failure is for
 * currentUrl. onPageFinished then reads pageError to choose between the page and the error panel
 * and to report the refresh result. Pull refresh, load more and the error button all reload
 * currentUrl.
 */
package com.zalremex.fangche.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.util.NetworkUtil;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableWebView;

import java.util.HashMap;
import java.util.Map;

public class PullableWebViewActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

    @Bind(R.id.ll_container_web_view)
    LinearLayout ll_container_web_view;
    @Bind(R.id.rl_container_top)
    RelativeLayout rl_container_top;
    @Bind(R.id.iv_btn_left)
    ImageView iv_btn_left;
    @Bind(R.id.tv_btn_left_close)
    TextView tv_btn_left_close;
    @Bind(R.id.tv_top_title)
    TextView tv_top_title;
    @Bind(R.id.pb_web_load)
    ProgressBar pb_web_load;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @Bind(R.id.web_view)
    PullableWebView mWebView;
    @Bind(R.id.rl_error)
    RelativeLayout rl_error;
    @Bind(R.id.btn_error_refresh)
    Button btn_error_refresh;
    /**
     * The URL treated as the main page. Error callbacks compare failing URLs against it, and every
     * reload uses it.
     */
    private String currentUrl;
    /**
     * Starts at 0, so the first back press is never taken as a quick second press.
     */
    private long lastBackPressTime = 0;
    /**
     * Set by the error callbacks for the main page, cleared in onPageStarted and read in
     * onPageFinished.
     */
    private boolean pageError;
    WebSettings settings;

    /**
     * Titles keyed by page URL without its fragment. This lets a revisited page show its title as
     * soon as it starts loading, before onReceivedTitle fires again.
     */
    private Map<String, String> pageTitles = new HashMap<String, String>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_pullable;
    }

    @Override
    protected void initViews() {
        currentUrl = getIntent().getStringExtra("url");
        // 左边图标
        iv_btn_left.setVisibility(View.VISIBLE);
        iv_btn_left.setImageResource(R.mipmap.ic_black_back);
        iv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon steps back through the WebView history and only closes the
                // activity when there is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        // 关闭
        tv_btn_left_close.setVisibility(View.VISIBLE);
        tv_btn_left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件
        settings.setDisplayZoomControls(false);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished load counts as failure when the main page failed or the network is down
                // at that moment; refreshFinish takes 0 for success and 1 for failure.
                if (!pageError && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showWebView();
                    refresh_view.refreshFinish(0); // 成功
                } else {
                    showErrorView();
                    refresh_view.refreshFinish(1); // 失败
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new load clears the flag, so an earlier failure does not mark this page as
                // failed.
                pageError = false;
                // Also set on back and forward navigation, so refresh and retry load the page shown.
                currentUrl = url;
                String key = url.replaceAll("\\#(.*)?", ""); // 去掉url中#后的锚点，作为标题缓存的key
                String title = pageTitles.get(key);
                if (!TextUtils.isEmpty(title)) {
                    tv_top_title.setText(title);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the main page counts. A broken image or script at another URL
                // leaves the page on screen.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    pageError = true;
                    showErrorView();
                    refresh_view.refreshFinish(1);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is called on API 23 and later and applies the same main-page
                // check, taking the URL from the request.
                super.onReceivedError(view, request, error);
                String url = String.valueOf(request.getUrl());
                if (!TextUtils.isEmpty(url) && url.equals(currentUrl)) {
                    pageError = true;
                    showErrorView();
                    refresh_view.refreshFinish(1);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // An HTTP error status such as 404 for the main page is also treated as a failed
                // load.
                String url = String.valueOf(request.getUrl());
                if (!TextUtils.isEmpty(url) && url.equals(currentUrl)) {
                    pageError = true;
                    showErrorView();
                    refresh_view.refreshFinish(1);
                }
            }

            @Override // 对网页中超链接的响应，在当前WebView中加载
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The link is loaded in this WebView and true is returned, so navigation stays in
                // the activity. Recording currentUrl first lets the error callbacks recognise the
                // new page as the main one.
                currentUrl = String.valueOf(request.getUrl());
                view.loadUrl(currentUrl);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The older overload behaves the same way.
                currentUrl = url;
                view.loadUrl(currentUrl);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100. Any lower value shows it again, so a new load after a
                // finished one brings the bar back.
                if (newProgress == 100) {
                    pb_web_load.setVisibility(View.GONE);
                } else {
                    if (pb_web_load.getVisibility() == View.GONE) {
                        pb_web_load.setVisibility(View.VISIBLE);
                    }
                    pb_web_load.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_top_title.setText(title);
                tv_top_title.setVisibility(View.VISIBLE);
                // The key is derived the same way as in onPageStarted, so the lookups there match
                // the entries stored here.
                String key = view.getUrl().replaceAll("\\#(.*)?", ""); // 去掉锚点后的页面url作为key
                pageTitles.put(key, title);
            }
        });

        refresh_view.setOnRefreshListener(this);

        // When offline at start, no load is made and currentUrl keeps the intent URL for the retry
        // button.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showErrorView();
        }
    }


    public void showErrorView() {
        mWebView.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
    }


    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        rl_error.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A second press within 500 ms closes the activity even when history remains. For example,
        // a press at time t goes back a page; a press at t+300 then finishes.
        long backPressedTime = System.currentTimeMillis();
        if (backPressedTime - lastBackPressTime < 500) {
            super.onBackPressed();
            return;
        } else {
            lastBackPressTime = backPressedTime;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Online, the refresh is ended later by onPageFinished or an error callback. Offline, it
        // is ended at once as a failure.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showErrorView();
            refresh_view.refreshFinish(1);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pulling up also reloads the same page instead of fetching more content.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showErrorView();
            refresh_view.loadMoreFinish(1);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before destroy() so that it is out of the
        // layout when it is torn down.
        ll_container_web_view.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }


    @OnClick(R.id.btn_error_refresh)
    public void errorRefresh() {
        // Offline, only a toast is shown and the error panel stays. Online, onPageFinished swaps
        // the page back in once the load succeeds.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

}
