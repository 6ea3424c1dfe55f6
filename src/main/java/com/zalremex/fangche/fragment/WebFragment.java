/*
 * Shows one web page in a WebView, with an optional title bar and an error panel that swaps places
 * with the WebView. The page URL comes from the arguments and loadUrl can replace it; that same
 * url field drives error matching and link routing. The pageError flag is cleared when a page
 * starts, set by errors on the main URL, and read when the page finishes to pick which view to
 * show. Link taps never navigate inside this WebView: they go to the system browser or open a new
 * WebViewActivity.
 */
package com.zalremex.fangche.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.zalremex.fangche.R;
import com.zalremex.fangche.activity.WebViewActivity;
import com.zalremex.fangche.js.JsBridge;
import com.zalremex.fangche.util.NetworkUtil;

public class WebFragment extends BaseFragment{
    private String title;
    private String url;
    private boolean showTitle = false;
    private boolean pageError;

    @Bind(R.id.ll_container_web_view)
    LinearLayout ll_container_web_view;
    @Bind(R.id.rl_title_container)
    RelativeLayout rl_title_container;
    @Bind(R.id.tv_web_title)
    TextView tv_web_title;
    @Bind(R.id.iv_btn_web_refresh)
    ImageView iv_btn_web_refresh;
    @Bind(R.id.web_view)
    WebView mWebView;
    WebSettings webSettings;
    @Bind(R.id.rl_error)
    RelativeLayout rl_error;
    @Bind(R.id.btn_error_refresh)
    Button btn_error_refresh;

    /**
     * showTitle and title are kept in fields, not in the arguments; the caller still has to attach
     * an arguments Bundle, since initData reads "url" from getArguments().
     */
    public static WebFragment newInstance(boolean showTitle,String title){
        WebFragment fragment = new WebFragment();
        fragment.showTitle = showTitle;
        fragment.title = title;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        // When showTitle is false the title bar keeps whatever visibility the layout gives it.
        if(showTitle){
            rl_title_container.setVisibility(View.VISIBLE);
            tv_web_title.setText(title);
        }
    }

    @Override
    protected void initData() {
        // A missing "url" key yields an empty string, which then never matches a failing URL in
        // the error checks below.
        url = getArguments().getString("url", "");
        webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Even a clean load ends on the error panel if the network dropped by the time the
                // page finished.
                if (pageError || !NetworkUtil.isNetworkAvailable(getContext())) {
                    showErrorView();
                    return;
                }
                showWebView();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageError = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only a failure of the page's own URL counts; a broken image or script at another
                // address leaves the page shown. The next overload, marked for API 23, applies the
                // same rule.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.equals(url)) {
                    pageError = true;
                    showErrorView();
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String errorurl = request.getUrl().toString();
                if (!TextUtils.isEmpty(errorurl) && errorurl.equals(url)) {
                    pageError = true;
                    showErrorView();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                String errorurl = request.getUrl().toString();
                if (!TextUtils.isEmpty(errorurl) && errorurl.equals(url)) {
                    pageError = true;
                    showErrorView();
                }
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true in every branch keeps the WebView from following the link itself.
                if (openOutside(request.getUrl().toString())) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", request.getUrl().toString());
                getActivity().startActivity(intent);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (openOutside(url)) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
                return true;
            }
        });
        // Page scripts reach the bridge under the name JSBridgePlugin; it is added before the
        // first loadUrl so that page can already use it.
        mWebView.addJavascriptInterface(new JsBridge(getActivity(), mWebView), "JSBridgePlugin");
        if(NetworkUtil.isNetworkAvailable(getContext())){
            mWebView.loadUrl(url);
        }else{
            showErrorView();
        }


    }

    /**
     * 其他网站的链接交给系统浏览器打开,本站(与本页同域名)的链接才在有JS桥的WebViewActivity中打开
     */
    private boolean openOutside(String link) {
        // Hosts are compared exactly, so a subdomain counts as another site; TextUtils.equals also
        // treats two null hosts as equal.
        if (TextUtils.equals(Uri.parse(link).getHost(), Uri.parse(url).getHost())) {
            return false;
        }
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return true;
    }

    public void showErrorView(){
        mWebView.setVisibility(View.GONE);
        rl_error.setVisibility(View.VISIBLE);
    }
    public void showWebView(){
        mWebView.setVisibility(View.VISIBLE);
        rl_error.setVisibility(View.GONE);
    }
    @OnClick(R.id.iv_btn_web_refresh)
    public void refreshWeb(){
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadUrl(url);
        }else{
            showErrorView();
        }
    }
    public void loadUrl(String url){
        // Stores the new address first, so later error checks, link routing and refreshes all use
        // it.
        this.url = url;
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            mWebView.loadUrl(url);
        }else{
            showErrorView();
        }
    }

    @OnClick(R.id.btn_error_refresh)
    public void errorRefresh(){
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            loadUrl(url);
        }else{
            // Unlike refreshWeb, being offline here only shows a toast and leaves the views as
            // they are.
            Toast.makeText(getContext(),R.string.internet_error,Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is taken out of its container before destroy() and before the base teardown
        // runs.
        ll_container_web_view.removeView(mWebView);
        mWebView.destroy();
        super.onDestroyView();
    }
}
