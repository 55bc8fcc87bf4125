// Stand-in for the Yahoo Finance, Apple stocks-widget and MSN Money endpoints the market-data SDK
// and the app call.
package standin;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.MarketData.Bar;
import standin.MarketData.News;
import standin.MarketData.Symbol;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The market-data endpoints of the stand-in for the outside web services (see
 * {@link StandInServer}), answered from {@link MarketData} in the reply formats the SDK's parsers
 * (com.gardavik.marketdata) and the app read:
 * <ul>
 * <li>finance.yahoo.com /, /quote/SYM/ and fc.yahoo.com /: the cookie page. It sets the session
 * cookies (A1, A3, A1S) and carries the session's crumb in the forms CookieApi.getCrumb2022/2023
 * and the splash screen scrape.</li>
 * <li>query1/query2.finance.yahoo.com /v1/test/getcrumb: the crumb of the session whose A1 (or A3) cookie
 * comes with the request (401 and an empty body without one).</li>
 * <li>query1/query2 /v10 and /v11/finance/quoteSummary/SYM (modules price, summaryDetail),
 * /v7/finance/quote?symbols=, /v8/finance/chart/SYM (also on partner-query), /v1/finance/search
 * and finance.yahoo.com /_finance_doubledown/api/resource/searchassist;searchTerm=: quotes,
 * prices, charts and searches; an unknown symbol gets Yahoo's error reply.</li>
 * <li>query1/query2 /v1/finance/screener (POST): runs the screener query of the request body
 * (quoteType, and operators and/or/eq/gt/gte/lt/lte/btwn over region, exchange, percentchange,
 * dayvolume, intradaymarketcap, intradayprice), sorts by sortField/sortType and pages by
 * offset/size. The request bodies are the app's assets us_*.json, us_with_small_caps_*.json and
 * generic_*.json.</li>
 * <li>wu-charts.apple.com /dgw (POST getchart XML): the stocks-widget chart.</li>
 * <li>wu-stocks.apple.com /dgw (POST getquotes XML): the stocks-widget quotes of the known symbols.</li>
 * <li>finance-services.msn.com /Market.svc/ConsolidatedBingNews?symbol=: headlines.</li>
 * <li>finance-services.msn.com /Market.svc/RealTimeQuotes?symbols=: the MSN quotes of the known
 * symbols, as a JSON array.</li>
 * </ul>
 */
public final class MarketRoutes {

    private static final String[] YAHOO_API_HOSTS = {
            "query1.finance.yahoo.com", "query2.finance.yahoo.com", "partner-query.finance.yahoo.com"};

    private final MarketData data;
    /** session token (value of the A1 cookie after "d=") -> crumb */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private MarketRoutes(MarketData data) {
        this.data = data;
    }

    /** Registers the routes above on server and returns them, so other routes can reuse the handlers. */
    public static MarketRoutes register(StandInServer server, MarketData data) {
        MarketRoutes routes = new MarketRoutes(data);
        server.route("finance.yahoo.com", "/", routes::cookiePage);
        server.route("fc.yahoo.com", "/", routes::cookiePage);
        server.route("finance.yahoo.com", "/_finance_doubledown/api/resource/searchassist", routes::doubleDownSearch);
        for (String host : YAHOO_API_HOSTS) {
            server.route(host, "/v1/test/getcrumb", routes::crumb);
            server.route(host, "/v10/finance/quoteSummary/", routes::quoteSummary);
            server.route(host, "/v11/finance/quoteSummary/", routes::quoteSummary);
            server.route(host, "/v7/finance/quote", routes::quote);
            server.route(host, "/v8/finance/chart/", routes::chart);
            server.route(host, "/v1/finance/search", routes::search);
            server.route(host, "/v1/finance/screener", routes::screener);
        }
        server.route("wu-charts.apple.com", "/dgw", routes::widgetChart);
        server.route("wu-stocks.apple.com", "/dgw", routes::widgetQuotes);
        server.route("finance-services.msn.com", "/Market.svc/ConsolidatedBingNews", routes::bingNews);
        server.route("finance-services.msn.com", "/Market.svc/RealTimeQuotes", routes::bingRealtimeQuotes);
        return routes;
    }

