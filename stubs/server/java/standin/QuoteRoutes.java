// Stand-in for the quote and news endpoints of the maker's backend that the quote screen and the
// stop-limit job call (URLs from the native getters).
package standin;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.MarketData.Bar;
import standin.MarketData.News;
import standin.MarketData.Symbol;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The quote and news endpoints of the maker's backend (part of the stand-in for the outside web
 * services, see {@link StandInServer}), answered from the market data of {@link MarketRoutes} in
 * the formats the app's parsers read. Each route sets the native getter's setting to the URL the
 * app completes the way it does:
 * <ul>
 * <li>nativeGetStockQuoteApiUrlYahoo (URL + symbol, StockQuoteYahooTask): one CSV line of name,
 * symbol, last price, date, change, percent change, day high, day low, open, volume, market cap,
 * period high, period low, one-year target, P/E, ask, bid, ask size, bid size ("N/A" where the
 * data has no value); 404 for an unknown symbol.</li>
 * <li>nativeGetMicrosoftQuotesUrl (URL + MSN symbol, MicrosoftRealtimeStocksTask): a one-element
 * JSON array with the MSN quote fields.</li>
 * <li>nativeGetMicrosoftNewsFeed (URL + MSN symbol, NewsFeedTask): the MSN headlines of
 * {@link MarketRoutes#bingNews}.</li>
 * <li>nativeGetNewsFeedRSS and nativeGetNewsFeed (templates with "replaceme" for the symbol): the
 * headlines as RSS 2.0 and as {"result":{"items":[...]}}.</li>
 * <li>nativeGetStockQuotesForStopLimit (template with "&lt;ticker&gt;", StopLimitPriceFetcher):
 * the current price in the chart format, stamped with the time of the request in milliseconds.
 * The current price is the close of the symbol's last bar, so a bar added to the data moves the
 * market.</li>
 * </ul>
 */
public final class QuoteRoutes {

    private final MarketRoutes market;

    private QuoteRoutes(MarketRoutes market) {
        this.market = market;
    }

    /** Registers the routes above on a server started with {@link StandInServer#start()}. */
    public static QuoteRoutes register(StandInServer server) {
        QuoteRoutes routes = new QuoteRoutes(server.market());
        backend(server, "nativeGetStockQuoteApiUrlYahoo", "/quotes.csv", "?s=", routes::csvQuote);
        backend(server, "nativeGetMicrosoftQuotesUrl", "/msn/quotes", "?symbols=", routes::msnQuote);
        backend(server, "nativeGetMicrosoftNewsFeed", "/msn/news", "?symbol=", server.market()::bingNews);
        backend(server, "nativeGetNewsFeedRSS", "/news/rss", "?s=replaceme", routes::rssNews);
        backend(server, "nativeGetNewsFeed", "/news/json", "?s=replaceme", routes::jsonNews);
        backend(server, "nativeGetStockQuotesForStopLimit", "/stoplimit/", "<ticker>?range=1d&interval=1m",
                routes::stopLimitPrices);
        return routes;
    }

    /** Like {@link StandInServer#backend}, with the part the app completes after the path. */
    private static void backend(StandInServer server, String nativeGetter, String path, String tail,
                                StandInServer.Handler handler) {
        server.route(StandInServer.DIRECT, path, handler);
        System.setProperty(nativeGetter, server.url(path) + tail);
    }

    private Symbol symbol(String ticker) {
        return ticker == null ? null : market.data().find(ticker);
    }

    // ---- quotes

    public Reply csvQuote(Request request) {
        Symbol s = symbol(request.param("s"));
        if (s == null) {
            return Reply.text(404, "text/plain;charset=utf-8", "Not Found");
        }
        int decimals = s.priceHint();
        String date = Instant.ofEpochSecond(s.marketTime()).atZone(ZoneOffset.UTC).toLocalDate()
                .format(java.time.format.DateTimeFormatter.ofPattern("M/d/yyyy", Locale.US));
        String line = String.join(",",
                "\"" + s.longName + "\"",
                "\"" + s.symbol + "\"",
                MarketData.fmt(s.price(), decimals),
                "\"" + date + "\"",
                signed(s.change(), decimals),
                "\"" + signed(s.changePercent(), 2) + "%\"",
                MarketData.fmt(s.last().high, decimals),
                MarketData.fmt(s.last().low, decimals),
                MarketData.fmt(s.last().open, decimals),
                String.valueOf(s.volume()),
                String.valueOf(s.marketCap()),
                MarketData.fmt(s.periodHigh(), decimals),
                MarketData.fmt(s.periodLow(), decimals),
                "N/A",
                s.forwardPE == null ? "N/A" : MarketData.fmt(s.forwardPE, 2),
                "N/A", "N/A", "N/A", "N/A");
        return Reply.text(200, "text/csv;charset=utf-8", line + "\r\n");
    }

    public Reply msnQuote(Request request) {
        String msnSymbol = request.param("symbols");
        Symbol s = msnSymbol == null ? null : market.fromMicrosoftSymbol(msnSymbol);
        JsonArray quotes = new JsonArray();
        if (s != null) {
            JsonObject q = new JsonObject();
            q.addProperty("IsValid", true);
            q.addProperty("Sym", s.symbol);
            q.addProperty("ShtName", s.shortName);
            q.addProperty("Cmp", s.longName);
            q.addProperty("Cur", s.currency);
            q.addProperty("Typ", "ST");
            q.addProperty("Ex", s.exchange);
            q.addProperty("EExNm", s.exchangeName);
            q.addProperty("Lp", s.price());
            q.addProperty("Ch", s.change());
            q.addProperty("Chp", s.changePercent());
            q.addProperty("Pp", s.previousClose());
            q.addProperty("Opn", s.last().open);
            q.addProperty("Dh", s.last().high);
            q.addProperty("Dl", s.last().low);
            q.addProperty("V", (double) s.volume());
            q.addProperty("Mc", (double) s.marketCap());
            q.addProperty("Yh", s.periodHigh());
            q.addProperty("Yl", s.periodLow());
            if (s.forwardPE != null) {
                q.addProperty("Pe", s.forwardPE);
            }
            if (s.dividendYield != null) {
                // the dividend yield in percent, as the quote screen shows it
                q.addProperty("DvRt", MarketData.round(s.dividendYield * 100, 2));
            }
            if (s.dividendRate != null) {
                q.addProperty("Dy", s.dividendRate);
            }
            q.addProperty("Lt", Instant.ofEpochSecond(s.marketTime()).toString());
            quotes.add(q);
        }
        return Reply.json(200, quotes.toString());
    }

    // ---- news

    public Reply rssNews(Request request) {
        Symbol s = symbol(request.param("s"));
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        rss.append("<title>").append(s == null ? "" : escape(s.shortName)).append(" headlines</title>\n");
        if (s != null) {
            SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
            for (News news : s.news) {
                rss.append("<item><title>").append(escape(news.title)).append("</title>")
                        .append("<link>").append(escape(news.url)).append("</link>")
                        .append("<description>").append(escape(news.snippet)).append("</description>")
                        .append("<source>").append(escape(news.source)).append("</source>")
                        .append("<pubDate>").append(rfc822.format(new Date(news.publishedMillis()))).append("</pubDate>")
                        .append("</item>\n");
            }
        }
        rss.append("</channel></rss>\n");
        return Reply.text(200, "application/rss+xml;charset=utf-8", rss.toString());
    }

    public Reply jsonNews(Request request) {
        Symbol s = symbol(request.param("s"));
        JsonArray items = new JsonArray();
        if (s != null) {
            for (News news : s.news) {
                JsonObject item = new JsonObject();
                item.addProperty("title", news.title);
                item.addProperty("link", news.url);
                item.addProperty("summary", news.snippet);
                item.addProperty("publisher", news.source);
                item.addProperty("published", news.published);
                items.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        JsonObject root = new JsonObject();
        root.add("result", result);
        return Reply.json(200, root.toString());
    }

    // ---- stop-limit prices

    public Reply stopLimitPrices(Request request) {
        String path = request.path;
        Symbol s = symbol(path.substring(path.lastIndexOf('/') + 1));
        if (s == null) {
            return Reply.json(404, "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\","
                    + "\"description\":\"No data found, symbol may be delisted\"}}}");
        }
        Bar bar = s.last();
        JsonObject quote = new JsonObject();
        quote.add("open", single(bar.open));
        quote.add("high", single(bar.high));
        quote.add("low", single(bar.low));
        quote.add("close", single(bar.close));
        JsonArray quotes = new JsonArray();
        quotes.add(quote);
        JsonObject indicators = new JsonObject();
        indicators.add("quote", quotes);
        JsonArray timestamps = new JsonArray();
        timestamps.add(System.currentTimeMillis());
        JsonObject meta = new JsonObject();
        meta.addProperty("symbol", s.symbol);
        meta.addProperty("currency", s.currency);
        meta.addProperty("regularMarketPrice", s.price());
        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add("timestamp", timestamps);
        result.add("indicators", indicators);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject chart = new JsonObject();
        chart.add("result", results);
        chart.add("error", null);
        JsonObject root = new JsonObject();
        root.add("chart", chart);
        return Reply.json(200, root.toString());
    }

    private static JsonArray single(double value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    /** e.g. +3.17 or -1.45 */
    private static String signed(double value, int decimals) {
        return (value >= 0 ? "+" : "") + MarketData.fmt(value, decimals);
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
