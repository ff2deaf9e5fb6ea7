package com.mirilix.garvevio;

import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class Garvevio extends CordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        WebView view = (WebView)webView.getView();
        // Registers the interface under the global name GarvevioAndroid, the name page scripts must
        // call.
        view.addJavascriptInterface(new GarvevioJavascriptInterface(cordova.getActivity()), "GarvevioAndroid");
    }

}
