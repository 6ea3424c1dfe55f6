/*
 * Hosts a pull-to-refresh WebView that loads one page URL taken from the arguments and switches
 * between the page and an error panel. pageError is cleared when a load starts and is set by any
 * error callback whose failing URL equals currentUrl exactly, so failures of resources inside the
 * page are ignored. onPageFinished then shows the page or the error view and finishes the refresh.
 * Links are never followed in place; each one opens a new PullableWebViewActivity, so currentUrl
 * always names the page shown. Pull-to-refresh, load more and the retry button all reload
 * currentUrl when a network is available.
 */
package com.zalremex.fangche.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.PullableWebViewActivity;
import com.zalremex.fangche.js.JsBridge;
import com.zalremex.fangche.util.NetworkUtil;
import com.zalremex.ui.pull2referesh.PullToRefreshLayout;
import com.zalremex.ui.pull2referesh.PullableWebView;

/**
 * 可下拉刷新的webView的Fragment
 */

public class PullableWebFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    @Bind(R.id.ll_container_web_view)
    LinearLayout ll_container_web_view;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refresh_view;
    @Bind(R.id.web_view)
    PullableWebView mWebView;
    @Bind(R.id.rl_error)
    RelativeLayout rl_error;
    @Bind(R.id.btn_error_refresh)
    Button btn_error_refresh;
    WebSettings settings;
    private String currentUrl;
    /**
     * Records whether the main page failed during the current load; onPageStarted resets it and
     * onPageFinished reads it.
     */
    private boolean pageError;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_pullable;
    }

    @OnClick(R.id.btn_error_refresh)
    public void errorRefresh() {
        // Without a network only a toast is shown, and the error panel stays.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            //网络没有连接
            Toast.makeText(getContext(), R.string.internet_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void initData() {
        // Falls back to a fixed start page when the arguments have no "url"; getArguments() must
        // be non-null here.
        currentUrl = getArguments().getString("url", "http://web.example/html/carLifeIndex.html");
        settings = mWebView.getSettings();
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript must be on for page scripts to reach the JSBridgePlugin interface added
        // below.
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every finished load, including failed ones, so it is where the
                // refresh indicator normally closes.
                if (!pageError && NetworkUtil.isNetworkAvailable(getContext())) {
                    showContent();
                    refresh_view.refreshFinish(0);
                } else {
                    //主页面加载失败或网络没有连接
                    showError();
                    refresh_view.refreshFinish(1);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on each load so that an earlier failure does not hide a successful reload.
                pageError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of currentUrl itself counts; a failing sub-resource such as an
                // image leaves pageError false.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    //主页面加载失败的回调
                    pageError = true;
                    showError();
                    refresh_view.refreshFinish(1);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String failingUrl = request.getUrl().toString();
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    //主页面加载失败的回调
                    pageError = true;
                    showError();
                    refresh_view.refreshFinish(1);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String failingUrl = request.getUrl().toString();
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(currentUrl)) {
                    //主页面加载失败的回调
                    pageError = true;
                    showError();
                    refresh_view.refreshFinish(1);
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Each navigation opens a new PullableWebViewActivity with the target URL under
                // "url", the same key this fragment reads its own page from. Returning true stops
                // this WebView from loading the URL itself.
                Intent intent = new Intent(getActivity(), PullableWebViewActivity.class);
                intent.putExtra("url", request.getUrl().toString());
                getActivity().startActivity(intent);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The string-based overload behaves the same way.
                Intent intent = new Intent(getActivity(), PullableWebViewActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
                return true;
            }
        });
        refresh_view.setOnRefreshListener(this);
        // Exposes the JsBridge to page scripts under the name JSBridgePlugin.
        mWebView.addJavascriptInterface(new JsBridge(getActivity(), mWebView), "JSBridgePlugin");
        // Without a network, the error panel is shown at once and nothing is loaded.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showError();
        }
    }

    /**
     * showError and showContent always give the two views opposite visibility.
     */
    public void showError() {
        mWebView.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        mWebView.setVisibility(View.VISIBLE);
        rl_error.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A reload ends in onPageFinished, which finishes the refresh; only the offline path
        // finishes it here.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showError();
            refresh_view.refreshFinish(1);
        }
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load more performs the same reload as refresh; only its offline path ends with
        // loadMoreFinish.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mWebView.loadUrl(currentUrl);
        } else {
            showError();
            refresh_view.loadMoreFinish(1);
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is removed from its container before destroy(), and both steps run before
        // super.onDestroyView() while the bound fields are still set.
        ll_container_web_view.removeView(mWebView);
        mWebView.destroy();
        super.onDestroyView();
    }
}
