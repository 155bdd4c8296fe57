/*
 * Handles a decoded Wi-Fi network code: it shows the network name with its encryption type and
 * offers one button that adds the network to the device. The result given to the constructor must
 * be a WifiParsedResult, because getDisplayContents and handleButtonPress cast it without
 * checking.
 */
package com.google.zxing.client.android.result;

import android.content.Context;
import android.net.wifi.WifiManager;

import barcodescanner.xservices.nl.barcodescanner.R;

import com.google.zxing.client.android.CaptureActivityEx;
import com.google.zxing.client.android.wifi.WifiConfigManager;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

public final class WifiResultHandlerEx extends ResultHandler
{
	public WifiResultHandlerEx(CaptureActivityEx activity, ParsedResult result)
	{
		super(activity, result);
	}

	@Override
	public int getButtonCount()
	{
		return 1;
	}

	@Override
	public int getButtonText(int index)
	{
		// There is only one button, so the index is ignored.
		return R.string.button_wifi;
	}

	@Override
	public void handleButtonPress(int index)
	{
		// The WifiManager comes from the application context rather than the activity.
		WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		new WifiConfigManager(wifiManager).execute((WifiParsedResult) getResult());
	}

	@Override
	public CharSequence getDisplayContents()
	{
		WifiParsedResult wifiResult = (WifiParsedResult) getResult();
		// For example, SSID HomeNet with WPA is shown as "HomeNet (WPA)".
		return wifiResult.getSsid() + " (" + wifiResult.getNetworkEncryption() + ')';
	}

	@Override
	public int getDisplayTitle()
	{
		return R.string.result_wifi;
	}
}
