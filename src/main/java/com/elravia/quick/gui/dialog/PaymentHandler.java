/*
 * Applies the price result from PaymentDialog.run on the handler's thread, which is the thread
 * that built the dialog, so the background thread never touches views. Code 1 shows the fetched
 * price and code 2 shows a fixed price chosen by language. Both end by showing the info text and
 * hiding the progress bar; any other code changes nothing.
 */
package com.elravia.quick.gui.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.elravia.quick.R;

final class PaymentHandler extends Handler
{
	final PaymentDialog dialog;

	PaymentHandler(PaymentDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 1:
			String price = (String)message.obj;
			// The fetched price is HTML-escaped before it goes inside the font markup, so markup
			// in the response shows as plain text.
			String priceText = price != null ? TextUtils.htmlEncode(price) : null;
			this.dialog.infoView.setText(Html.fromHtml(this.dialog.getContext().getString(R.string.special_price) + String.format(": <font color=\"#FF0000\"> %s</font>", priceText)));
			break;
		case 2:
			if ("zh".equals(this.dialog.language))
				this.dialog.infoView.setText(Html.fromHtml(this.dialog.getContext().getString(R.string.special_price) + String.format(": <font color=\"#FF0000\"> %s</font>", "￥12")));
			else
				this.dialog.infoView.setText(Html.fromHtml(this.dialog.getContext().getString(R.string.special_price) + String.format(": <font color=\"#FF0000\"> %s</font>", "$1.99")));
			break;
		// Returning here skips the visibility swap below.
		default:
			return;
		}
		this.dialog.infoView.setVisibility(0);
		this.dialog.progressBar.setVisibility(8);
	}
}
