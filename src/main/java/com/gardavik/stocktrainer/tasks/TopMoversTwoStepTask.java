/*
 * Fetches the top gaining or losing stocks for one exchange in two network steps while a progress
 * dialog is shown. The constructor builds the dialog on the calling thread and onPreExecute shows
 * it. doInBackground then downloads the movers page, trims it to the block starting at the yfitp
 * div, and posts that markup to a backend whose JSON answer TopMoversParser turns into a
 * TopMovingStockList. onPostExecute or onCancelled dismisses the dialog and passes the list, or
 * null on any failure, to the receiver.
 */
package com.gardavik.stocktrainer.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.gardavik.stocktrainer.R;
import com.gardavik.stocktrainer.StockTrainerApplication;
import com.gardavik.stocktrainer.data.TopMovingStock;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.interfaces.ITopMoversReceiver;
import com.gardavik.stocktrainer.parser.TopMoversParser;
import com.gardavik.stocktrainer.ui.StockTrainerProgressBar;
import com.gardavik.stocktrainer.uiutils.MaterialDialogUtils;
import com.gardavik.stocktrainer.utils.ApplicationFlavor;
import com.gardavik.stocktrainer.utils.Constants;
import com.gardavik.stocktrainer.utils.ExchangeConfiguration;
import com.gardavik.stocktrainer.utils.ExchangeConfigurationFactory;
import com.gardavik.stocktrainer.utils.OkHttpFactory;
import com.gardavik.stocktrainer.utils.PreferenceStore;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TopMoversTwoStepTask extends AsyncTask<Void,Void,TopMovingStockList> {

    public Constants.MOVER_TYPE moverType = null;
    public ITopMoversReceiver topMoversReceiver = null;
    public Context context = null;
    /**
     * Set by the constructor exactly when a context is given, because both flavor branches assign
     * it; onPreExecute and the completion callbacks only touch it under the same context check.
     */
    public Dialog progress = null;
    public String exchange = null;
    public TopMovingStock movingStock = null;
    public String currentTag = null;
    public boolean topMoversLocalParseSuccess = false;
    public ArrayList<TopMovingStock> topMovingStocks = new ArrayList<TopMovingStock>();

    public TopMoversTwoStepTask(String exchange, Constants.MOVER_TYPE moverType, ITopMoversReceiver topMoversReceiver, Context context) {
        this.topMoversReceiver = topMoversReceiver;
        this.context = context;
        this.moverType = moverType;
        this.exchange = exchange;
        // Without a context no dialog is built, so the task runs silently and only the receiver
        // callback reports the outcome.
        if (context != null) {
            PreferenceStore preferenceStore = new PreferenceStore(context);
            // The retro flavor gets a spinner-style StockTrainerProgressBar with the retro
            // launcher icon; every other flavor gets a dialog from MaterialDialogUtils.
            if (preferenceStore.getApplicationFlavor() == ApplicationFlavor.FlavorType.RETRO) {

                progress = new StockTrainerProgressBar(context);
                ((StockTrainerProgressBar) progress).setIndeterminate(true);
                progress.setTitle(context.getString(R.string.please_wait));
                ((StockTrainerProgressBar) progress).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_launcher_retro));
                ((StockTrainerProgressBar) progress).setMessage(context.getString(R.string.fetching_top_movers));
                ((StockTrainerProgressBar) progress).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                // When the material dialog is dismissed, its listener routes through
                // dismissProgress so a dismiss failure is only printed.
                progress = MaterialDialogUtils.showProgress(context, true, context.getResources().getString(R.string.please_wait), context.getResources().getString(R.string.fetching_top_movers), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //dismiss the progress dialog
                        dismissProgress();
                    }
                });
            }
        }
    }

    /**
     * Synchronized and null-checked so it can be reached from the dialog's own dismiss listener;
     * any exception from dismiss is printed and swallowed rather than passed up.
     */
    private synchronized void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean parseHtmlLocally(String part) {
        return false; //local parsing is disabled, the movers are always parsed by the web service
    }

    /**
     * Treats htmlTag as a regular expression and returns the start offset of its occurence-th
     * match, counting from 1. For matches of "</tr>" at offsets 10 and 40, occurence 2 returns 40.
     * When there are fewer matches, or occurence is zero or negative, matchIndex stays -1 and
     * IndexOutOfBoundsException is thrown.
     */
    private int findNthIndexOf(String html, String htmlTag, int occurence) throws IndexOutOfBoundsException {
        Pattern p = Pattern.compile(htmlTag, Pattern.MULTILINE);
        Matcher m = p.matcher(html);
        int matchCount = 0, matchIndex = -1;

        while (m.find()) {
            matchCount++;
            if (occurence - matchCount == 0) {
                matchIndex = m.start();
                break;
            }
        }
        if (matchIndex < 0) {
            throw new IndexOutOfBoundsException();
        }
        return matchIndex;
    }

    /**
     * True only when the stock is non-null and its ticker, company name, percent change, price
     * change and last price are all non-null and non-empty.
     */
    private boolean isValid(TopMovingStock stock) {
        return !(stock == null || stock.getTicker() == null || stock.getTicker().length() <= 0 || stock.getCompanyName() == null || stock.getCompanyName().length() <= 0
                || stock.getChangeInPercent() == null || stock.getChangeInPercent().length() <= 0 || stock.getChangeInPrice() == null || stock.getChangeInPrice().length() <= 0
                || stock.getLastPrice() == null || stock.getLastPrice().length() <= 0);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            // Safe to call here because progress is always set when context is non-null.
            progress.show();
        }
    }

    @Override
    public TopMovingStockList doInBackground(Void... params) {
        ExchangeConfiguration exchangeConfiguration = null;
        String htmlResponseIndirect = "";
        String typeOfTopMover = "";
        String htmlResponse = "";
        // Uses the shared client from OkHttpFactory when there is one; otherwise it builds a plain
        // client for this run only.
        OkHttpClient okHttpClient = OkHttpFactory.getOkHttpClient();
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }

        try {
            ExchangeConfigurationFactory factory = null;
            //first get the top movers configuration object from the app
            exchangeConfiguration = StockTrainerApplication.getConfiguration();
            if (exchangeConfiguration == null) { //if app's configuration object is null, use the default US configuration
                factory = new ExchangeConfigurationFactory();
                exchangeConfiguration = factory.createConfiguration(ExchangeConfigurationFactory.SUPPORTED_COUNTRY_INDEX.UNITED_STATES);
            }

            Request request;
            String urlString = "";
            // Any mover type other than TOP_LOSERS, including null, is fetched as gainers. The URL
            // is the matching base URL followed by the exchange's top mover code.
            if (this.moverType == Constants.MOVER_TYPE.TOP_LOSERS) {
                typeOfTopMover = "losers";
                urlString = exchangeConfiguration.getTopLosersBaseUrl() + exchangeConfiguration.getTopMoverCode(exchange);
            } else {
                typeOfTopMover = "gainers";
                urlString = exchangeConfiguration.getTopGainersBaseUrl() + exchangeConfiguration.getTopMoverCode(exchange);
            }

            //first perform the HTTP GET from the client
            Response resp = null;
            // The page is requested with this fixed mobile browser User-Agent header.
            String userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
            request = new Request.Builder().addHeader("User-Agent", userAgent).url(urlString).build();
            Call call = okHttpClient.newCall(request);
            resp = call.execute();
            // On an unsuccessful status, htmlResponse stays empty. The marker check below then
            // fails and the method returns null.
            if (resp != null && !resp.isSuccessful()) {
                Log.e("TopMoversTwoStepTask", "Step 1 - Error getting response from server");
            } else if (resp != null && resp.body() != null) {
                htmlResponse = resp.body().string();
                if (htmlResponse == null || htmlResponse.isEmpty()) {
                    return null;
                }
            }

            // Everything before the yfitp div is dropped. If the marker is absent, the whole page
            // is kept and the later marker check decides.
            int yfIndex = htmlResponse.indexOf("<div id=\"yfitp\"");
            if (yfIndex >= 0) {
                htmlResponse = htmlResponse.substring(yfIndex);
				if (Constants.GET_LIMITED_NUMBER_OF_RESULTS) {
					int trEndIndex = -1;
					try {
						// The limited mode keeps the first 20 table rows. With fewer than 20
						// "</tr>" tags, findNthIndexOf throws, the exception is printed, and
						// trEndIndex stays -1.
						int numberTrTags = 20;
						trEndIndex = findNthIndexOf(htmlResponse, "</tr>", numberTrTags);
					} catch (Exception ex) {
						//could be an index out of bounds exception
						ex.printStackTrace();
					}
					// Cutting at trEndIndex + 5 keeps the whole 5-character "</tr>". For example,
					// a 20th tag at offset 900 keeps characters 0 to 904, and the closing tags are
					// then appended.
					if (trEndIndex > 0) {
						//cut after the closing tr tag and close the table
						htmlResponse = htmlResponse.substring(0, trEndIndex + 5);
						htmlResponse += "</tbody></table></div>";
					} else {
						//get the index value for the next line immediately after the div terminator
						int divTagEndIndex = htmlResponse.indexOf("</div>");
						// Adding 6 keeps the full "</div>". If no closing div exists, the trimmed
						// text is left as it is.
						if (divTagEndIndex >= 0) {
							htmlResponse = htmlResponse.substring(0, divTagEndIndex + 6);
						}
					}
				} else {
					//get the index value for the next line immediately after the div terminator
					int divTagEndIndex = htmlResponse.indexOf("</div>");
					if (divTagEndIndex >= 0) {
						htmlResponse = htmlResponse.substring(0, divTagEndIndex + 6);
					}
				}
            }

            boolean parseSuccess = parseHtmlLocally(htmlResponse);
            if (parseSuccess) {
                if (topMoversLocalParseSuccess) {
                    if (topMovingStocks != null && topMovingStocks.size() > 0) {
                        TopMovingStockList localList = new TopMovingStockList();
                        localList.setTopMovingStockArray(topMovingStocks);
                        localList.setExchange(this.exchange);
                        localList.setType(typeOfTopMover);
                        return localList;
                    }
                }
            }

            // The trimmed markup is URL-encoded as UTF-8 before it goes into the form body.
            // "yfitp" has only letters, so it survives encoding for the check below.
            String encodedHtml = URLEncoder.encode(htmlResponse, "UTF-8");

            if (encodedHtml != null && encodedHtml.contains("yfitp")) {
            //phase 2 of the process: send the HTML to the web service and get back the response
                RequestBody formBody = new FormEncodingBuilder()
                        .add("html", encodedHtml)
                        .add("exchange", exchangeConfiguration.getTopMoverCode(this.exchange))
                        .add("type", typeOfTopMover)
                        .build();
                // Step two posts the html, the exchange's top mover code and the "gainers" or
                // "losers" label to the backend.
                request = new Request.Builder().url(Constants.TOP_MOVING_STOCKS_URL_INDIRECT).post(formBody).build();
                call = okHttpClient.newCall(request);
                resp = call.execute();
                // An unsuccessful status leaves htmlResponseIndirect empty. Building a JSONObject
                // from the empty string then throws, and the catch returns null.
                if (resp != null && !resp.isSuccessful()) {
                    Log.e("TopMoversTwoStepTask", "Step 2 - Error getting response from server");
                } else if (resp != null && resp.body() != null) {
                    htmlResponseIndirect = resp.body().string();
                    if (htmlResponseIndirect == null || htmlResponseIndirect.isEmpty()) {
                        return null;
                    }
                }
                JSONObject jsonObj = new JSONObject(htmlResponseIndirect);
                TopMoversParser topMoversParser = new TopMoversParser();
                return topMoversParser.invokeParser(jsonObj);
            } else { //if the tag "yfitp" was not found in the html being sent to do parsing on the backend
                return null;
            }
        } catch (Exception e) {
            // Any failure in either step, including parse errors, is printed and turned into a
            // null result.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCancelled(TopMovingStockList topMovingStockList) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The receiver is called without a null check, so it must be supplied. It gets null, the
        // same value a failed fetch produces.
        topMoversReceiver.onReceiveTopMovers(null);
    }

    @Override
    public void onPostExecute(TopMovingStockList topMovingStockList) {
        if (context != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A null list here means that a step failed, the marker was missing, or an exception was
        // caught.
        topMoversReceiver.onReceiveTopMovers(topMovingStockList);
    }
}