    public MarketData data() {
        return data;
    }

    /** The crumb of the session a request belongs to, or null. */
    private String crumbOf(Request request) {
        // A3 carries the same session as A1 (the splash screen sends only A3)
        String a1 = request.cookie("A1") != null ? request.cookie("A1") : request.cookie("A3");
        return a1 != null && a1.startsWith("d=") ? sessions.get(a1.substring(2)) : null;
    }

    // ---- cookies and crumb

    public Reply cookiePage(Request request) {
        String a1 = request.cookie("A1");
        String token = a1 != null && a1.startsWith("d=") && sessions.containsKey(a1.substring(2)) ? a1.substring(2) : null;
        if (token == null) {
            token = randomText(24);
            sessions.put(token, randomText(11));
        }
        String crumb = sessions.get(token);
        String escaped = "{\\\"CrumbStore\\\":{\\\"crumb\\\":\\\"" + crumb + "\\\"},"
                + "\\\"RequestPlugin\\\":{\\\"user\\\":{\\\"crumb\\\":\\\"" + crumb + "\\\",\\\"firstName\\\":null}}}";
        String page = "<!DOCTYPE html>\n<html><head><title>Stock quote</title></head><body>\n"
                + "<h1>" + request.path + "</h1>\n"
                + "<script>root.App.main = {\"context\":{\"dispatcher\":{\"stores\":{\"CrumbStore\":{\"crumb\":\"" + crumb + "\"}}}}};</script>\n"
                + "<script type=\"application/json\">{\"status\":200,\"body\":\"" + escaped + "\"}</script>\n"
                + "</body></html>\n";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expires = format.format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
        Reply reply = Reply.text(200, "text/html;charset=utf-8", page);
        for (String name : new String[] {"A1", "A3", "A1S"}) {
            reply.header("Set-Cookie", name + "=d=" + token + "; Expires=" + expires + "; Domain=.yahoo.com; Path=/; Secure");
        }
        return reply;
    }

    public Reply crumb(Request request) {
        String crumb = crumbOf(request);
        return crumb == null ? Reply.status(401) : Reply.text(200, "text/plain;charset=utf-8", crumb);
    }

    // ---- quotes

    public Reply quoteSummary(Request request) {
        // Unlike Yahoo, which refuses quoteSummary calls that lack a valid crumb and session
        // cookie, this route never calls crumbOf. It answers any request for a known symbol,
        // whatever cookie or crumb parameter comes with it.
        String ticker = lastSegment(request.path);
        Symbol s = data.find(ticker);
        if (s == null) {
            return Reply.json(404, "{\"quoteSummary\":{\"result\":null,\"error\":{\"code\":\"Not Found\","
                    + "\"description\":\"Quote not found for ticker symbol: " + ticker.toUpperCase(Locale.US) + "\"}}}");
        }
        String modules = request.param("modules");
        JsonObject result = new JsonObject();
        if (modules == null || modules.contains("price")) {
            result.add("price", priceModule(s));
        }
        if (modules == null || modules.contains("summaryDetail")) {
            result.add("summaryDetail", summaryDetailModule(s));
        }
        return Reply.json(200, envelope("quoteSummary", list(result)).toString());
    }

