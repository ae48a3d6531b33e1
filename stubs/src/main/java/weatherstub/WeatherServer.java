/*
 * Stand-in for the app's weather server (the hosts was/img/mov.forecast.example named in
 * provider/kweather/KWeatherUrlManager), which can't be had here. It serves, on free ports of this
 * machine, every request the app sends (city search, location, today, week, hour, brief lists, theme
 * list and version, broadcast lists and their thumbnails) over HTTP, and the location request over
 * HTTPS with the self-signed localhost certificate in stubs/weather-localhost.jks. Each answer is
 * computed from the request, the server's clock and WeatherData. start() runs it in-process and sets
 * the system properties kweather.host, kweather.port and kweather.port.ssl that KWeatherUrlManager reads.
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {
    static final String KEYSTORE = "stubs/weather-localhost.jks";
    static final char[] KEYSTORE_PASSWORD = "weatherstub".toCharArray();

    private static WeatherServer running;

    public final int port, sslPort;
    private final WeatherData data;

    private WeatherServer(WeatherData data, int port, int sslPort) {
        this.data = data;
        this.port = port;
        this.sslPort = sslPort;
    }

    /**
     * Starts the stand-in once per class loader and points the app's URLs at it: on the ports that
     * kweather.port and kweather.port.ssl already name (the test run sets them), else on free ones.
     */
    public static synchronized WeatherServer start() throws IOException, GeneralSecurityException {
        if (running == null) {
            WeatherData data = new WeatherData(WeatherData.projectDir());
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("kweather.port", 0)), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, Integer.getInteger("kweather.port.ssl", 0)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            WeatherServer s = new WeatherServer(data, http.getAddress().getPort(), https.getAddress().getPort());
            http.createContext("/", s::handle);
            https.createContext("/", s::handle);
            http.start();
            https.start();
            running = s;
        }
        System.setProperty("kweather.host", "localhost");
        System.setProperty("kweather.port", String.valueOf(running.port));
        System.setProperty("kweather.port.ssl", String.valueOf(running.sslPort));
        return running;
    }

    public static void main(String[] args) throws Exception {
        WeatherServer s = start();
        System.out.println("weather stand-in on http://localhost:" + s.port + " and https://localhost:" + s.sslPort);
        System.out.println("point the app at it with -Dkweather.host=localhost -Dkweather.port=" + s.port
                + " -Dkweather.port.ssl=" + s.sslPort);
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(WeatherData.projectDir().resolve(KEYSTORE).toFile())) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        // the JDK's own TLS, whichever security providers a Robolectric test has put first (Conscrypt)
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + port);
            long now = System.currentTimeMillis();
            String xml = null;
            switch (path) {
                case "/getXML_lonlat.php":
                    xml = location(q.get("lat"), q.get("lon"));
                    break;
                case "/getXML_string.php":
                    xml = search(q.get("str"));
                    break;
                case "/getXML_today.php":
                    xml = today(q.get("region"), now);
                    break;
                case "/getXML_week.php":
                    xml = week(q.get("region"));
                    break;
                case "/getXML_hour.php":
                    xml = hour(q.get("region"), now);
                    break;
                case "/getXML_brief_today.php":
                    xml = brief(String.valueOf(q.get("region")).split("\\|"), now);
                    break;
                case "/getXML_brief_today_fixed.php":
                    xml = brief(data.mapSet.toArray(new String[0]), now);
                    break;
                case "/getXML_tmlist.php":
                    xml = themeList();
                    break;
                case "/getXML_theme_version.php":
                    xml = "<theme_weather><version>" + data.themeVersion + "</version></theme_weather>";
                    break;
                case "/MOBILE_IMG/mobilekweatherList.php":
                    xml = broadcastList(q.get("type"), base + "/MOBILE_IMG/src/");
                    break;
                case "/MOBILE_MOV/mobilekweatherList.php":
                    xml = clipList(q.get("type"), base + "/MOBILE_MOV/src/");
                    break;
                default:
                    if (path.startsWith("/MOBILE_IMG/src/")) {
                        byte[] png = thumbnail(path.substring("/MOBILE_IMG/src/".length()));
                        if (png != null) {
                            send(ex, 200, "image/png", png);
                            return;
                        }
                    }
            }
            if (xml == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "text/xml; charset=UTF-8",
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    // ---- srch_weather lists: location and name search

    /** getXML_lonlat.php: the city nearest to the position; no city for a position that is not a number. */
    private String location(String lat, String lon) {
        WeatherData.Region best = null;
        try {
            double la = Double.parseDouble(lat), lo = Double.parseDouble(lon), bestD = Double.MAX_VALUE;
            for (WeatherData.Region r : data.cities) {
                if (r.lat.isEmpty()) continue;
                double dLa = Double.parseDouble(r.lat) - la;
                double dLo = (Double.parseDouble(r.lon) - lo) * Math.cos(Math.toRadians(la));
                if (dLa * dLa + dLo * dLo < bestD) {
                    bestD = dLa * dLa + dLo * dLo;
                    best = r;
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            // no position, no city
        }
        return cityList(best == null ? List.of() : List.of(best));
    }

    /** getXML_string.php: cities whose Korean or English name contains the text (spaces, apostrophes and case aside). */
    private String search(String text) {
        String t = fold(text);
        List<WeatherData.Region> found = new java.util.ArrayList<WeatherData.Region>();
        for (WeatherData.Region r : data.cities) {
            if (!t.isEmpty() && (fold(r.ko).contains(t) || fold(r.en).contains(t))) found.add(r);
        }
        return cityList(found);
    }

    private static String fold(String s) {
        return s == null ? "" : s.replace(" ", "").replace("'", "").toLowerCase(Locale.ROOT);
    }

    private static String cityList(List<WeatherData.Region> list) {
        StringBuilder b = new StringBuilder("<srch_weather>\n<srch_cnt>" + list.size() + "</srch_cnt>\n");
        for (WeatherData.Region r : list) {
            b.append("<srch_pt>");
            el(b, "region_id", r.id);
            names(b, r);
            b.append("</srch_pt>\n");
        }
        return b.append("</srch_weather>\n").toString();
    }

    /** country_ko, country_en, state_ko, state_en, city_ko, city_en: the order the parsers need. */
    private static void names(StringBuilder b, WeatherData.Region r) {
        el(b, "country_ko", r.countryKo);
        el(b, "country_en", r.countryEn);
        el(b, "state_ko", r.stateKo);
        el(b, "state_en", r.stateEn);
        el(b, "city_ko", r.ko);
        el(b, "city_en", r.en);
    }

    // ---- weather of a region: today, week, hour and brief lists

    /** The temperature at a local hour: the day's low at 5 o'clock, its high at 17 o'clock. */
    private static double temp(WeatherData.Seed s, int day, double hour) {
        double mid = (s.high[day] + s.low[day]) / 2.0, amp = (s.high[day] - s.low[day]) / 2.0;
        return Math.round((mid - amp * Math.cos(2 * Math.PI * (hour - 5) / 24)) * 10) / 10.0;
    }

    private OffsetDateTime localTime(WeatherData.Region r, long now) {
        return Instant.ofEpochMilli(now).atOffset(ZoneOffset.ofTotalSeconds(data.utcMinutes(r) * 60));
    }

    private String tz(WeatherData.Region r) {
        int m = data.utcMinutes(r);
        return "UTC:" + (m < 0 ? "-" : "+") + Math.abs(m) / 60 + ":" + Math.abs(m) % 60;
    }

    private static boolean snow(int icon) {
        return icon >= 18 && icon <= 38;
    }

    /** getXML_today.php: today's report, current temperature from the local time. Unknown region: no answer (404). */
    private String today(String region, long now) {
        WeatherData.Seed s = data.seed(region);
        if (s == null) return null;
        WeatherData.Region r = data.regions.get(region);
        OffsetDateTime t = localTime(r, now);
        String amount = s.rain[0] < 50 ? "0" : String.valueOf(s.rain[0] / 10 - 4);
        StringBuilder b = new StringBuilder("<current_weather>\n");
        el(b, "state_ko", r.stateKo);
        el(b, "state_en", r.stateEn);
        el(b, "city_ko", r.ko);
        el(b, "city_en", r.en);
        el(b, "locale", data.isKorea(r) ? "korea" : "world");
        el(b, "lon", r.lon);
        el(b, "lat", r.lat);
        el(b, "tz", tz(r));
        el(b, "dst", "NA");
        el(b, "icon", s.icon[0]);
        el(b, "temp", temp(s, 0, t.getHour() + t.getMinute() / 60.0));
        el(b, "max_temp", s.high[0]);
        el(b, "min_temp", s.low[0]);
        el(b, "wd_ws", s.wind);
        el(b, "humi", s.humidity);
        el(b, "rainf", snow(s.icon[0]) ? "0" : amount);
        el(b, "snowf", snow(s.icon[0]) ? amount : "0");
        el(b, "wtext", text(s.icon[0]));
        el(b, "mw_url", "");
        return b.append("</current_weather>\n").toString();
    }

    private String text(int icon) {
        String t = data.iconText.get(icon);
        return t != null ? t : "";
    }

    /** getXML_week.php: today and the next six days. */
    private String week(String region) {
        WeatherData.Seed s = data.seed(region);
        if (s == null) return null;
        StringBuilder b = new StringBuilder("<weekly_weather>\n");
        el(b, "region_id", region);
        for (int d = 0; d < 7; d++) {
            b.append("<weekly_data>");
            el(b, "icon", s.icon[d]);
            el(b, "max_temp", s.high[d]);
            el(b, "min_temp", s.low[d]);
            b.append("</weekly_data>\n");
        }
        return b.append("</weekly_weather>\n").toString();
    }

    /** getXML_hour.php: from the next full slot on, 15 three-hour slots in Korea, 48 hourly ones elsewhere. */
    private String hour(String region, long now) {
        WeatherData.Seed s = data.seed(region);
        if (s == null) return null;
        WeatherData.Region r = data.regions.get(region);
        boolean korea = data.isKorea(r);
        int step = korea ? 3 : 1;
        OffsetDateTime today = localTime(r, now).withHour(0).withMinute(0).withSecond(0).withNano(0);
        int first = (localTime(r, now).getHour() / step + 1) * step;
        StringBuilder b = new StringBuilder("<hourly_weather>\n");
        for (int i = 0; i < (korea ? 15 : 48); i++) {
            OffsetDateTime t = today.plusHours(first + i * step);
            int day = Math.min(6, (first + i * step) / 24);
            int rain = s.rain[day], icon = s.icon[day];
            String amount = rain < 50 ? "NA" : rain / 20 + "~" + rain / 10;
            b.append("<hourly_data>");
            el(b, "date", String.format("%04d%02d%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth()));
            el(b, "icon", icon);
            el(b, "hour", t.getHour());
            el(b, "temp", temp(s, day, t.getHour()));
            el(b, "wd_ws", s.wind);
            el(b, "rainp", rain);
            el(b, "rainf", snow(icon) ? "NA" : amount);
            el(b, "snowf", snow(icon) ? amount : "NA");
            b.append("</hourly_data>\n");
        }
        return b.append("</hourly_weather>\n").toString();
    }

    /** getXML_brief_today.php and getXML_brief_today_fixed.php: one region element per known region asked for, in the order asked. */
    private String brief(String[] regions, long now) {
        StringBuilder b = new StringBuilder("<brief_weather>\n");
        for (String id : regions) {
            WeatherData.Seed s = data.seed(id);
            if (s == null) continue;
            WeatherData.Region r = data.regions.get(id);
            OffsetDateTime t = localTime(r, now);
            b.append("<region>");
            el(b, "region_id", id);
            names(b, r);
            el(b, "lon", r.lon);
            el(b, "lat", r.lat);
            el(b, "tz", tz(r));
            el(b, "dst", "NA");
            el(b, "icon", s.icon[0]);
            el(b, "temp", temp(s, 0, t.getHour() + t.getMinute() / 60.0));
            el(b, "max_temp", s.high[0]);
            el(b, "min_temp", s.low[0]);
            b.append("</region>\n");
        }
        return b.append("</brief_weather>\n").toString();
    }

    // ---- theme list and version, broadcast lists, thumbnails

    private String themeList() {
        StringBuilder b = new StringBuilder("<theme_weather>\n");
        for (Map<String, String> row : data.themeRows) {
            b.append("<theme>");
            el(b, "theme_cd", row.get("code"));
            el(b, "large_nm", row.get("type1"));
            el(b, "middle_nm", row.get("type2"));
            el(b, "area_nm", row.get("areaname"));
            el(b, "state_nm", row.get("widename"));
            el(b, "region_id", row.get("city_id"));
            b.append("</theme>\n");
        }
        return b.append("</theme_weather>\n").toString();
    }

    /** MOBILE_IMG/mobilekweatherList.php: lifestyle has its url first and its category before the second item; the others category first. */
    private String broadcastList(String type, String url) {
        List<WeatherData.Clip> clips = data.clips.get(type);
        if (clips == null) return null;
        String category = data.category.get(type);
        StringBuilder b = new StringBuilder("<KWEATHER>\n");
        if (!type.equals("lifestyle")) el(b, "category", category);
        el(b, "url", url);
        for (int i = 0; i < clips.size(); i++) {
            if (type.equals("lifestyle") && i > 0) el(b, "category", category);
            el(b, type + "_" + (i + 1) + "_title", clips.get(i).title);
            el(b, type + "_" + (i + 1) + "_img", clips.get(i).img);
        }
        return b.append("</KWEATHER>\n").toString();
    }

    /** MOBILE_MOV/mobilekweatherList.php: the clip names of the same items. */
    private String clipList(String type, String url) {
        List<WeatherData.Clip> clips = data.clips.get(type);
        if (clips == null) return null;
        StringBuilder b = new StringBuilder("<KWEATHER>\n");
        el(b, "url", url);
        for (int i = 0; i < clips.size(); i++) {
            el(b, type + "_" + (i + 1) + "_vod", clips.get(i).vod);
        }
        return b.append("</KWEATHER>\n").toString();
    }

    /** MOBILE_IMG/src/ thumbnails: a small PNG in a colour of its own for each listed image name. */
    private byte[] thumbnail(String name) throws IOException {
        for (List<WeatherData.Clip> l : data.clips.values()) {
            for (WeatherData.Clip c : l) {
                if (!c.img.equals(name)) continue;
                BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
                for (int y = 0; y < 48; y++) {
                    for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    private static void el(StringBuilder b, String name, Object value) {
        String v = String.valueOf(value == null ? "" : value);
        b.append('<').append(name).append('>')
                .append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append(">");
    }
}
