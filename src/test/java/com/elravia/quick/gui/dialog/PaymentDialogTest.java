package com.elravia.quick.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.quick.gui.PayWebViewActivity;
import com.elravia.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Shows the dialog and waits for the price request's answer to reach the price line. */
	private PaymentDialog showAndWaitForPrice(int propType) throws InterruptedException {
		PaymentDialog dialog = new PaymentDialog(activity, propType);
		dialog.show();
		View info = dialog.findViewById(R.id.paymentinfo);
		// The price answer arrives off the main thread and is posted to it. This allows up to 300
		// × 100 ms, or 30 s.
		for (int i = 0; i < 300 && info.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Once the price shows, the loading spinner must be gone, not just hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.loadingProgressBar).getVisibility());
		return dialog;
	}

	private static String price(PaymentDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.paymentinfo)).getText().toString();
	}

	@Test
	public void showsTheServersPriceAndThePayButtonOpensThePayPage() throws Exception {
		// The server is stopped in finally even if the wait fails. Nothing after the price needs
		// it.
		StandInServer server = StandInServer.start();
		PaymentDialog dialog;
		try {
			dialog = showAndWaitForPrice(1002);
		} finally {
			server.stop();
		}
		// The server's price replaces the dialog's own.
		assertEquals("Special price: $0.99", price(dialog));
		assertEquals(activity.getString(R.string.the_mini_toucher),
				((TextView) dialog.findViewById(R.id.paymentTitle)).getText().toString());

		dialog.findViewById(R.id.payButton).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayWebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1002, page.getIntExtra("PropType", 0));
		// Pressing pay also closes the dialog.
		assertFalse(dialog.isShowing());

		Activity pay = Robolectric.buildActivity(PayWebViewActivity.class, page).setup().get();
		// The pay page's content view is the WebView itself.
		WebView webView = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("pay.php?PropType=1002"));
	}

	@Test
	public void withNoServerAnsweringItShowsItsOwnPrice() throws Exception {
		// With no answer the dialog falls back to its own price for 1001.
		assertEquals("Special price: $1.99", price(showAndWaitForPrice(1001)));
	}
}
