package com.vallador.podsisun.com;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallador.podsisun.R;

/**
 * Ad service stand-in: no ad SDK is built into the app. initBanner puts a plain banner into the
 * activity's adContainer.
 */
public class PromotionHelper {
    private Activity mActivity;

    public PromotionHelper(Activity activity) {
        mActivity = activity;
    }

    public void initBanner() {
        ViewGroup container = mActivity.findViewById(R.id.adContainer);
        TextView banner = new TextView(mActivity);
        banner.setText(R.string.lb_ad_banner);
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.VISIBLE);
    }
}