    private JsonObject priceModule(Symbol s) {
        int decimals = s.priceHint();
        JsonObject price = new JsonObject();
        price.addProperty("maxAge", 1);
        price.add("regularMarketChangePercent", number(s.changePercent() / 100.0, MarketData.fmtPercent(s.changePercent())));
        price.add("regularMarketChange", number(s.change(), MarketData.fmt(s.change(), decimals)));
        price.addProperty("regularMarketTime", s.marketTime());
        price.add("priceHint", count(decimals, String.valueOf(decimals)));
        price.add("regularMarketPrice", number(s.price(), MarketData.fmt(s.price(), decimals)));
        price.add("regularMarketDayHigh", number(s.last().high, MarketData.fmt(s.last().high, decimals)));
        price.add("regularMarketDayLow", number(s.last().low, MarketData.fmt(s.last().low, decimals)));
        price.add("regularMarketVolume", count(s.volume(), MarketData.fmtLarge(s.volume())));
        price.add("regularMarketPreviousClose", number(s.previousClose(), MarketData.fmt(s.previousClose(), decimals)));
        price.add("regularMarketOpen", number(s.last().open, MarketData.fmt(s.last().open, decimals)));
        price.addProperty("regularMarketSource", "DELAYED");
        price.add("postMarketChange", new JsonObject());
        price.add("postMarketChangePercent", new JsonObject());
        price.add("postMarketPrice", new JsonObject());
        price.add("preMarketChange", new JsonObject());
        price.add("preMarketPrice", new JsonObject());
        price.addProperty("exchange", s.exchange);
        price.addProperty("exchangeName", s.exchangeName);
        price.addProperty("exchangeDataDelayedBy", 0);
        price.addProperty("marketState", s.marketState);
        price.addProperty("quoteType", s.quoteType);
        price.addProperty("symbol", s.symbol);
        price.add("underlyingSymbol", JsonNull.INSTANCE);
        price.addProperty("shortName", s.shortName);
        price.addProperty("longName", s.longName);
        price.addProperty("currency", s.currency);
        price.addProperty("quoteSourceName", "Delayed Quote");
        price.addProperty("currencySymbol", currencySymbol(s.currency));
        price.add("marketCap", count(s.marketCap(), MarketData.fmtLarge(s.marketCap())));
        return price;
    }

    private JsonObject summaryDetailModule(Symbol s) {
        int decimals = s.priceHint();
        JsonObject detail = new JsonObject();
        detail.addProperty("maxAge", 1);
        detail.add("previousClose", number(s.previousClose(), MarketData.fmt(s.previousClose(), decimals)));
        detail.add("open", number(s.last().open, MarketData.fmt(s.last().open, decimals)));
        detail.add("dayLow", number(s.last().low, MarketData.fmt(s.last().low, decimals)));
        detail.add("dayHigh", number(s.last().high, MarketData.fmt(s.last().high, decimals)));
        detail.add("regularMarketPreviousClose", number(s.previousClose(), MarketData.fmt(s.previousClose(), decimals)));
        detail.add("regularMarketOpen", number(s.last().open, MarketData.fmt(s.last().open, decimals)));
        detail.add("regularMarketDayLow", number(s.last().low, MarketData.fmt(s.last().low, decimals)));
        detail.add("regularMarketDayHigh", number(s.last().high, MarketData.fmt(s.last().high, decimals)));
        detail.add("dividendRate", optional(s.dividendRate, 2, false));
        detail.add("dividendYield", optional(s.dividendYield, 2, true));
        detail.add("beta", optional(s.beta, 2, false));
        detail.add("forwardPE", optional(s.forwardPE, 2, false));
        detail.add("volume", count(s.volume(), MarketData.fmtLarge(s.volume())));
        detail.add("regularMarketVolume", count(s.volume(), MarketData.fmtLarge(s.volume())));
        detail.add("bid", new JsonObject());
        detail.add("ask", new JsonObject());
        detail.add("bidSize", new JsonObject());
        detail.add("askSize", new JsonObject());
        detail.add("marketCap", count(s.marketCap(), MarketData.fmtLarge(s.marketCap())));
        // The fifty-two-week low and high come from periodLow and periodHigh over whatever bars
        // the data file holds. They cover fifty-two weeks only if the history is that long,
        // whereas Yahoo always reports the fifty-two-week range.
        detail.add("fiftyTwoWeekLow", number(s.periodLow(), MarketData.fmt(s.periodLow(), decimals)));
        detail.add("fiftyTwoWeekHigh", number(s.periodHigh(), MarketData.fmt(s.periodHigh(), decimals)));
        detail.addProperty("currency", s.currency);
        detail.addProperty("tradeable", false);
        return detail;
    }

    public Reply quote(Request request) {
        // The crumb is not checked here either. Yahoo's v7 quote endpoint rejects requests without
        // a valid crumb and cookie, but this route accepts them.
        String symbols = request.param("symbols");
        JsonArray result = new JsonArray();
        if (symbols != null) {
            for (String ticker : symbols.split(",")) {
                Symbol s = ticker.isBlank() ? null : data.find(ticker);
                if (s != null) {
                    result.add(quoteEntry(s));
                }
            }
        }
        return Reply.json(200, envelope("quoteResponse", result).toString());
    }

