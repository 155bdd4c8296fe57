package com.melnevik.isaosao;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start under Robolectric: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		MainActivity activity = App.start();
		System.out.println("loaded: " + shadowOf(App.webView(activity)).getLastLoadedUrl());
	}
}
