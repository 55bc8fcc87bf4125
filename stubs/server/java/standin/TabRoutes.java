// Stand-in for the web services behind the main screen's tabs: the stock search, stock picks and
// insider trades backend, the stockmarket.com news feed and articles, Yahoo's regional movers
// pages and the magazine feed.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.MarketData.Symbol;
import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The routes of the main screen's tabs (part of the stand-in for the outside web services, see
 * {@link StandInServer}), answered from stubs/server/data/tabs.json and the market data, in the
 * formats the app's parsers read:
 * <ul>
 * <li>backend nativeGetStockSearchApiYahooAlternate (/finance/searchassist/TERM):
 * {"items":[{symbol,name,exch,type,exchDisp,typeDisp}]} (SearchStockInfoYahooTask).</li>
 * <li>backend nativeGetCramersPickUrl (/picks/): the picks page, a table class="stockTable" with
 * a header row; in the layout {@link #picksPageWithLinks} each row is name (with the exchange
 * link), date, segment, rating image, price and an add link with the symbol, as
 * StockPicksHTMLParser reads it, else the name cell has the exchange as plain text and the last
 * cell the bare symbol.</li>
 * <li>backend nativeGetAlifeCramersPickUrlIndirect (/picks/parse, POST form field html holding the
 * URL-encoded page): parses the table of either layout and answers
 * {"picks":[{company,price,recommendation,ticker}]} (StockPicksParser).</li>
 * <li>backend nativeGetInsiderTradeReportUri (/insidertrades): {"insidertrades":[...]}, every
 * value a string (InsiderTradesReportTask).</li>
 * <li>stockmarket.com /feed/quotemedia: the RSS feed (TtgNewsXmlParser); /news/SLUG: the article
 * page with its og:image meta tag (TtgNewsItemImageUrlParser); /images/NAME.png: a picture.</li>
 * <li>&lt;cc&gt;.finance.yahoo.com /gainers, /losers, /most-active, /trending-tickers (?count=N):
 * the movers page of the region, with the screener rows embedded as JSON
 * ("results":{"rows":[...],"columns":[...]}, TopMoversHtmlParser).</li>
 * <li>www.thestartmagazine.com /feed/summary?language=&amp;countryCode=&amp;category=: the
 * magazine page with the articles of that language, country and categories.</li>
 * </ul>
 */
public final class TabRoutes {

    /** Yahoo's regional hosts of the countries whose movers come from the web page, and their region. */
    private static final String[][] MOVER_HOSTS = {
            {"uk.finance.yahoo.com", "gb"}, {"au.finance.yahoo.com", "au"}, {"nz.finance.yahoo.com", "nz"},
            {"ca.finance.yahoo.com", "ca"}, {"it.finance.yahoo.com", "it"}, {"de.finance.yahoo.com", "de"},
            {"fr.finance.yahoo.com", "fr"}, {"hk.finance.yahoo.com", "hk"}, {"br.financas.yahoo.com", "br"}};

    private static final String[] RECOMMENDATIONS = {"Sell", "Negative", "Neutral", "Positive", "Buy"};

    /** The data file's content. */
    public static final class Data {
        public List<Pick> picks = new ArrayList<>();
        public List<Article> news = new ArrayList<>();
        public List<Map<String, String>> insiderTrades = new ArrayList<>();
        public List<MagazineArticle> magazine = new ArrayList<>();
    }

    public static final class Pick {
        public String ticker;
        public String company;
        public String exchange;
        public String date;
        public String segment;
        /** 1 (sell) .. 5 (buy) */
        public int rating;
        public String price;
    }

    public static final class Article {
        public String slug;
        public String title;
        public String creator;
        /** RFC 822 date, as RSS writes it */
        public String published;
        public String description;
        public List<String> symbols = new ArrayList<>();
        /** file name under /images/, or "" for an article without a picture */
        public String image;
    }

    public static final class MagazineArticle {
        public String title;
        public String language;
        public List<String> countries = new ArrayList<>();
        public String category;
    }

    private final Data data;
    private final MarketData market;

