package com.elravia.quick.gui;

/**
 * The page of the offer to get a prop free, in a WebView. The page is the vendor's billing service,
 * which is not rebuilt here; nothing this activity does writes a key file.
 */
public class GetOneFreeActivity extends PayWebViewActivity {

	@Override
	String pageUrl() {
		// Appended to PayWebViewActivity's PAGE_FOLDER.
		return PAGE_FOLDER + "getonefree.php";
	}
}
