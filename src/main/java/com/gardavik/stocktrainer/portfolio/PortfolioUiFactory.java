/*
 * Builds the portfolio UI for an activity, first creating the United States exchange configuration
 * when none is set. It inflates the version two portfolio layout without attaching it to the
 * parent, leaving the caller to add it, and wraps it in PortfolioUiV2 with that layout id.
 */
package com.gardavik.stocktrainer.portfolio;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;

public final class PortfolioUiFactory
{
    public final static boolean useV1Ui = false;

    public static PortfolioUi createPortfolioUi(@NonNull Activity activity,
                                                @NonNull LayoutInflater inflater, @NonNull ViewGroup parent)
    {
        if (StockTrainerApplication.getConfiguration() == null)
        {
            ExchangeConfigurationFactory configFactory = new ExchangeConfigurationFactory();
            configFactory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
        }

        int layout;
        View rootView;

        layout = R.layout.portfolio_version_two;
        rootView = inflater.inflate(R.layout.portfolio_version_two, parent, false);

        return new PortfolioUiV2(activity, rootView, layout);
    }
}
