/*
 * Shows a web page in a WebView with a title bar, a load progress bar and an error panel, starting
 * from the "url" intent extra. initViews wires the title-bar buttons, configures the WebView,
 * installs the client callbacks and the JS bridge, then loads the page if the network is up. The
 * WebViewClient callbacks share the url field and the pageError flag: onPageStarted records the
 * current page and clears the flag, the error callbacks set it only for failures of that page, and
 * onPageFinished reads it to choose between the page and the error panel. Links to other hosts are
 * handed to an external app.
 */
package com.zalremex.fangche.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.zalremex.fangche.js.JsBridge;
import com.zalremex.fangche.util.NetworkUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个加载网页的Activity,需传递URL参数
 */
public class WebViewActivity extends BaseActivity {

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
    @Bind(R.id.web_view)
    WebView mWebView;
    WebSettings webSettings;
    @Bind(R.id.rl_error)
    RelativeLayout rl_error;
    @Bind(R.id.btn_error_refresh)
    Button btn_error_refresh;

    /**
     * Address of the page currently shown, replaced on every page start and on in-app navigation;
     * errors are matched against it and errorRefresh reloads it, so a retry reloads the current
     * page rather than the launch address.
     */
    private String url;
    /**
     * Set when the current page itself fails; cleared in onPageStarted and read in onPageFinished.
     */
    private boolean pageError;

    /**
     * Keys have the '#' fragment removed, so 'a/b#x' and 'a/b' share one title.
     */
    private Map<String, String> pageTitles = new HashMap<>();//存储页面名称,url为键,页面名称为值


    @OnClick(R.id.btn_error_refresh)
    public void errorRefresh() {
        // Connectivity is checked first, so a tap while offline only shows a toast and leaves the
        // error panel up.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            //网络可用,重新Load
            mWebView.loadUrl(url);
        } else {
            Toast.makeText(getApplicationContext(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {

        // openOutside rereads this same extra for its host comparison, so the launch address
        // decides which host counts as in-app.
        url = getIntent().getStringExtra("url");
        iv_btn_left.setVisibility(View.VISIBLE);
        iv_btn_left.setImageResource(R.mipmap.ic_black_back);
        iv_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_btn_left_close.setVisibility(View.VISIBLE);
        tv_btn_left_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setVisibility(View.VISIBLE);
        tv_top_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        webSettings = mWebView.getSettings();
        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        // 启动缩放支持
        webSettings.setSupportZoom(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        //自适应手机分辨率
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

        // 设置Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Error callbacks for this page arrive before it finishes, so pageError already
                // reflects them here; losing the network during loading also shows the error
                // panel.
                super.onPageFinished(view, url);
                //进度完成后判断本页是否出错及网络，决定是显示ErrorView还是正常View
                if (pageError || !NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    //本页出错或网络不可用显示ErrorView
                    showErrorView();
                } else {
                    //网络可用显示正常View
                    showWebView();
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset for each page, so an earlier failure does not hide a page that loads fine,
                // for example after going back from a broken link.
                pageError = false;
                //后退、前进时也记下当前页面,重新加载和出错判断都针对当前页面
                WebViewActivity.this.url = url;
                //去掉URL后面的锚点
                url = url.replaceAll("\\#(.*)?", "");
                // Titles cached by onReceivedTitle let back and forward navigation restore the
                // header before the new title event arrives; the field keeps the fragment while
                // this lookup key drops it.
                String title = pageTitles.get(url);
                if (!TextUtils.isEmpty(title)) {
                    tv_top_title.setText(title);
                }

            }

            //处理加载错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only failures of the main page count; a broken image or script loaded by the
                // page has a different URL and is ignored.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    //本页加载出错，显示错误页面
                    pageError = true;
                    showErrorView();
                }
            }

            //处理加载错误
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Newer-API variant of the callback above with the same rule, reading the failing
                // address from the request.
                super.onReceivedError(view, request, error);
                String failingUrl = request.getUrl().toString();
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    //本页加载出错，显示出错页面
                    pageError = true;
                    showErrorView();
                }
            }

            //处理404 HTTP错误
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String failingUrl = request.getUrl().toString();
                int statusCode = errorResponse.getStatusCode();
                // Only a 404 on the page itself shows the error panel; other status codes, such as
                // 500, leave the page visible.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)
                        && statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    //本页加载出错，显示出错页面
                    pageError = true;
                    showErrorView();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links to another host go to an external app, and returning true tells the
                // WebView not to load them.
                if (openOutside(request.getUrl().toString())) {
                    return true;
                }
                //在当前WebView中加载本站的新URL
                url = request.getUrl().toString();
                // Same-host links are loaded here explicitly after updating url, and true is
                // returned so the WebView does not load them a second time.
                view.loadUrl(url);
                return true;
            }

            //旧系统调用此方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning false for same-host links lets the WebView load them itself; url is
                // then updated in onPageStarted.
                return openOutside(link);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again whenever a new load reports less, so a
                // report of 40 shows it at 40%.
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

                // Keyed by the page's address without its fragment, matching the lookup in
                // onPageStarted.
                String url = view.getUrl();
                url = url.replaceAll("\\#(.*)?", "");
                pageTitles.put(url, title);
            }
        });

        //js交互桥梁
        mWebView.addJavascriptInterface(new JsBridge(this, mWebView), "JSBridgePlugin");

        //网络可用时加载URL
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // When offline at launch the screen goes straight to the error panel; the retry button
            // then loads url once the network returns.
            mWebView.loadUrl(url);

        } else {
            //网络不可用显示ErrorView
            showErrorView();
        }
    }

    /**
     * 其他网站的链接交给系统浏览器打开,不在有JS桥的WebView中加载;本站(与打开时的URL同域名)返回false
     */
    private boolean openOutside(String link) {
        // Compares against the launch address, not the current page; TextUtils.equals treats two
        // null hosts as equal, while a link with no host, such as a mailto link, differs from an
        // http launch address and is opened outside.
        if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
            return false;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return true;
    }

    public void showErrorView() {
        mWebView.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
    }

    public void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        rl_error.setVisibility(View.GONE);
    }


    // 改写物理按键-返回的逻辑
    @Override
    public void onBackPressed() {
        // Back closes the activity only when the WebView has no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();// 返回前一个页面
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before destroy, the order WebView needs for
        // releasing its resources.
        ll_container_web_view.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

}
