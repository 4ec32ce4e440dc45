/*
 * Content view for a rate-us dialog, showing a title built from the app name and two buttons.
 * Either button first dismisses through the DialogWrapper. The dislike button then opens
 * FeedbackActivity, and the five-star button opens the app's store page.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.cma.clauncher.theme.collections.dialog.DialogWrapper;
import com.zenlanor.cma.clauncher.theme.collections.ui.activity.FeedbackActivity;
import com.theme.collections.emoji.cute.R;

@SuppressLint("ViewConstructor")
public class RateUsView extends LinearLayout implements View.OnClickListener {
    private DialogWrapper callback;

    public RateUsView(Context context, DialogWrapper callback) {
        super(context);
        this.callback = callback;
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.dialog_rate_us, this, true);
        ((TextView)findViewById(R.id.title)).setText(
                String.format(context.getString(R.string.rate_us_title), context.getString(R.string.app_name)));
        findViewById(R.id.dislike).setOnClickListener(this);
        findViewById(R.id.fiveStar).setOnClickListener(this);
    }

    private void openStore() {
        // The store link is built from the running package name.
        String url = "https://play.google.com/store/apps/details?id=" + getContext().getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The first attempt targets the store app's browser activity explicitly; NEW_TASK is
            // set because the view's context need not be an activity.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // fall back to any app that can open the store link
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the two registered here match neither case and do
        // nothing.
        switch (v.getId()) {
            case R.id.dislike:
                callback.dismiss();
                FeedbackActivity.start(getContext());
                break;
            case R.id.fiveStar:
                callback.dismiss();
                openStore();
                break;
        }
    }
}
