package com.elravia.quick.gui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The payment page of a prop (extra PropType: 1001 bubble toucher, 1002 mini toucher) in a WebView.
 * The page is the vendor's billing service, which is not rebuilt here; nothing this activity does
 * writes a key file.
 */
public class PayWebViewActivity extends Activity {

	/** The folder of the vendor's key service, where PaymentDialog also asks for the price. */
	static final String PAGE_FOLDER = "http://www.vendor.example/quick/key/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links stay in this WebView instead of opening the browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(pageUrl());
	}

	/**
	 * PropType defaults to 1001 when the extra is missing, so a bare start opens the bubble
	 * toucher's page. RestoreWebViewActivity overrides this method to load its own page.
	 */
	String pageUrl() {
		return PAGE_FOLDER + "pay.php?PropType=" + getIntent().getIntExtra("PropType", 1001);
	}
}