    private JsonObject quoteEntry(Symbol s) {
        int decimals = s.priceHint();
        JsonObject q = new JsonObject();
        q.addProperty("language", "en-US");
        q.addProperty("region", s.region.toUpperCase(Locale.US));
        q.addProperty("quoteType", s.quoteType);
        q.addProperty("currency", s.currency);
        q.addProperty("marketState", s.marketState);
        q.addProperty("tradeable", false);
        q.addProperty("exchange", s.exchange);
        q.addProperty("shortName", s.shortName);
        q.addProperty("longName", s.longName);
        q.addProperty("fullExchangeName", s.fullExchangeName);
        q.addProperty("exchangeDataDelayedBy", 0);
        q.addProperty("priceHint", decimals);
        q.addProperty("messageBoardId", "finmb_" + s.symbol.toLowerCase(Locale.US));
        q.addProperty("market", s.region + "_market");
        q.addProperty("symbol", s.symbol);
        q.add("regularMarketChangePercent", number(s.changePercent(), MarketData.fmtPercent(s.changePercent())));
        q.add("regularMarketPrice", number(s.price(), MarketData.fmt(s.price(), decimals)));
        q.add("regularMarketChange", number(s.change(), MarketData.fmt(s.change(), decimals)));
        q.add("regularMarketTime", count(s.marketTime(), String.valueOf(s.marketTime())));
        q.add("regularMarketDayHigh", number(s.last().high, MarketData.fmt(s.last().high, decimals)));
        q.add("regularMarketDayLow", number(s.last().low, MarketData.fmt(s.last().low, decimals)));
        q.add("regularMarketDayRange", text(MarketData.fmt(s.last().low, decimals) + " - " + MarketData.fmt(s.last().high, decimals)));
        q.add("regularMarketVolume", count(s.volume(), MarketData.fmtLarge(s.volume())));
        q.add("regularMarketPreviousClose", number(s.previousClose(), MarketData.fmt(s.previousClose(), decimals)));
        q.add("regularMarketOpen", number(s.last().open, MarketData.fmt(s.last().open, decimals)));
        q.add("fiftyTwoWeekLow", number(s.periodLow(), MarketData.fmt(s.periodLow(), decimals)));
        q.add("fiftyTwoWeekHigh", number(s.periodHigh(), MarketData.fmt(s.periodHigh(), decimals)));
        q.add("fiftyTwoWeekRange", text(MarketData.fmt(s.periodLow(), decimals) + " - " + MarketData.fmt(s.periodHigh(), decimals)));
        q.add("sharesOutstanding", count(s.sharesOutstanding, MarketData.fmtLarge(s.sharesOutstanding)));
        q.add("marketCap", count(s.marketCap(), MarketData.fmtLarge(s.marketCap())));
        return q;
    }

    // ---- charts

