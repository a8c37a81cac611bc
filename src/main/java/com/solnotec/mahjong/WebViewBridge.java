/*
 * Shows a web page in a transparent popup activity over a Cocos2dx game and relays messages from
 * the page back to the game. The game calls setContext once, then open, which stores the popup
 * type and callbackId in static fields before starting this activity; onCreate reads those fields
 * to size the popup. Page JavaScript reaches the inner bridge object, whose methods forward
 * strings through Helper.executeScriptHandler with the stored callbackId. close sends the final
 * messages, clears the id and finishes the activity. The static picArray and urlArray lists,
 * filled by setArray, supply the thumbnails and links that WebViewGun shows and openID loads.
 */
package com.solnotec.mahjong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.redjoker.kingrummy.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class WebViewBridge extends Activity 
{
	public ImageButton 		btnClose;
	private ProgressBar		mProgressBar;	
	
	/**
	 * Set in onCreate and cleared in close, so it is non-null only while the popup is showing.
	 */
	public static WebViewBridge instance;
	
	/**
	 * Static so that reload and openID can reach the page without an instance; it is null before
	 * onCreate and after close, so those two must only be called while the popup is open.
	 */
	public static WebView  	webView;
	public static Cocos2dxActivity 	context;
	
	/**
	 * Zero means no game callback is registered, and every forwarding method checks for a value
	 * above zero before sending anything.
	 */
	public static int		callbackId = 0;
	public static String	callbackString = "";
	public final static String callbackString_TYPE_MIYIFO = "1";
	public final static String callbackString_TYPE_data2 = "2";
	public final static String callbackString_TYPE_data3 = "3";
	
	private static final int type_no = 0; 
	private static final int type_play 		= 1;
	private static final int type_activity 	= 2;
	
	/**
	 * Written by open before the activity starts because onCreate reads it to choose the popup
	 * size.
	 */
	private static int type = type_no;
	
	public static JSONArray picArray = new JSONArray();
	public static JSONArray urlArray = new JSONArray();
	public static void setContext(Cocos2dxActivity context)
	{
		WebViewBridge.context = context;
	}
	/**
	 * Returns "" when the index is missing, for example index 3 of a two-entry array, since the
	 * JSONException is only printed.
	 */
	public static String getPicArray(int index)
	{
		String string = "";
		try {
			string = picArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}
	public static String getUrlArray(int index)
	{
		String string = "";
		try {
			string = urlArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	public static void reload()
	{
		webView.reload();
	}
	/**
	 * The type and id are stored statically first because onCreate runs later and reads them; the
	 * URL travels in the intent extras under "url". The caller must have called setContext, or
	 * context is null here.
	 */
	public static boolean  open(final String url,final int id,int type)
	{
		WebViewBridge.type = type;
		WebViewBridge.callbackId 	= id;
		Intent intent = new Intent();
		intent.setClass(WebViewBridge.context, WebViewBridge.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		intent.putExtras(b);
		context.startActivityForResult(intent, 0);
		
		Log.d("WEBVIEW:", url);
		return true;
	}
	/**
	 * Sends whatever callbackString holds and then "close" to the game, and resets both fields so
	 * later page calls are ignored. The activity part runs only when an instance exists, so
	 * calling this twice is harmless.
	 */
	public static void close()
	{
		if(WebViewBridge.callbackId > 0){
			
			Helper.executeScriptHandler(WebViewBridge.callbackId, callbackString, true);
			//关闭
			Helper.executeScriptHandler(WebViewBridge.callbackId, "close", true);
			callbackString = "";
			WebViewBridge.callbackId = 0;
		}
		
		if(WebViewBridge.instance != null )
		{
			WebViewBridge.instance.finish();
			instance = null;
			webView = null;
		}	
		
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The transparent theme is applied before setContentView so that the layout is inflated
		// with it.
		super.setTheme(org.cocos2dx.lib.R.style.Transparent);
		setContentView(R.layout.webview);
		instance = this;
		
		btnClose = findViewById(R.id.btn_webview_close);
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				close();
			}
		});
		mProgressBar = findViewById(R.id.progressBar1);
		
		webView  = findViewById(R.id.webView);	
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		// Page JavaScript reaches the inner class's annotated methods as Bridge.<method>(...).
		webView.addJavascriptInterface(new ClassBeBindedToJS(), "Bridge");
		
	    webView.setWebChromeClient(new WebChromeClient());
	    WebViewBridgeClient webViewClient = new WebViewBridgeClient();
	    webViewClient.context = this;
	    webView.setWebViewClient(webViewClient);
		
    	String url = getIntent().getExtras().getString("url");
    	webView.loadUrl(url);
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		// For the play type the size is fixed at 500x740, scaled in setPopupWindowSize_play. For
		// the activity type a display narrower than or equal to 640 px gets the larger 520x740
		// base. Any other type keeps the layout's own size and empties urlArray, which WebViewGun
		// reads for its item count.
		if(type == type_play)
		{
			setPopupWindowSize_play(500,740);
			
		}
		else if(type == type_activity)
		{

			float width = WebViewBridge.context.getWindowManager().getDefaultDisplay().getWidth(); 

			if (width > 640.0f)
			{
				setPopupWindowSize_play(470,680);
			}
			else
			{
				setPopupWindowSize_play(520,740);
			}
		}
		else
        {
			urlArray = new JSONArray();
			btnClose.setBackgroundResource(R.drawable.list_close);
        }
	}
	
	/**
	 * Each annotated method forwards either the page's message or a fixed string to the game, and
	 * only while a callbackId is registered.
	 */
	class ClassBeBindedToJS {
	    @JavascriptInterface
	    public void call_bridge(String message) {
	    	Log.e("call_bridge", "call_bridge  "+ message);
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, message, true);
			}
	    }
	    
	    @JavascriptInterface
	    public void share(String message) {
	    	Log.e("share", "share  "+ message);
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, message, true);
			}
	    }
	    
	    @JavascriptInterface
	    public void call_share(String message) {
	    	Log.e("call_share", "call_share  "+ message);
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, message, true);
			}
	    }
	    
	    @JavascriptInterface
	    public void update_coins() {
	    	Log.e("update_coins", "update_coins  ");
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, "call_lua_update_coins", true);
			}
	    }
	    
	    @JavascriptInterface
	    public void goto_buy(String t) {
	    	Log.e("goto_buy", "goto_buy");
	    	
	    	if(WebViewBridge.callbackId > 0){
	    		// The page's argument follows a '?', so goto_buy("gold") sends
	    		// "call_lua_goto_buy?gold".
	    		Helper.executeScriptHandler(WebViewBridge.callbackId, "call_lua_goto_buy?" + t, true);
			}
	    }
	    
	    @JavascriptInterface
	    public void goto_quickstart() {
	    	Log.e("goto_quickstart", "goto_quickstart  ");
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, "call_lua_goto_quickstart", true);
			}
	    }
	    
	    @JavascriptInterface
	    public void showInvite() {
	    	Log.e("update_coins", "update_coins  ");
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, "call_lua_show_invite", true);
			}
	    }
	    
	    
	    @JavascriptInterface
	    public void empty_hammer() {
	    	Log.e("empty_hammer", "empty_hammer  ");
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, "call_lua_empty_hammer", true);
			}
	    }
	    
	    @JavascriptInterface
	    public void call_lua(String message) {
	    	Log.e("call_lua", "call_lua  "+ message);
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, message, true);
			}
	    }
	    
	    @JavascriptInterface
	    public void call_web_share(String message) {
	    	Log.e("call_web_share", "call_web_share  "+ message);
	    	
	    	if(WebViewBridge.callbackId > 0){
				 
				Helper.executeScriptHandler(WebViewBridge.callbackId, message, true);
			}
	    }
	}
	/**
	 * Scales the 640-wide design sizes by display width. At 1080 px the ratio is 1.6875, so
	 * 500x740 becomes 843x1248 and the initial zoom becomes 168. The close button becomes 94 px
	 * square with margins of -33 px, which pulls it out past the popup corner. The margins are
	 * zeroed again only for type_no.
	 */
	private void setPopupWindowSize_play(int w,int h)
	{
		float winWidth = WebViewBridge.context.getWindowManager().getDefaultDisplay().getWidth() ;
		float ratio = (winWidth/640.0f);
		RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();  
		//-----全屏适配------
		h = (int)(h*ratio);
		w = (int)(w*ratio);
		lp.height = h;
		lp.width = w;
		webView.setLayoutParams(lp);	
		webView.getSettings().setSupportZoom(true);  
		webView.setInitialScale((int)(100 *ratio));   
		webView.setBackgroundColor(Color.TRANSPARENT);  
		btnClose.setBackgroundResource(R.drawable.list_close);
		RelativeLayout.LayoutParams  lp_close = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();  
		lp_close.height = lp_close.width = (int)(56*ratio);
		lp_close.topMargin = lp_close.rightMargin = - (int)(20*ratio);
		if(type == type_no) 
		{
			lp_close.topMargin = lp_close.rightMargin = 0;
		}
		btnClose.setLayoutParams(lp_close);	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    // Back calls close before the default handling, so the game still gets its callback
	    // messages.
	    switch ( keyCode  ) 
	    {
	    	case KeyEvent.KEYCODE_BACK:
	    			close();
	    		break;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void hideProgress() {
		mProgressBar.setVisibility(View.INVISIBLE);
	}
	
	public void dismissProgress() {
		
	}
	
	public void doClose() {
		this.finish();
	}
	/**
	 * Loads the URL at that index into the open page; a bad index only prints the exception, so
	 * nothing is loaded.
	 */
	public static void openID(int index)
	{
		try {
			String url = urlArray.getString(index);
			webView.loadUrl(url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The two strings are parsed in order. If picArray fails to parse, neither field changes; if
	 * only urlArray fails, picArray has already been replaced.
	 */
	public static void setArray(String picArray,String urlArray)
	{
		try {
			WebViewBridge.picArray = new JSONArray(picArray);
			WebViewBridge.urlArray = new JSONArray(urlArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
