package com.mivorio.dev526925.app505437;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

public class Market65486 {
    public void runIntent(Context context) {
        Resources res = context.getApplicationContext().getResources();
        String sublinkUrl = res.getString(R.string.Market65486_sublink);

        if (MarketLauncher.isAmazon()) {
            String amznId = MarketLauncher.getAmazonId(sublinkUrl);
            // An empty id means nothing is opened, and the user sees a short toast.
            if (amznId.length() > 0) {
                MarketLauncher.openMarketLink(context, "amzn://apps/" + amznId, "http://www.amazon.com/gp/mas/dl/" + amznId);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (!MarketLauncher.hasMarketApp()) {
            String marketLink;
            if (sublinkUrl.startsWith("details?") || sublinkUrl.startsWith("developer?")) {
                marketLink = "http://play.google.com/store/apps/" + sublinkUrl;
            } else {
                marketLink = "http://play.google.com/store/" + sublinkUrl;
            }

            MarketLauncher.openMarketLink(context, "market://" + sublinkUrl, marketLink);
        } else {
            String mktUrl = MarketLauncher.getMarketId(context, sublinkUrl);
            // A null or empty result opens nothing and shows no message.
            if (mktUrl != null && !mktUrl.equals("")) MarketLauncher.openMarketLink(context, mktUrl, mktUrl);
        }
    }
}
