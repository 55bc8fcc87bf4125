/*
 * Hands fixed JSON, HTML and RSS strings straight to each parser, so nothing here reaches a
 * server. Each test checks the fields read from a well-formed reply and, where the parser has one,
 * its null result on a reply without the expected content. @Config replaces the app's Application
 * class with the platform's plain one, so none of the app's start-up runs around these tests. The
 * helper row builds top-mover rows in the page's JSON layout.
 */
package com.gardavik.stocktrainer.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardavik.stocktrainer.data.LoginRegistrationResponse;
import com.gardavik.stocktrainer.data.PasswordRecoveryDataModel;
import com.gardavik.stocktrainer.data.SecurityQuestionsModel;
import com.gardavik.stocktrainer.data.StockPicks;
import com.gardavik.stocktrainer.data.TopMovingStockList;
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsItem;
import com.gardavik.stocktrainer.ttgnews.newsitem.TtgNewsXmlParser;
import com.gardavik.stocktrainer.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsers of the account, stock picks and top movers jobs on replies in the formats they read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsersTest {

    @Test
    public void loginResponse() throws Exception {
        // The reply's fields are nested under a "login" key.
        LoginRegistrationResponse response = new LoginResponseParser().invokeParser(new JSONObject(
                "{\"login\":{\"status\":\"success\",\"message\":\"Welcome\",\"code\":600,\"country\":\"India\"}}"));
        assertEquals("success", response.getStatus());
        assertEquals("Welcome", response.getMessage());
        assertEquals(600, response.getCode());
        assertEquals("India", response.getCountry());

        // Without a "login" key the parser returns null instead of throwing.
        assertNull(new LoginResponseParser().invokeParser(new JSONObject("{\"other\":{}}")));
    }

    @Test
    public void registrationResponse() throws Exception {
        // The wrapper key here is "registeration", spelled as the parser reads it.
        LoginRegistrationResponse response = new RegistrationResponseParser().invokeParser(new JSONObject(
                "{\"registeration\":{\"status\":\"fail\",\"message\":\"User exists\",\"code\":603,\"country\":\"\"}}"));
        assertEquals("fail", response.getStatus());
        assertEquals("User exists", response.getMessage());
        assertEquals(603, response.getCode());
    }

    @Test
    public void securityQuestions() throws Exception {
        // Each questionSet value is an id and a question text separated by "<,>". For example,
        // "9<,>Favourite team?" gives id 9, and that id maps to "Favourite team?".
        SecurityQuestionsModel model = new SecurityQuestionsParser().parse(new JSONObject(
                "{\"questions\":{\"status\":\"success\",\"code\":600,\"type\":\"0\",\"message\":\"ok\","
                        + "\"questionSetOne\":\"3<,>Name of your first pet?\",\"questionSetTwo\":\"7<,>City of birth?\","
                        + "\"questionSetThree\":\"9<,>Favourite team?\"}}"));
        assertEquals(600, model.getCode());
        // The ids keep the order of the three sets, 3, 7 and 9, so index 1 is 7.
        assertEquals(3, model.getQuestionIds().size());
        assertEquals(Integer.valueOf(7), model.getQuestionIds().get(1));
        assertEquals("Favourite team?", model.getQuestionMap().get(9));
    }

    @Test
    public void passwordRecovery() throws Exception {
        // The password is passed through unchanged and read back with getEncryptedPassword.
        PasswordRecoveryDataModel model = new PasswordRecoveryResponseParser().parse(new JSONObject(
                "{\"passwordresponse\":{\"status\":\"success\",\"message\":\"Answers match\",\"email\":\"a@b.com\","
                        + "\"type\":\"1\",\"password\":\"0a1b2c\",\"code\":600}}"));
        assertEquals("success", model.getStatus());
        assertEquals("Answers match", model.getMessage());
        assertEquals("0a1b2c", model.getEncryptedPassword());

        // An object without "passwordresponse" gives null.
        assertNull(new PasswordRecoveryResponseParser().parse(new JSONObject("{}")));
    }

    @Test
    public void stockPicksJson() throws Exception {
        ArrayList<StockPicks> picks = new StockPicksParser().invokeParser(new JSONObject(
                "{\"picks\":[{\"company\":\"Acme Corp\",\"price\":\"12.50\",\"recommendation\":\"Buy\",\"ticker\":\"ACME\"}]}"));
        assertEquals(1, picks.size());
        assertEquals("ACME", picks.get(0).getTicker());
        assertEquals("Buy", picks.get(0).getRecommendation());

        // An empty "picks" array gives null, not an empty list.
        assertNull(new StockPicksParser().invokeParser(new JSONObject("{\"picks\":[]}")));
    }

    @Test
    public void stockPicksHtml() {
        // The page part that StockPicksTwoStepTask hands over: from the end of the header row to the
        // end of the table.
        String html = "</tr>\n"
                + "<tr class=\"odd\">\n"
                + "  <td>Acme Corp (<a href=\"/quote/ACME\">ACME</a>)</td>\n"
                + "  <td>10/02/2020</td>\n"
                + "  <td>Lightning Round</td>\n"
                + "  <td align=\"center\"><img src=\"/images/rating5.gif\"></td>\n"
                + "  <td>$12.50</td>\n"
                + "  <td><a href=\"/portfolio/add?symbol=ACME\">add</a></td>\n"
                + "</tr>\n"
                + "<tr>\n"
                + "  <td>Other Inc (<a href=\"/quote/OTHR\">OTHR</a>)</td>\n"
                + "  <td>10/02/2020</td>\n"
                + "  <td>Discussed</td>\n"
                + "  <td align=\"center\"><img src=\"/images/rating1.gif\"></td>\n"
                + "  <td>$3.10</td>\n"
                + "  <td><a href=\"/portfolio/add?symbol=OTHR\">add</a></td>\n"
                + "</tr>\n";
        // Each table row becomes one pick. The company name is the text before " (", the ticker is
        // the link text, and the price cell is kept with its "$".
        ArrayList<StockPicks> picks = new StockPicksHTMLParser().parseHtmlWithoutXMLParser(html);
        assertEquals(2, picks.size());
        assertEquals("Acme Corp", picks.get(0).getCompanyName());
        assertEquals("ACME", picks.get(0).getTicker());
        assertEquals("$12.50", picks.get(0).getPrice());
        // The test expects the rating5 image to read as "Buy" and rating1 as "Sell".
        assertEquals("Buy", picks.get(0).getRecommendation());
        assertEquals("Sell", picks.get(1).getRecommendation());
    }

    @Test
    public void topMoversHtml() {
        // The parser reads the JSON assigned to root.App.main inside the script, then the rows
        // under context.results.
        String page = "<html><script>root.App.main = {\"context\":{\"results\":{\"rows\":["
                + row("UPUP", "Up Up Inc", "10.00", "1.00", "11.11%")
                + "," + row("DOWN", "Down Corp", "5.00", "-2.00", "-28.57%")
                + "," + row("BIGG", "Big Gain Co", "20.00", "8.00", "66.67%")
                + "],\"columns\":[]}}};</script></html>";

        // Only the two rows with positive change count as gainers. BIGG comes first although it is
        // last in the page, so gainers are expected in descending percent order, 66.67% ahead of
        // 11.11%.
        TopMovingStockList gainers = new TopMoversHtmlParser(TopMoversHtmlParser.TYPE_GAINERS, Constants.MOVER_TYPE.TOP_GAINERS)
                .parseHtmlUsingJson(page);
        assertEquals(2, gainers.getTopMovingStockArray().size());
        assertEquals("BIGG", gainers.getTopMovingStockArray().get(0).getTicker());
        assertEquals("Up Up Inc", gainers.getTopMovingStockArray().get(1).getCompanyName());

        TopMovingStockList losers = new TopMoversHtmlParser(TopMoversHtmlParser.TYPE_LOSERS, Constants.MOVER_TYPE.TOP_LOSERS)
                .parseHtmlUsingJson(page);
        // DOWN is the only row with a negative change.
        assertEquals(1, losers.getTopMovingStockArray().size());
        // Values are the "fmt" strings as written, here "-2.00".
        assertEquals("-2.00", losers.getTopMovingStockArray().get(0).getChangeInPrice());
    }

    @Test
    public void ttgNewsFeed() {
        // The first item has a dc:creator and an RFC-822 pubDate. The second has no creator and an
        // ISO-style date.
        String feed = "<rss xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
                + "<item><title>One</title><link>https://a/1</link><description>d1</description>"
                + "<dc:creator>Ann</dc:creator><pubDate>Tue, 05 Jul 2016 21:53:16 +0000</pubDate></item>"
                + "<item><title>Two</title><link>https://a/2</link><description>d2</description>"
                + "<pubDate>2016-07-06T10:00:00Z</pubDate></item></channel></rss>";
        List<TtgNewsItem> items = new TtgNewsXmlParser().parse(feed);
        assertEquals(2, items.size());
        assertEquals("Ann", items.get(0).getCreator());
        // A missing dc:creator leaves the creator null.
        assertNull(items.get(1).getCreator());
        // The ISO-style date gives an empty short date.
        assertEquals("", items.get(1).getShortPubDate());
    }

    /**
     * Every "raw" value is 0, so the parsed results can only match through the "fmt" strings.
     */
    private static String row(String symbol, String name, String price, String change, String percent) {
        return "{\"symbol\":\"" + symbol + "\",\"longName\":\"" + name + "\","
                + "\"regularMarketPrice\":{\"raw\":0,\"fmt\":\"" + price + "\"},"
                + "\"regularMarketChange\":{\"raw\":0,\"fmt\":\"" + change + "\"},"
                + "\"regularMarketChangePercent\":{\"raw\":0,\"fmt\":\"" + percent + "\"},"
                + "\"marketCap\":{\"fmt\":\"1.2B\"},\"regularMarketVolume\":{\"fmt\":\"3.4M\"}}";
    }
}
