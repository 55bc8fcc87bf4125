/*
 * Shows a help dialog whose body is a WebView loading the bundled FAQ page, with buttons that
 * forward to the caller's IHelpAndFeedbackDialogAction: the positive button sends logs and the
 * negative one clears them. showHelpAndFeedbackDialog builds the dialog, then sets up the WebView,
 * then shows it, and any exception from show is caught and written to both logs.
 */
package com.gardavik.stocktrainer.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardavik.alog.ALog;
import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;

public class HelpAndFeedbackDialog {

  public static final String TAG = "HelpAndFeedbackDialog";

  public Activity activity;
  public IHelpAndFeedbackDialogAction callback;

  public HelpAndFeedbackDialog(Activity activity, IHelpAndFeedbackDialogAction callback) {
    this.activity = activity;
    this.callback = callback;
  }

  /**
   * The night theme picks the rhgain/rhaccent colours, otherwise the primary-dark pair. callback
   * is read only when a button is pressed, so it must be set by then.
   */
  private MaterialDialog createDialog() {
    int colorRid;
    int errorRid;
    if (StockTrainerApplication.isNightTheme()) {
      colorRid = R.color.rhgain;
      errorRid = R.color.rhaccent;
    } else {
      colorRid = R.color.color_primary_dark;
      errorRid = R.color.color_primary_dark_old;
    }

    MaterialDialog dialog = new MaterialDialog.Builder(activity)
            .title(R.string.help_and_feedback_title)
            .customView(R.layout.help_and_feedback, true)
            .positiveText(R.string.send_logs)
            .negativeText(R.string.clear_logs)
            .positiveColor(activity.getResources().getColor(colorRid))
            .negativeColor(activity.getResources().getColor(errorRid))
            .onPositive((dialog1, which) -> callback.sendLogsClicked())
            .onNegative((dialog1, which) -> callback.clearLogsClicked())
            .build();
    return dialog;
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void setupDialog(MaterialDialog dialog) {
    // The cast assumes the help_and_feedback layout's root is a WebView; any other view type
    // throws ClassCastException here, outside the try in showHelpAndFeedbackDialog.
    WebView view = (WebView) dialog.getCustomView();
    WebSettings settings = view.getSettings();
    settings.setJavaScriptEnabled(true);
    view.loadUrl("file:///android_asset/faqs.html");
  }

  public void showHelpAndFeedbackDialog() {

    MaterialDialog dlg = createDialog();
    setupDialog(dlg);
    try {
      dlg.show();
    } catch (Exception ex) {
      ALog.w(TAG, "Help and Feedback dialog crashed" + ex);
      Log.w(TAG, "Help and Feedback dialog crashed" + ex);
    }
  }

  public interface IHelpAndFeedbackDialogAction {
    void sendLogsClicked();

    void clearLogsClicked();
  }
}
