// Stand-in for the outside web services: the market data (stubs/server/data/market.json) the
// stand-in server answers from.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.google.gson.Gson;

/**
 * The market data the stand-in server answers from (part of the stand-in for the outside web
 * services, see {@link StandInServer}): symbols with names, exchange, currency, shares outstanding,
 * a short daily history and a few headlines, read from stubs/server/data/market.json (or the file
 * named by the system property standin.data). The current quote of a symbol is its last daily
 * bar; the change is taken against the bar before it.
 */
public final class MarketData {

    /** One daily bar. */
    public static final class Bar {
        public String date;
        public double open;
        public double high;
        public double low;
        public double close;
        public long volume;

        /** Start of the bar's day, UTC, in epoch seconds. */
        public long epochSeconds() {
            return LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        }
    }

    /** One headline. */
    public static final class News {
        public String title;
        public String source;
        public String snippet;
        public String url;
        public String thumbnail;
        /** ISO-8601 instant */
        public String published;

        public long publishedMillis() {
            return Instant.parse(published).toEpochMilli();
        }
    }

    /** One symbol as the data file gives it, with the values computed from it. */
    public static final class Symbol {
        public String symbol;
        public String shortName;
        public String longName;
        /** Yahoo exchange code, e.g. NMS */
        public String exchange;
        /** Exchange display name, e.g. NasdaqGS */
        public String exchangeName;
        public String fullExchangeName;
        public String currency;
        public String quoteType;
        /** Lower-case country code the screener's region filter matches, e.g. us */
        public String region;
        public String marketState;
        public long sharesOutstanding;
        public Double beta;
        public Double forwardPE;
        public Double dividendRate;
        public Double dividendYield;
        public List<Bar> history = new ArrayList<>();
        public List<News> news = new ArrayList<>();

        public Bar last() {
            return history.get(history.size() - 1);
        }

        public double price() {
            return last().close;
        }

        public double previousClose() {
            return history.size() > 1 ? history.get(history.size() - 2).close : last().open;
        }

        public double change() {
            return round(price() - previousClose(), 4);
        }

        /** In percent, e.g. 1.25 for +1.25 %. */
        public double changePercent() {
            return round(change() / previousClose() * 100.0, 4);
        }

        public long volume() {
            return last().volume;
        }

        public long marketCap() {
            return Math.round(price() * sharesOutstanding);
        }

        public double periodHigh() {
            return history.stream().mapToDouble(bar -> bar.high).max().orElse(0);
        }

        public double periodLow() {
            return history.stream().mapToDouble(bar -> bar.low).min().orElse(0);
        }

        /** Close of the last bar's day (20:00 UTC), in epoch seconds. */
        public long marketTime() {
            return last().epochSeconds() + 20 * 3600;
        }

        /** Decimals of the price as Yahoo shows it: 4 below 1, else 2. */
        public int priceHint() {
            return price() < 1 ? 4 : 2;
        }

        /** The last count bars (all when count is larger or below 1). */
        public List<Bar> lastBars(int count) {
            if (count < 1 || count >= history.size()) {
                return history;
            }
            return history.subList(history.size() - count, history.size());
        }
    }

    private List<Symbol> symbols = new ArrayList<>();

    /** Reads the data file named by standin.data, else stubs/server/data/market.json. */
    public static MarketData load() throws IOException {
        File file = new File(System.getProperty("standin.data", "stubs/server/data/market.json"));
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, MarketData.class);
        }
    }

    public List<Symbol> symbols() {
        return symbols;
    }

    /** The symbol of that name (any case), or null. */
    public Symbol find(String symbol) {
        for (Symbol s : symbols) {
            if (s.symbol.equalsIgnoreCase(symbol.trim())) {
                return s;
            }
        }
        return null;
    }

    /** Symbols whose ticker starts with term or whose name contains it (any case); exact ticker first. */
    public List<Symbol> search(String term) {
        String needle = term.trim().toLowerCase(Locale.US);
        List<Symbol> found = new ArrayList<>();
        if (needle.isEmpty()) {
            return found;
        }
        for (Symbol s : symbols) {
            if (s.symbol.equalsIgnoreCase(needle)) {
                found.add(0, s);
            } else if (s.symbol.toLowerCase(Locale.US).startsWith(needle)
                    || s.shortName.toLowerCase(Locale.US).contains(needle)
                    || s.longName.toLowerCase(Locale.US).contains(needle)) {
                found.add(s);
            }
        }
        return found;
    }

    // ---- the number formats Yahoo's "fmt" and "longFmt" fields use

    static double round(double value, int decimals) {
        double factor = Math.pow(10, decimals);
        return Math.round(value * factor) / factor;
    }

    /** e.g. 178.40, or 0.7812 with 4 decimals */
    public static String fmt(double value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    /** e.g. 1.25% */
    public static String fmtPercent(double percent) {
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /** e.g. 2.66T, 312.5M, 41.11M, 9.8k */
    public static String fmtLarge(double value) {
        double abs = Math.abs(value);
        if (abs >= 1e12) {
            return fmt(value / 1e12, 2) + "T";
        } else if (abs >= 1e9) {
            return fmt(value / 1e9, 2) + "B";
        } else if (abs >= 1e6) {
            return fmt(value / 1e6, 2) + "M";
        } else if (abs >= 1e3) {
            return fmt(value / 1e3, 2) + "k";
        }
        return String.valueOf((long) value);
    }

    /** e.g. 41,108,732 */
    public static String fmtLong(long value) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
