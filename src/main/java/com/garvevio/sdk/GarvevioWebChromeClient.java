/*
 * Answers page requests to open a new window by handing back a fresh WebView whose client cancels
 * each URL navigation it is offered.
 */
package com.garvevio.sdk;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class GarvevioWebChromeClient extends WebChromeClient {
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView wv = new WeakReference<>(new WebView(view.getContext())).get();
        if (wv != null) {
            wv.setWebViewClient(new Client());
            // The message carries the transport, so the new view must be set on it before
            // sendToTarget for WebView to attach the popup; returning true reports the window as
            // created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(wv);
            resultMsg.sendToTarget();
            return true;
        }
        return false;
    }

    // Blocks every navigation in the newly created window
    private static class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return true;
        }
    }
}