    /** The layout of the picks page: true as StockPicksHTMLParser reads it, false the one only the backend parses. */
    public volatile boolean picksPageWithLinks = true;

    private TabRoutes(Data data, MarketData market) {
        this.data = data;
        this.market = market;
    }

    /** Reads the file named by standin.tabs, else stubs/server/data/tabs.json. */
    public static Data load() throws IOException {
        File file = new File(System.getProperty("standin.tabs", "stubs/server/data/tabs.json"));
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        }
    }

    /** Registers the routes above on a server started with {@link StandInServer#start()}. */
    public static TabRoutes register(StandInServer server) throws IOException {
        TabRoutes routes = new TabRoutes(load(), server.market().data());
        server.backend("nativeGetStockSearchApiYahooAlternate", "/finance/searchassist/", routes::search);
        server.backend("nativeGetCramersPickUrl", "/picks/", routes::picksPage);
        server.backend("nativeGetAlifeCramersPickUrlIndirect", "/picks/parse", routes::parsePicks);
        server.backend("nativeGetInsiderTradeReportUri", "/insidertrades", routes::insiderTrades);
        server.route("stockmarket.com", "/feed/quotemedia", routes::newsFeed);
        server.route("stockmarket.com", "/news/", routes::article);
        server.route("stockmarket.com", "/images/", routes::image);
        for (String[] host : MOVER_HOSTS) {
            server.route(host[0], "/gainers", request -> routes.moversPage(host[1], "gainers", request));
            server.route(host[0], "/losers", request -> routes.moversPage(host[1], "losers", request));
            server.route(host[0], "/most-active", request -> routes.moversPage(host[1], "most-active", request));
            server.route(host[0], "/trending-tickers", request -> routes.moversPage(host[1], "trending", request));
        }
        server.route("www.thestartmagazine.com", "/feed/summary", routes::magazine);
        return routes;
    }

    public Data data() {
        return data;
    }

    // ---- search

    public Reply search(Request request) {
        String term = request.path.substring("/finance/searchassist/".length());
        JsonArray items = new JsonArray();
        for (Symbol s : market.search(term)) {
            JsonObject item = new JsonObject();
            item.addProperty("symbol", s.symbol);
            item.addProperty("name", s.longName);
            item.addProperty("exch", s.exchange);
            item.addProperty("type", s.quoteType.equals("EQUITY") ? "S" : s.quoteType);
            item.addProperty("exchDisp", s.exchangeName);
            item.addProperty("typeDisp", s.quoteType.equals("EQUITY") ? "Equity" : s.quoteType);
            items.add(item);
        }
        JsonObject root = new JsonObject();
        root.add("items", items);
        return Reply.json(200, root.toString());
    }

    // ---- stock picks

    public Reply picksPage(Request request) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Stock picks</title></head><body>\n")
                .append("<h1>Stock picks</h1>\n<table class=\"stockTable\">\n")
                .append("<tr><th>Company</th><th>Date</th><th>Segment</th><th>Rating</th><th>Price</th><th>Portfolio</th></tr>\n");
        boolean odd = true;
        for (Pick pick : data.picks) {
            page.append(odd ? "<tr class=\"odd\">\n" : "<tr>\n");
            if (picksPageWithLinks) {
                page.append("<td>").append(pick.company).append(" (<a href=\"/quote/").append(pick.ticker).append("\">")
                        .append(pick.exchange).append(":").append(pick.ticker).append("</a>)</td>\n");
            } else {
                page.append("<td>").append(pick.company).append(" (").append(pick.exchange).append(")</td>\n");
            }
            page.append("<td align=\"center\">").append(pick.date).append("</td>\n")
                    .append("<td>").append(pick.segment).append("</td>\n")
                    .append("<td align=\"center\"><img src=\"/images/rating").append(pick.rating).append(".gif\"></td>\n")
                    .append("<td>").append(pick.price).append("</td>\n");
            if (picksPageWithLinks) {
                page.append("<td><a href=\"/portfolio/add?symbol=").append(pick.ticker).append("\">add</a></td>\n");
            } else {
                page.append("<td>").append(pick.ticker).append("</td>\n");
            }
            page.append("</tr>\n");
            odd = !odd;
        }
        page.append("</table>\n</body></html>\n");
        return Reply.text(200, "text/html;charset=utf-8", page.toString());
    }

    public Reply parsePicks(Request request) {
        String html = request.form().get("html");
        if (html == null) {
            return Reply.json(400, "{\"error\":\"no html\"}");
        }
        html = URLDecoder.decode(html, StandardCharsets.UTF_8);
        int table = html.indexOf("stockTable");
        JsonArray picks = new JsonArray();
        if (table >= 0) {
            String rows = html.substring(table, html.indexOf("</table>", table));
            Matcher row = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.DOTALL).matcher(rows);
            while (row.find()) {
                List<String> cells = new ArrayList<>();
                Matcher cell = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.DOTALL).matcher(row.group(1));
                while (cell.find()) {
                    cells.add(cell.group(1));
                }
                if (cells.size() < 6) {
                    continue;
                }
                String company = text(cells.get(0));
                int paren = company.lastIndexOf(" (");
                Matcher rating = Pattern.compile("rating(\\d)\\.gif").matcher(cells.get(3));
                Matcher symbol = Pattern.compile("symbol=([^\"&]+)").matcher(cells.get(5));
                JsonObject pick = new JsonObject();
                pick.addProperty("company", paren > 0 ? company.substring(0, paren) : company);
                pick.addProperty("price", text(cells.get(4)));
                pick.addProperty("recommendation", rating.find() ? RECOMMENDATIONS[Integer.parseInt(rating.group(1)) - 1] : "");
                pick.addProperty("ticker", symbol.find() ? symbol.group(1) : text(cells.get(5)));
                picks.add(pick);
            }
        }
        JsonObject root = new JsonObject();
        root.add("picks", picks);
        return Reply.json(200, root.toString());
    }

    /** The text of an HTML fragment: tags dropped, whitespace collapsed. */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
    }

    // ---- insider trades

    public Reply insiderTrades(Request request) {
        JsonObject root = new JsonObject();
        root.add("insidertrades", new Gson().toJsonTree(data.insiderTrades));
        return Reply.json(200, root.toString());
    }

    // ---- news feed, articles and pictures

    private static String articleUrl(Article article) {
        return "https://stockmarket.com/news/" + article.slug;
    }

    public Reply newsFeed(Request request) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<channel>\n")
                .append("<title>StockMarket.com</title>\n<link>https://stockmarket.com/</link>\n")
                .append("<description>Market news</description>\n");
        for (Article article : data.news) {
            rss.append("<item>\n")
                    .append("<title>").append(xml(article.title)).append("</title>\n")
                    .append("<link>").append(articleUrl(article)).append("</link>\n")
                    .append("<pubDate>").append(article.published).append("</pubDate>\n")
                    .append("<dc:creator>").append(xml(article.creator)).append("</dc:creator>\n")
                    .append("<description>").append(xml(article.description)).append("</description>\n");
            for (String symbol : article.symbols) {
                rss.append("<symbol>").append(symbol).append("</symbol>\n");
            }
            rss.append("</item>\n");
        }
        rss.append("</channel>\n</rss>\n");
        return Reply.text(200, "application/rss+xml;charset=utf-8", rss.toString());
    }

    public Reply article(Request request) {
        String slug = request.path.substring("/news/".length());
        for (Article article : data.news) {
            if (article.slug.equals(slug)) {
                StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head>\n")
                        .append("<title>").append(xml(article.title)).append("</title>\n");
                if (!article.image.isEmpty()) {
                    page.append("<meta property=\"og:image\" content=\"https://stockmarket.com/images/")
                            .append(article.image).append("\" />\n");
                }
                page.append("<meta property=\"og:title\" content=\"").append(xml(article.title)).append("\" />\n")
                        .append("</head><body>\n<h1>").append(xml(article.title)).append("</h1>\n<p>")
                        .append(xml(article.description)).append("</p>\n</body></html>\n");
                return Reply.text(200, "text/html;charset=utf-8", page.toString());
            }
        }
        return Reply.text(404, "text/html;charset=utf-8", "<html><body>Not found</body></html>");
    }

    /** A 64x64 picture in one colour taken from the file name. */
    public Reply image(Request request) throws IOException {
        String name = request.path.substring("/images/".length());
        for (Article article : data.news) {
            if (!article.image.isEmpty() && article.image.equals(name)) {
                BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int rgb = 0x204080 | (name.hashCode() & 0x3F3F3F);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        picture.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(picture, "png", png);
                return new Reply(200, "image/png", png.toByteArray());
            }
        }
        return Reply.status(404);
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- regional movers pages

    public Reply moversPage(String region, String type, Request request) {
        List<Symbol> rows = new ArrayList<>();
        for (Symbol s : market.symbols()) {
            if (s.region.equalsIgnoreCase(region) && s.quoteType.equals("EQUITY")
                    && (!type.equals("gainers") || s.change() > 0) && (!type.equals("losers") || s.change() < 0)) {
                rows.add(s);
            }
        }
        if (type.equals("gainers")) {
            rows.sort(Comparator.comparingDouble(Symbol::changePercent).reversed());
        } else if (type.equals("losers")) {
            rows.sort(Comparator.comparingDouble(Symbol::changePercent));
        } else if (type.equals("most-active")) {
            rows.sort(Comparator.comparingLong(Symbol::volume).reversed());
        } else {
            rows.sort(Comparator.comparingDouble((Symbol s) -> Math.abs(s.changePercent())).reversed());
        }
        String count = request.param("count");
        if (count != null && rows.size() > Integer.parseInt(count)) {
            rows = rows.subList(0, Integer.parseInt(count));
        }
        JsonArray json = new JsonArray();
        for (Symbol s : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("symbol", s.symbol);
            row.addProperty("shortName", s.shortName);
            row.addProperty("longName", s.longName);
            row.add("regularMarketPrice", number(s.price(), MarketData.fmt(s.price(), 2)));
            row.add("regularMarketChange", number(s.change(), MarketData.fmt(s.change(), 2)));
            row.add("regularMarketChangePercent", number(s.changePercent(), MarketData.fmtPercent(s.changePercent())));
            row.add("marketCap", number(s.marketCap(), MarketData.fmtLarge(s.marketCap())));
            row.add("regularMarketVolume", number(s.volume(), MarketData.fmtLarge(s.volume())));
            json.add(row);
        }
        String columns = "[{\"id\":\"symbol\"},{\"id\":\"longName\"},{\"id\":\"regularMarketPrice\"},"
                + "{\"id\":\"regularMarketChange\"},{\"id\":\"regularMarketChangePercent\"},{\"id\":\"regularMarketVolume\"},{\"id\":\"marketCap\"}]";
        String page = "<!DOCTYPE html>\n<html><head><title>" + type + "</title></head><body>\n<h1>" + type + "</h1>\n"
                + "<script>root.App.main = {\"context\":{\"dispatcher\":{\"stores\":{\"ScreenerResultsStore\":"
                + "{\"results\":{\"rows\":" + json + ",\"columns\":" + columns + ",\"total\":" + rows.size() + "}}}}}};</script>\n"
                + "</body></html>\n";
        return Reply.text(200, "text/html;charset=utf-8", page);
    }

    private static JsonObject number(double raw, String fmt) {
        JsonObject value = new JsonObject();
        value.addProperty("raw", raw);
        value.addProperty("fmt", fmt);
        return value;
    }

    // ---- magazine

    public Reply magazine(Request request) {
        String language = request.param("language");
        String country = request.param("countryCode");
        String categories = request.param("category");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><title>Magazine</title></head><body>\n<ul>\n");
        for (MagazineArticle article : data.magazine) {
            if (article.language.equalsIgnoreCase(language) && article.countries.contains(country == null ? "" : country.toUpperCase(Locale.US))
                    && (categories == null || List.of(categories.split(",")).contains(article.category))) {
                page.append("<li class=\"").append(article.category).append("\">").append(xml(article.title)).append("</li>\n");
            }
        }
        page.append("</ul>\n</body></html>\n");
        return Reply.text(200, "text/html;charset=utf-8", page.toString());
    }
}
