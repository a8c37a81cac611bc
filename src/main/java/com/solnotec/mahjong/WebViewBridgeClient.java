/*
 * Drives the popup's loading indicator and close button from page load events, and ends the popup
 * when the page navigates to a URL containing "Do=BackToClient". Every other link is loaded inside
 * the same WebView, so navigation never leaves the popup.
 */
package com.solnotec.mahjong;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewBridgeClient extends WebViewClient {
	public WebViewBridge context;
	
	@Override
	public void onPageFinished(WebView view, String url) {
	Log.v("WebViewClient", "onPageFinished url = " + url);
	context.hideProgress();
	this.context.btnClose.setVisibility(View.VISIBLE);
	super.onPageFinished(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.v("WebViewClient", "onPageStarted url = " + url);
		context.showProgress();
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		context.hideProgress();	
		super.onReceivedSslError(view, handler, error);
	}
	public void onJSAlert(){
		
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v("WebViewClient", "url:" + url);
		// finish is called directly, so the callback messages and static resets done by close() do
		// not run on this path.
		if(url.contains("Do=BackToClient")) 
		{
			Log.v("WebViewClient", "close page");
			context.finish();
			return false;
		}
		view.loadUrl(url);
		return true;
	}
	
	
}