    public Reply chart(Request request) {
        String ticker = lastSegment(request.path);
        Symbol s = data.find(ticker);
        if (s == null) {
            return Reply.json(404, "{\"chart\":{\"result\":null,\"error\":{\"code\":\"Not Found\","
                    + "\"description\":\"No data found, symbol may be delisted\"}}}");
        }
        String range = request.param("range");
        // Only the range parameter picks the bars. Yahoo's chart endpoint also honours interval,
        // period1 and period2, but those are ignored here. Every chart is built from the file's
        // daily bars, so a 1d range yields a single daily bar and no intraday points.
        List<Bar> bars = s.lastBars(tradingDays(range == null ? "1mo" : range));
        JsonObject meta = new JsonObject();
        meta.addProperty("currency", s.currency);
        meta.addProperty("symbol", s.symbol);
        meta.addProperty("exchangeName", s.exchange);
        meta.addProperty("instrumentType", s.quoteType);
        meta.addProperty("regularMarketPrice", s.price());
        // Yahoo gives the close of the trading day before the chart's first point here. This stub
        // gives the open of the first bar in the range. For example, with bars opening at 170.00
        // and 172.50, chartPreviousClose is 170.00 rather than the prior day's close.
        meta.addProperty("chartPreviousClose", bars.get(0).open);
        meta.addProperty("priceHint", s.priceHint());
        // dataGranularity is fixed to 1d whatever interval was asked for, unlike Yahoo, which
        // reports the granularity it actually served.
        meta.addProperty("dataGranularity", "1d");
        meta.addProperty("range", range == null ? "" : range);
        JsonArray timestamps = new JsonArray();
        JsonArray open = new JsonArray();
        JsonArray high = new JsonArray();
        JsonArray low = new JsonArray();
        JsonArray close = new JsonArray();
        JsonArray volume = new JsonArray();
        for (Bar bar : bars) {
            timestamps.add(bar.epochSeconds());
            open.add(bar.open);
            high.add(bar.high);
            low.add(bar.low);
            close.add(bar.close);
            volume.add(bar.volume);
        }
        JsonObject quote = new JsonObject();
        quote.add("open", open);
        quote.add("high", high);
        quote.add("low", low);
        quote.add("close", close);
        quote.add("volume", volume);
        JsonObject adjclose = new JsonObject();
        // The adjusted closes are a copy of the plain closes. Yahoo adjusts them for splits and
        // dividends, so its adjclose series can differ from close where the stub's never does.
        adjclose.add("adjclose", close.deepCopy());
        JsonObject indicators = new JsonObject();
        indicators.add("quote", list(quote));
        indicators.add("adjclose", list(adjclose));
        JsonObject result = new JsonObject();
        result.add("meta", meta);
        result.add("timestamp", timestamps);
        result.add("indicators", indicators);
        return Reply.json(200, envelope("chart", list(result)).toString());
    }

