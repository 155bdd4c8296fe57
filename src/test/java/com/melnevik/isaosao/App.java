package com.melnevik.isaosao;

import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.robolectric.Robolectric;

/** Starts the app as Android would, under Robolectric: the tests and the start (Start) go through here. */
final class App
{
	static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** MainActivity's Cordova web view (CordovaActivity's protected field appView). */
	static CordovaWebView appView(MainActivity activity) throws Exception
	{
		java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
		field.setAccessible(true);
		return (CordovaWebView) field.get(activity);
	}

	static WebView webView(MainActivity activity) throws Exception
	{
		return (WebView) appView(activity).getView();
	}
}
