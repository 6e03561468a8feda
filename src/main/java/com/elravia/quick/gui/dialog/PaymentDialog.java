/*
 * Shows a purchase dialog for one of two product types, chosen by the propType code 1001 or 1002,
 * with a title, a price line and two payment buttons. Setup uses the device language to pick which
 * button and footer text appear. It builds the external payment link by decoding a stored
 * character array. It then starts a background thread that fetches the price or, with no network,
 * has PaymentHandler show a fixed fallback price at once. The thread and the handler talk only
 * through message code 1 (carrying the price string) and code 2 (use the fallback). The handler
 * then replaces the progress bar with the price text.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.elravia.base.ui.CircularProgressBar;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.EncodedStrings;
import com.elravia.quick.R;
import com.elravia.quick.crypto.StringCipher;
import com.elravia.quick.gui.PayWebViewActivity;
import com.elravia.quick.image2.QuickUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PaymentDialog extends Dialog implements View.OnClickListener, Runnable
{
	private TextView titleView;
	TextView infoView;
	/**
	 * infoView and progressBar are package-private so PaymentHandler can swap the spinner for the
	 * price.
	 */
	CircularProgressBar progressBar;
	private int propType;
	private String priceUrl = "http://www.vendor.example/quick/key/paymentspecial.php";
	private String paymentLink = "";
	/**
	 * Set in onStop; run reads it once, before connecting.
	 */
	private boolean stopped = false;
	/**
	 * Language code of the current locale. Setup and run both branch on "zh", and PaymentHandler
	 * picks its fallback price from it.
	 */
	String language = "";
	private Handler handler;

	public PaymentDialog(Context context, int propType)
	{
		super(context, R.style.DimDialog);
		// The handler must exist before setupContent, which may send to it straight away or start
		// the thread that does.
		this.handler = new PaymentHandler(this);
		this.propType = propType;
		setupContent();
	}

	private void setupContent()
	{
		setContentView(R.layout.paymentlayout);
		this.progressBar = ((CircularProgressBar)findViewById(R.id.loadingProgressBar));
		getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
		((TextView)findViewById(R.id.freeText)).setMovementMethod(LinkMovementMethod.getInstance());
		setCanceledOnTouchOutside(true);
		this.language = getContext().getResources().getConfiguration().locale.getLanguage();
		// For "zh" the in-app pay button is hidden and the link button shown, with a decoded
		// footer text; other languages get the reverse and a fixed footer. Visibility 8 and 0 here
		// are View.GONE and View.VISIBLE.
		if ("zh".equals(this.language))
		{
			((ImageView)findViewById(R.id.payButton)).setVisibility(8);
			((ImageView)findViewById(R.id.taobaoButton)).setVisibility(0);
			StringCipher cipher = new StringCipher();
			StringBuffer buffer = new StringBuffer();
			// Each stored entry decodes to one character, appended in order.
			for (int i = 0; i < EncodedStrings.freeText.length; i++)
			{
				char c = (char)cipher.decode(EncodedStrings.freeText[i]);
				buffer.append(c);
			}
			((TextView)findViewById(R.id.freeText)).setText(Html.fromHtml(buffer.toString()));
		}
		else
		{
			((ImageView)findViewById(R.id.payButton)).setVisibility(0);
			((ImageView)findViewById(R.id.taobaoButton)).setVisibility(8);
			((TextView)findViewById(R.id.freeText)).setText(Html.fromHtml("http://www.product.example"));
		}
		findViewById(R.id.payButton).setOnClickListener(this);
		findViewById(R.id.taobaoButton).setOnClickListener(this);
		StringBuffer buffer = new StringBuffer();
		StringCipher cipher = new StringCipher();
		// For any propType other than 1001 or 1002 the buffer stays empty, so paymentLink remains
		// "".
		if (this.propType == 1001)
		{
			for (int i = 0; i < EncodedStrings.bubblePaymentLink.length; i++)
			{
				char c = (char)cipher.decode(EncodedStrings.bubblePaymentLink[i]);
				buffer.append(c);
			}
		}
		else if (this.propType == 1002)
			for (int i = 0; i < EncodedStrings.miniPaymentLink.length; i++)
			{
				char c = (char)cipher.decode(EncodedStrings.miniPaymentLink[i]);
				buffer.append(c);
			}
		this.paymentLink = buffer.toString();
		this.infoView = ((TextView)findViewById(R.id.paymentinfo));
		this.titleView = ((TextView)findViewById(R.id.paymentTitle));
		int titleRes;
		switch (this.propType)
		{
		case 1001:
			titleRes = R.string.the_bubble_toucher;
			break;
		case 1002:
			titleRes = R.string.the_mini_toucher;
			break;
		// Unknown types reuse the 1001 title.
		default:
			titleRes = R.string.the_bubble_toucher;
			break;
		}
		this.titleView.setText(titleRes);
		// Offline, code 2 shows the fallback price without making any request.
		if (QuickUtil.isNetworkAvailable(getContext()))
		{
			new Thread(this).start();
		}
		else
		{
			MessageSender.sendEmptyMessage(this.handler, 2);
		}
	}

	@Override
	public final void onClick(View view)
	{
		if (view.getId() == R.id.payButton)
		{
			// In-app payment hands the product code to PayWebViewActivity in the "PropType" extra.
			Intent intent = new Intent(getContext(), PayWebViewActivity.class);
			intent.putExtra("PropType", this.propType);
			this.getContext().startActivity(intent);
			dismiss();
		}
		else if (view.getId() == R.id.taobaoButton)
		{
			// If no activity can open the link, a toast is shown; the dialog closes either way.
			try
			{
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.paymentLink));
				intent.addFlags(268435456);
				intent.addFlags(67108864);
				this.getContext().startActivity(intent);
			}
			catch (Exception e)
			{
				CustomizeToast.makeText(getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT, R.drawable.dialog_alert_icon).show();
			}
			dismiss();
		}
	}

	@Override
	protected final void onStop()
	{
		super.onStop();
		this.stopped = true;
	}

	// Loads the current special price and posts it to the handler.
	@Override
	public final void run()
	{
		InputStream inputStream = null;
		try
		{
			// The only check for a stopped dialog; once past it, the request runs to completion.
			if (this.stopped)
				return;
			URL url = null;
			// Chinese-language devices add lang=zh to the query.
			if ("zh".equals(this.language))
				url = new URL(this.priceUrl + "?lang=zh");
			else
				url = new URL(this.priceUrl);
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			// Connecting and reading each time out after 10 seconds, which lands in the catch and
			// the fallback price.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.connect();
			inputStream = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			// The first response line is a status. For "1", the second line holds the price text
			// and is sent as message 1. Any other status, or any error, sends code 2.
			String status = reader.readLine();
			if ("1".equals(status))
			{
				String price = reader.readLine();
				MessageSender.sendMessage(this.handler, 1, price);
			}
			else
			{
				MessageSender.sendEmptyMessage(this.handler, 2);
			}
		}
		catch (Throwable ignore)
		{
			MessageSender.sendEmptyMessage(this.handler, 2);
		}
		finally
		{
			// The stream is closed whatever the outcome; errors from close are ignored.
			try
			{
				if (inputStream != null)
					inputStream.close();
			}
			catch (Exception ignored)
			{
			}
		}
	}
}
