/*
 * Checks that starting MainActivity under Robolectric makes its Cordova web view load the bundled
 * start page from the app's assets.
 */
package com.melnevik.isaosao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void startLoadsTheStartPageOfConfigXml() throws Exception
	{
		assertEquals("file:///android_asset/www/index.html", shadowOf(App.webView(App.start())).getLastLoadedUrl());
	}
}
