/*
 * Draws WeatherDialog's state on the main thread, reading its fields directly. Message 1 clears
 * weatherLayout and rebuilds it top to bottom: the date tip, the PM2.5 value, the air-quality
 * band, one row per forecast day and the index tips, then swaps the loading row for the forecast.
 * Message 2 replaces the forecast with one line of error text chosen by arg1. Both cases hide the
 * loading row, so whichever message a fetch ends with, the spinner goes away.
 */
package com.elravia.quick.gui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.StringUtils;
import com.elravia.quick.R;
import com.elravia.quick.adapter.ItemInfo;
import com.elravia.quick.image2.QuickUtil;

final class WeatherHandler extends Handler {
    /**
     * The dialog whose fields are read and whose views are filled; its monitor is the lock shared
     * with parseWeather.
     */
    final WeatherDialog owner;

    WeatherHandler(WeatherDialog weatherDialog) {
        this.owner = weatherDialog;
    }

    /**
     * Runs on the looper of the thread that built the handler, which is the dialog constructor's
     * thread.
     */
    public final void handleMessage(Message message) {
        switch (message.what) {
            // Drawn under the dialog's lock, so a fetch thread cannot refill the forecast meanwhile.
            case 1: synchronized (owner) {
                // currentCity stays null until a reply parses, and a TextView shows null as empty
                // text.
                TextView weatherNameText = (TextView) owner.findViewById(R.id.weatherName);
                weatherNameText.setText(owner.currentCity);
                LayoutInflater inflater = (LayoutInflater) owner.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each draw starts from an empty layout, so the cached reply's draw and the
                // fetched one don't stack rows.
                owner.weatherLayout.removeAllViews();
                if (!StringUtils.isEmpty(owner.titleTip)) {
                    // Trimming writes back into the dialog, so the stored tip loses its
                    // surrounding spaces for later draws too.
                    owner.titleTip = owner.titleTip.trim();
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipTitle.setTextSize(20);
                    tipContent.setTextSize(20);
                    tipTitle.setTextColor(owner.getContext().getResources().getColor(R.color.dialog_title));
                    // The date tip is a title-only row at size 20 in the title color.
                    tipContent.setVisibility(View.GONE);
                    tipTitle.setText(owner.titleTip);
                    owner.weatherLayout.addView(tipLayout);
                }
                // The raw value row appears only when the reply gave a non-empty pm25.
                if (!StringUtils.isEmpty(owner.pm25)) {
                    View pm25Layout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView pm25Title = (TextView) pm25Layout.findViewById(R.id.title);
                    TextView pm25Content = (TextView) pm25Layout.findViewById(R.id.contentView);
                    pm25Title.setTextSize(20);
                    pm25Content.setTextSize(20);
                    // Weight 1 lets the title take the free width.
                    pm25Title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                    pm25Title.setTextColor(owner.getContext().getResources().getColor(R.color.dialog_title));
                    pm25Content.setTextColor(owner.getContext().getResources().getColor(R.color.dialog_title));
                    pm25Content.setText(owner.pm25);
                    // The value row puts the fixed label PM2.5 on the left, taking the free width,
                    // and the number beside it.
                    pm25Title.setText("PM2.5");
                    owner.weatherLayout.addView(pm25Layout);
                }
                // The band row is inflated every time but added only when pm25 parses as an
                // integer.
                View pm25StateLayout = inflater.inflate(R.layout.weathertiplayout, null);
                ImageView pm25StateImage = (ImageView) pm25StateLayout.findViewById(R.id.weatherImage);
                // Only the band row makes the layout's image view visible.
                pm25StateImage.setVisibility(View.VISIBLE);
                TextView pm25StateTitle = (TextView) pm25StateLayout.findViewById(R.id.title);
                pm25StateTitle.setText(R.string.air_quality);
                pm25StateTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                TextView pm25StateContent = (TextView) pm25StateLayout.findViewById(R.id.contentView);
                // A pm25 that is not a whole number, such as 35.5, throws in parseInt before
                // addView, so the band row is left out and nothing is reported.
                try {
                    if (!StringUtils.isEmpty(owner.pm25)) {
                        // Bands run 0-50, 51-100, 101-150, 151-200, 201-300 and 301 up; for
                        // example 120 falls in 101-150 and shows the orange icon with light
                        // pollution. A negative value matches no band, so the row is added with
                        // its layout defaults.
                        int pm25 = Integer.parseInt(owner.pm25);
                        if (pm25 >= 0 && pm25 <= 50) {
                            pm25StateImage.setImageResource(R.drawable.pm25green);
                            pm25StateContent.setText(R.string.excellent);
                        } else if (pm25 >= 51 && pm25 <= 100) {
                            pm25StateImage.setImageResource(R.drawable.pm25yellow);
                            pm25StateContent.setText(R.string.good);
                        } else if (pm25 >= 101 && pm25 <= 150) {
                            pm25StateImage.setImageResource(R.drawable.pm25orange);
                            pm25StateContent.setText(R.string.light_pollution);
                        } else if (pm25 >= 151 && pm25 <= 200) {
                            pm25StateImage.setImageResource(R.drawable.pm25red);
                            pm25StateContent.setText(R.string.moderate_pollution);
                        } else if (pm25 >= 201 && pm25 <= 300) {
                            pm25StateImage.setImageResource(R.drawable.pm25purple);
                            pm25StateContent.setText(R.string.severe_pollution);
                        } else if (pm25 >= 301) {
                            pm25StateImage.setImageResource(R.drawable.pm25balck);
                            pm25StateContent.setText(R.string.serious_pollution);
                        }
                        owner.weatherLayout.addView(pm25StateLayout);
                    }

                } catch (Exception e) {
                }

                // One row per parsed day, in the reply's order: the weather text, then temperature
                // and wind joined by a space on one line, then the date label.
                for (int i = 0; i < owner.weatherItems.size(); i++) {
                    ItemInfo itemInfo = (ItemInfo) owner.weatherItems.get(i);
                    View weatherItemView = inflater.inflate(R.layout.weatheritemlayout, null);
                    ImageView weatherImage = (ImageView) weatherItemView.findViewById(R.id.weatherImage);
                    // The icon choice is left to QuickUtil, which gets the whole item.
                    QuickUtil.setWeatherIcon(weatherImage, itemInfo);
                    TextView weatherText = (TextView) weatherItemView.findViewById(R.id.weatherText);
                    TextView weatherDate = (TextView) weatherItemView.findViewById(R.id.weatherDate);
                    TextView weatherWind = (TextView) weatherItemView.findViewById(R.id.weatherWind);
                    weatherText.setText(itemInfo.uri);
                    weatherWind.setText((new StringBuilder()).append(itemInfo.type).append(" ").append(itemInfo.category).toString());
                    weatherDate.setText(itemInfo.title);
                    owner.weatherLayout.addView(weatherItemView);
                }

                // Each index tip needs both a title and a description; the title gets a trailing
                // colon, so a title T with description D shows as T: beside D.
                if (!StringUtils.isEmpty(owner.index0Desc) && !StringUtils.isEmpty(owner.index0Title)) {
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipContent.setText(owner.index0Desc);
                    tipTitle.setText((new StringBuilder()).append(owner.index0Title).append(":").toString());
                    owner.weatherLayout.addView(tipLayout);
                }
                if (!StringUtils.isEmpty(owner.index2Desc) && !StringUtils.isEmpty(owner.index2Title)) {
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipContent.setText(owner.index2Desc);
                    tipTitle.setText((new StringBuilder()).append(owner.index2Title).append(":").toString());
                    owner.weatherLayout.addView(tipLayout);
                }
                if (!StringUtils.isEmpty(owner.index3Desc) && !StringUtils.isEmpty(owner.index3Title)) {
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipContent.setText(owner.index3Desc);
                    tipTitle.setText((new StringBuilder()).append(owner.index3Title).append(":").toString());
                    owner.weatherLayout.addView(tipLayout);
                }
                if (!StringUtils.isEmpty(owner.index4Desc) && !StringUtils.isEmpty(owner.index4Title)) {
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipContent.setText(owner.index4Desc);
                    tipTitle.setText((new StringBuilder()).append(owner.index4Title).append(":").toString());
                    owner.weatherLayout.addView(tipLayout);
                }
                if (!StringUtils.isEmpty(owner.index5Desc) && !StringUtils.isEmpty(owner.index5Title)) {
                    View tipLayout = inflater.inflate(R.layout.weathertiplayout, null);
                    TextView tipTitle = (TextView) tipLayout.findViewById(R.id.title);
                    TextView tipContent = (TextView) tipLayout.findViewById(R.id.contentView);
                    tipContent.setText(owner.index5Desc);
                    tipTitle.setText((new StringBuilder()).append(owner.index5Title).append(":").toString());
                    owner.weatherLayout.addView(tipLayout);
                }

                // Swapping visibility last keeps the loading row up while the rows are built.
                owner.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
                owner.weatherLayout.setVisibility(View.VISIBLE);
                break;
            }
            // Message 2 is not synchronized: it only clears and refills the layout and reads no
            // parsed fields.
            case 2:
                // arg1 1 comes from no network, a timeout or a refused connection; any other value
                // shows the invalid-city text.
                int errorNo = message.arg1;
                owner.findViewById(R.id.loadingLinearLayout).setVisibility(View.GONE);
                owner.weatherLayout.setVisibility(View.VISIBLE);
                // Clearing first drops any forecast drawn from the cached reply, so only the error
                // line remains.
                owner.weatherLayout.removeAllViews();
                TextView errorText = new TextView(owner.getContext());
                if (errorNo == 1) {
                    errorText.setText(R.string.unable_to_connect_to_the_network);
                } else {
                    errorText.setText(R.string.city_is_invalid);
                }
                // The error uses the content color, unlike the tip titles, which use the title
                // color.
                errorText.setTextColor(owner.getContext().getResources().getColor(R.color.dialog_content));
                owner.weatherLayout.addView(errorText);
                break;
            // Other message codes are ignored.
            default:
                break;
        }
    }
}
