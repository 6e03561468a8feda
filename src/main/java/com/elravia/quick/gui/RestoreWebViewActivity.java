package com.elravia.quick.gui;

/**
 * The page that restores a bought prop, in a WebView. The page is the vendor's billing service,
 * which is not rebuilt here; nothing this activity does writes a key file.
 */
public class RestoreWebViewActivity extends PayWebViewActivity {

	@Override
	String pageUrl() {
		// The restore page takes no PropType, so the intent's extra is ignored here.
		return PAGE_FOLDER + "restore.php";
	}
}