    private static Document widgetRequest(Request request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(request.body));
    }

    public Reply widgetChart(Request request) throws Exception {
        Document doc = widgetRequest(request);
        String ticker = doc.getElementsByTagName("symbol").item(0).getTextContent().trim();
        String range = doc.getElementsByTagName("range").item(0).getTextContent().trim();
        Symbol s = data.find(ticker);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        if (s == null) {
            xml.append(" <result type=\"getchart\" id=\"0\" status=\"1\" message=\"unknown symbol\"/>\n");
        } else {
            List<Bar> bars = s.lastBars(tradingDays(range));
            xml.append(" <result type=\"getchart\" id=\"0\" status=\"0\">\n  <list count=\"").append(bars.size())
                    .append("\" symbol=\"").append(s.symbol).append("\" range=\"").append(range).append("\">\n");
            for (Bar bar : bars) {
                xml.append("   <point timestamp=\"").append(bar.epochSeconds())
                        .append("\" open=\"").append(bar.open).append("\" high=\"").append(bar.high)
                        .append("\" low=\"").append(bar.low).append("\" close=\"").append(bar.close)
                        .append("\" volume=\"").append(bar.volume).append("\"/>\n");
            }
            xml.append("  </list>\n </result>\n");
        }
        xml.append("</response>\n");
        return Reply.text(200, "text/xml;charset=utf-8", xml.toString());
    }

    public Reply widgetQuotes(Request request) throws Exception {
        NodeList symbols = widgetRequest(request).getElementsByTagName("symbol");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n")
                .append(" <result type=\"getquotes\" id=\"0\" status=\"0\">\n  <list>\n");
        for (int i = 0; i < symbols.getLength(); i++) {
            Symbol s = data.find(symbols.item(i).getTextContent());
            if (s != null) {
                int decimals = s.priceHint();
                xml.append("   <quote><symbol>").append(QuoteRoutes.escape(s.symbol)).append("</symbol>")
                        .append("<name>").append(QuoteRoutes.escape(s.shortName)).append("</name>")
                        .append("<exchange>").append(s.exchangeName).append("</exchange>")
                        .append("<price>").append(MarketData.fmt(s.price(), decimals)).append("</price>")
                        .append("<change>").append(MarketData.fmt(s.change(), decimals)).append("</change>")
                        .append("<changepercent>").append(MarketData.fmtPercent(s.changePercent())).append("</changepercent>")
                        .append("<open>").append(MarketData.fmt(s.last().open, decimals)).append("</open>")
                        .append("<high>").append(MarketData.fmt(s.last().high, decimals)).append("</high>")
                        .append("<low>").append(MarketData.fmt(s.last().low, decimals)).append("</low>")
                        .append("<volume>").append(MarketData.fmtLong(s.volume())).append("</volume>")
                        .append("<marketcap>").append(MarketData.fmtLarge(s.marketCap())).append("</marketcap></quote>\n");
            }
        }
        xml.append("  </list>\n </result>\n</response>\n");
        return Reply.text(200, "text/xml;charset=utf-8", xml.toString());
    }

    /** Trading days a chart range covers (1d, 5d, 1m or 1mo, 3m or 3mo, 6m or 6mo, 1y, ...; max and others: all). */
    private static int tradingDays(String range) {
        switch (range) {
            case "1d": return 1;
            case "5d": return 5;
            case "1m": case "1mo": return 21;
            case "3m": case "3mo": return 63;
            case "6m": case "6mo": return 126;
            case "1y": return 252;
            case "2y": return 504;
            case "3y": return 756;
            case "5y": return 1260;
            case "10y": return 2520;
            default: return 0;
        }
    }

    // ---- search

    public Reply search(Request request) {
        String term = request.param("q");
        JsonArray quotes = new JsonArray();
        for (Symbol s : data.search(term == null ? "" : term)) {
            JsonObject q = new JsonObject();
            q.addProperty("exchange", s.exchange);
            q.addProperty("shortname", s.shortName);
            q.addProperty("longname", s.longName);
            q.addProperty("quoteType", s.quoteType);
            q.addProperty("symbol", s.symbol);
            q.addProperty("index", "quotes");
            q.addProperty("typeDisp", typeDisplay(s.quoteType));
            q.addProperty("exchDisp", s.exchangeName);
            q.addProperty("isYahooFinance", true);
            quotes.add(q);
        }
        JsonObject root = new JsonObject();
        root.add("explains", new JsonArray());
        root.addProperty("count", quotes.size());
        root.add("quotes", quotes);
        // news is always an empty array here, while Yahoo's search endpoint returns headlines
        // related to the term alongside the quotes.
        root.add("news", new JsonArray());
        return Reply.json(200, root.toString());
    }

    public Reply doubleDownSearch(Request request) {
        int at = request.path.indexOf(";searchTerm=");
        String term = at < 0 ? "" : StandInServer.decodeForm(request.path.substring(at + ";searchTerm=".length()));
        JsonArray items = new JsonArray();
        for (Symbol s : data.search(term)) {
            JsonObject item = new JsonObject();
            item.addProperty("symbol", s.symbol);
            item.addProperty("name", s.longName);
            item.addProperty("exch", s.exchange);
            item.addProperty("type", s.quoteType.equals("EQUITY") ? "S" : s.quoteType);
            item.addProperty("exchDisp", s.exchangeName);
            item.addProperty("typeDisp", typeDisplay(s.quoteType));
            items.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("items", items);
        return Reply.json(200, root.toString());
    }

    // ---- top movers

    public Reply screener(Request request) {
        JsonObject body;
        try {
            body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return screenerError("Invalid json body");
        }
        List<Symbol> matched = new ArrayList<>();
        try {
            for (Symbol s : data.symbols()) {
                if (body.has("quoteType") && !body.get("quoteType").getAsString().equalsIgnoreCase(s.quoteType)) {
                    continue;
                }
                if (!body.has("query") || matches(body.get("query").getAsJsonObject(), s)) {
                    matched.add(s);
                }
            }
            if (body.has("sortField")) {
                String sortField = body.get("sortField").getAsString();
                Comparator<Symbol> order = Comparator.comparingDouble(s -> number(field(sortField, s)));
                if (!body.has("sortType") || body.get("sortType").getAsString().equalsIgnoreCase("DESC")) {
                    order = order.reversed();
                }
                matched.sort(order);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            return screenerError(e.getMessage());
        }
        int offset = body.has("offset") ? body.get("offset").getAsInt() : 0;
        int size = body.has("size") ? body.get("size").getAsInt() : 25;
        List<Symbol> page = matched.subList(Math.min(offset, matched.size()), Math.min(offset + size, matched.size()));
        JsonArray quotes = new JsonArray();
        for (Symbol s : page) {
            quotes.add(quoteEntry(s));
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", "stand-in-screener");
        result.addProperty("start", offset);
        result.addProperty("count", quotes.size());
        result.addProperty("total", matched.size());
        result.add("quotes", quotes);
        return Reply.json(200, envelope("finance", list(result)).toString());
    }

    private static Reply screenerError(String description) {
        JsonObject error = new JsonObject();
        error.addProperty("code", "Bad Request");
        error.addProperty("description", description);
        JsonObject finance = new JsonObject();
        finance.add("result", JsonNull.INSTANCE);
        finance.add("error", error);
        JsonObject root = new JsonObject();
        root.add("finance", finance);
        return Reply.json(400, root.toString());
    }

    private static boolean matches(JsonObject node, Symbol s) {
        String operator = node.get("operator").getAsString().toLowerCase(Locale.US);
        JsonArray operands = node.get("operands").getAsJsonArray();
        switch (operator) {
            case "and":
                for (JsonElement operand : operands) {
                    if (!matches(operand.getAsJsonObject(), s)) {
                        return false;
                    }
                }
                return true;
            case "or":
                for (JsonElement operand : operands) {
                    if (matches(operand.getAsJsonObject(), s)) {
                        return true;
                    }
                }
                return false;
            default:
                Object value = field(operands.get(0).getAsString(), s);
                JsonElement operand = operands.get(1);
                switch (operator) {
                    case "eq":
                        return value instanceof String ? ((String) value).equalsIgnoreCase(operand.getAsString())
                                : number(value) == operand.getAsDouble();
                    case "gt": return number(value) > operand.getAsDouble();
                    case "gte": return number(value) >= operand.getAsDouble();
                    case "lt": return number(value) < operand.getAsDouble();
                    case "lte": return number(value) <= operand.getAsDouble();
                    case "btwn": return number(value) >= operand.getAsDouble() && number(value) <= operands.get(2).getAsDouble();
                    default: throw new IllegalArgumentException("Unknown operator " + operator);
                }
        }
    }

    /**
     * Only these six screener fields are known. Yahoo's screener accepts many more, such as sector
     * or valuation figures. A query or sortField naming any other field throws
     * IllegalArgumentException, which screener turns into a 400 reply naming the field, where
     * Yahoo would run the query.
     */
    private static Object field(String name, Symbol s) {
        switch (name.toLowerCase(Locale.US)) {
            case "region": return s.region;
            case "exchange": return s.exchange;
            case "percentchange": return s.changePercent();
            case "dayvolume": return (double) s.volume();
            case "intradaymarketcap": return (double) s.marketCap();
            case "intradayprice": return s.price();
            default: throw new IllegalArgumentException("Unknown field " + name);
        }
    }

    private static double number(Object value) {
        if (!(value instanceof Double)) {
            throw new IllegalArgumentException("Not a number field: " + value);
        }
        return (Double) value;
    }

    // ---- news

    public Reply bingNews(Request request) {
        String msnSymbol = request.param("symbol");
        Symbol s = msnSymbol == null ? null : fromMicrosoftSymbol(msnSymbol);
        JsonArray items = new JsonArray();
        if (s != null) {
            SimpleDateFormat display = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
            display.setTimeZone(TimeZone.getTimeZone("UTC"));
            for (News news : s.news) {
                JsonObject thumbnail = new JsonObject();
                thumbnail.addProperty("Height", 120);
                thumbnail.addProperty("Url", news.thumbnail);
                thumbnail.addProperty("Width", 160);
                JsonObject item = new JsonObject();
                item.addProperty("ArticleUrl", news.url);
                item.addProperty("LtUpDtTm", news.published);
                item.addProperty("PbTmStp", news.published);
                item.add("ProviderLogoUrl", JsonNull.INSTANCE);
                item.addProperty("PublishTime", display.format(new Date(news.publishedMillis())));
                item.addProperty("PublishTimeRaw", news.publishedMillis());
                item.addProperty("Snippet", news.snippet);
                item.addProperty("Source", news.source);
                item.add("Thumbnail", thumbnail);
                item.addProperty("Title", news.title);
                items.add(item);
            }
        }
        return Reply.json(200, items.toString());
    }

    // ---- MSN real-time quotes

    public Reply bingRealtimeQuotes(Request request) {
        String symbols = request.param("symbols");
        JsonArray quotes = new JsonArray();
        if (symbols != null) {
            for (String msnSymbol : symbols.split(",")) {
                Symbol s = fromMicrosoftSymbol(msnSymbol);
                if (s != null) {
                    // E1 (country) and E2 (market) as asked; with Eqsm they give back the Yahoo symbol
                    String[] parts = msnSymbol.split("\\.");
                    JsonObject q = new JsonObject();
                    q.addProperty("Eqsm", s.symbol.split("\\.")[0]);
                    q.addProperty("E1", parts[0]);
                    q.addProperty("E2", parts.length > 3 ? parts[3] : "");
                    q.addProperty("Cmp", s.longName);
                    q.addProperty("EExNm", s.exchangeName);
                    q.addProperty("Lp", s.price());
                    q.addProperty("Ch", s.change());
                    q.addProperty("Chp", s.changePercent());
                    q.addProperty("Op", s.last().open);
                    q.addProperty("Dh", s.last().high);
                    q.addProperty("Dl", s.last().low);
                    q.addProperty("V", s.volume());
                    q.addProperty("Mc", s.marketCap());
                    q.addProperty("Yh", s.periodHigh());
                    q.addProperty("Yl", s.periodLow());
                    quotes.add(q);
                }
            }
        }
        return Reply.json(200, quotes.toString());
    }

    /**
     * "126.1.AAPL" (no market: a symbol without suffix) or "151.1.VOD.LON" (with market: the
     * symbol with a suffix), as SymbolConverter.toMicrosoftSymbol writes them. The app asks for
     * symbols with '&' without it ("138.1.MM.NSE" for M&M.NS), so the match leaves '&' out.
     */
    Symbol fromMicrosoftSymbol(String msnSymbol) {
        String[] parts = msnSymbol.split("\\.");
        if (parts.length < 3) {
            return null;
        }
        String base = parts[2].replace('/', '-');
        boolean suffixed = parts.length > 3;
        for (Symbol s : data.symbols()) {
            String symbol = s.symbol;
            int dot = symbol.indexOf('.');
            if ((dot < 0 ? symbol : symbol.substring(0, dot)).replace("&", "").equalsIgnoreCase(base) && (dot >= 0) == suffixed) {
                return s;
            }
        }
        return null;
    }

    // ---- JSON pieces

    /** {"name":{"result":result,"error":null}} */
    private static JsonObject envelope(String name, JsonArray result) {
        JsonObject inner = new JsonObject();
        inner.add("result", result);
        inner.add("error", JsonNull.INSTANCE);
        JsonObject root = new JsonObject();
        root.add(name, inner);
        return root;
    }

    private static JsonArray list(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject number(double raw, String fmt) {
        JsonObject value = new JsonObject();
        value.addProperty("raw", raw);
        value.addProperty("fmt", fmt);
        return value;
    }

    private static JsonObject count(long raw, String fmt) {
        JsonObject value = new JsonObject();
        value.addProperty("raw", raw);
        value.addProperty("fmt", fmt);
        value.addProperty("longFmt", MarketData.fmtLong(raw));
        return value;
    }

    private static JsonObject text(String raw) {
        JsonObject value = new JsonObject();
        value.addProperty("raw", raw);
        value.addProperty("fmt", raw);
        return value;
    }

    /** {} when the data file has no value, as Yahoo sends for a missing figure. */
    private static JsonObject optional(Double raw, int decimals, boolean percent) {
        if (raw == null) {
            return new JsonObject();
        }
        return number(raw, percent ? MarketData.fmtPercent(raw * 100) : MarketData.fmt(raw, decimals));
    }

    private static String typeDisplay(String quoteType) {
        return quoteType.equals("EQUITY") ? "Equity" : quoteType;
    }

    private static String currencySymbol(String currency) {
        switch (currency) {
            case "USD": return "$";
            case "GBp": return "£";
            case "INR": return "₹";
            default: return currency;
        }
    }

    private static String lastSegment(String path) {
        String trimmed = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return trimmed.substring(trimmed.lastIndexOf('/') + 1);
    }

    private String randomText(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return text.toString();
    }
}
