/*
 * Stand-in data for the weather server stand-in (WeatherServer). The regions come from the app's own
 * SQL text in src/main/sql (every *.sql file: the city table KWeather_CitylistDB, the theme table
 * KWeather_Themelist_UTF8, and Map_Citylist / Map_Themelist rows where they are tables), so the server
 * knows the same region ids, names, provinces, coordinates and time zones as the app's city database.
 * The weather text of each icon number is the app's own (weather_text_NN in src/main/res/values/strings.xml).
 * What makes their weather (daily seeds, theme-list version, broadcast clip lists) comes from
 * stubs/weather-data.txt. Paths are relative to the project directory (the working
 * directory of runs and tests).
 */
package weatherstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class WeatherData {
    static final String SQL_DIR = "src/main/sql";
    static final String DATA_FILE = "stubs/weather-data.txt";
    static final String STRINGS = "src/main/res/values/strings.xml";

    static class Region {
        String id, ko, en, countryKo = "대한민국", countryEn = "South Korea", stateKo = "NA", stateEn = "NA";
        String lat = "", lon = "", timezone = "GMT+9";
        boolean city;
    }

    /** Seven days from today: icon, high and low (Celsius) and rain probability (%). */
    static class Seed {
        int humidity;
        String wind;
        int[] icon = new int[7], high = new int[7], low = new int[7], rain = new int[7];
    }

    static class Clip {
        String img, vod, title;
    }

    final Map<String, Region> regions = new LinkedHashMap<String, Region>();
    final List<Region> cities = new ArrayList<Region>();
    /** The map's city set: the cities that have a zoom level (CityDBHelper.getRegionCities). */
    final List<String> mapSet = new ArrayList<String>();
    final List<Map<String, String>> themeRows = new ArrayList<Map<String, String>>();
    final Map<String, Seed> seeds = new HashMap<String, Seed>();
    final Map<Integer, String> iconText = new HashMap<Integer, String>();
    final Map<String, String> category = new HashMap<String, String>();
    final Map<String, List<Clip>> clips = new HashMap<String, List<Clip>>();
    String themeVersion = "1.0.0";

    WeatherData(Path projectDir) throws IOException {
        Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(projectDir.resolve(SQL_DIR), "*.sql")) {
            for (Path f : files) {
                new SqlRows(tables).read(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
            }
        }
        for (String t : new String[] { "kweather_citylistdb", "map_citylist" }) {
            for (Map<String, String> row : rows(tables, t)) {
                Region r = region(row, "citycode", "cityname", "cityname_eng");
                if (!r.city) {
                    r.city = true;
                    cities.add(r);
                }
                if (row.get("zoomlevel") != null && !mapSet.contains(r.id)) {
                    mapSet.add(r.id);
                }
            }
        }
        for (String t : new String[] { "kweather_themelist_utf8", "map_themelist" }) {
            for (Map<String, String> row : rows(tables, t)) {
                region(row, "city_id", "areaname", "areaname_eng");
                if (t.equals("kweather_themelist_utf8")) {
                    themeRows.add(row);
                }
            }
        }
        Matcher m = Pattern.compile("<string name=\"weather_text_(\\d+)\">([^<]*)<")
                .matcher(new String(Files.readAllBytes(projectDir.resolve(STRINGS)), StandardCharsets.UTF_8));
        while (m.find()) iconText.put(Integer.valueOf(m.group(1)), m.group(2));
        readDataFile(projectDir.resolve(DATA_FILE));
    }

    private static List<Map<String, String>> rows(Map<String, List<Map<String, String>>> tables, String t) {
        List<Map<String, String>> l = tables.get(t);
        return l == null ? new ArrayList<Map<String, String>>() : l;
    }

    /** Merges one SQL row into the region of its id; names and coordinates are kept once known. */
    private Region region(Map<String, String> row, String idCol, String koCol, String enCol) {
        String id = row.get(idCol);
        Region r = regions.get(id);
        if (r == null) {
            r = new Region();
            r.id = id;
            regions.put(id, r);
        }
        if (r.ko == null) r.ko = row.get(koCol);
        if (r.en == null) r.en = row.get(enCol) != null ? row.get(enCol) : r.ko;
        for (Map.Entry<String, String> e : row.entrySet()) {
            String c = e.getKey(), v = e.getValue();
            if (v == null || v.isEmpty()) continue;
            if (c.startsWith("lat")) r.lat = v;
            else if (c.startsWith("lon") || c.startsWith("lng")) r.lon = v;
            else if (c.equals("country")) r.countryKo = v;
            else if (c.equals("country_eng")) r.countryEn = v;
            else if (c.equals("state")) r.stateKo = v;
            else if (c.equals("state_eng")) r.stateEn = v;
            else if (c.equals("timezone")) r.timezone = v;
        }
        return r;
    }

    private void readDataFile(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            line = line.replaceFirst("(^|\\s)#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+", 5);
            switch (w[0]) {
                case "version":
                    themeVersion = w[1];
                    break;
                case "category":
                    category.put(w[1], line.split("\\s+", 3)[2]);
                    break;
                case "clip": {
                    Clip c = new Clip();
                    c.img = w[2];
                    c.vod = w[3];
                    c.title = w[4];
                    List<Clip> l = clips.get(w[1]);
                    if (l == null) clips.put(w[1], l = new ArrayList<Clip>());
                    l.add(c);
                    break;
                }
                case "region": {
                    String[] f = line.split("\\s+");
                    Seed s = new Seed();
                    s.humidity = Integer.parseInt(f[2]);
                    s.wind = f[3];
                    for (int d = 0; d < 7; d++) {
                        String[] v = f[4 + d].split("/");
                        s.icon[d] = Integer.parseInt(v[0]);
                        s.high[d] = Integer.parseInt(v[1]);
                        s.low[d] = Integer.parseInt(v[2]);
                        s.rain[d] = Integer.parseInt(v[3]);
                    }
                    seeds.put(f[1], s);
                    break;
                }
                default:
                    throw new IOException(file + ": unknown line " + line);
            }
        }
    }

    /** The weather seed of a known region (its own line, else the "*" line); null for an unknown one. */
    Seed seed(String regionId) {
        if (!regions.containsKey(regionId)) return null;
        Seed s = seeds.get(regionId);
        return s != null ? s : seeds.get("*");
    }

    boolean isKorea(Region r) {
        return r.countryEn.toLowerCase(Locale.ROOT).contains("korea");
    }

    /** Minutes east of UTC, from the region's time zone "GMT+9" or "GMT-3:30" (Korea's when it has none). */
    int utcMinutes(Region r) {
        String[] hm = r.timezone.substring(3).split(":");
        int m = Math.abs(Integer.parseInt(hm[0])) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1]) : 0);
        return hm[0].startsWith("-") ? -m : m;
    }

    static Path projectDir() {
        return Paths.get(System.getProperty("user.dir"));
    }

    /** Rows of the INSERT statements in SQL text, by lower-cased table and column names. */
    static class SqlRows {
        private final Map<String, List<Map<String, String>>> tables;
        private final Map<String, List<String>> columns = new HashMap<String, List<String>>();
        private final List<String> tok = new ArrayList<String>();
        private final List<Boolean> quoted = new ArrayList<Boolean>();
        private int p;

        SqlRows(Map<String, List<Map<String, String>>> tables) {
            this.tables = tables;
        }

        void read(String sql) {
            tokenize(sql);
            for (p = 0; p < tok.size(); ) {
                String w = word();
                if (w.equals("create") && word(p).equals("table")) {
                    createTable();
                } else if (w.equals("insert")) {
                    insert();
                } else {
                    while (p < tok.size() && !isPunct(";")) p++;
                    p++;
                }
            }
        }

        private void createTable() {
            p++;
            while (!isPunct("(")) p++;
            String name = tok.get(p - 1).toLowerCase(Locale.ROOT);
            p++;
            List<String> cols = new ArrayList<String>();
            int depth = 0;
            boolean first = true;
            for (; depth > 0 || !isPunct(")"); p++) {
                if (isPunct("(")) depth++;
                else if (isPunct(")")) depth--;
                else if (depth == 0 && isPunct(",")) first = true;
                else if (first) {
                    String c = word(p);
                    if (!c.matches("primary|unique|constraint|foreign|check")) cols.add(c);
                    first = false;
                }
            }
            columns.put(name, cols);
            skipStatement();
        }

        private void insert() {
            while (!word(p).equals("into")) p++;
            String name = tok.get(++p).toLowerCase(Locale.ROOT);
            p++;
            List<String> cols = columns.get(name);
            if (isPunct("(")) {
                cols = new ArrayList<String>();
                for (p++; !isPunct(")"); p++) {
                    if (!isPunct(",")) cols.add(word(p));
                }
                p++;
            }
            p++; // VALUES
            List<Map<String, String>> rows = tables.get(name);
            if (rows == null) tables.put(name, rows = new ArrayList<Map<String, String>>());
            while (isPunct("(")) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                int i = 0;
                for (p++; !isPunct(")"); p++) {
                    if (isPunct(",")) continue;
                    String v = tok.get(p);
                    row.put(cols.get(i++), !quoted.get(p) && v.equalsIgnoreCase("null") ? null : v);
                }
                rows.add(row);
                p++;
                if (isPunct(",")) p++;
            }
            skipStatement();
        }

        private void skipStatement() {
            while (p < tok.size() && !isPunct(";")) p++;
            p++;
        }

        private String word() {
            return word(p++);
        }

        private String word(int i) {
            return i < tok.size() ? tok.get(i).toLowerCase(Locale.ROOT) : "";
        }

        private boolean isPunct(String s) {
            return p < tok.size() && !quoted.get(p) && tok.get(p).equals(s);
        }

        /** Words, 'strings' ('' inside), "names", `names`, [names] and the marks ( ) , ; -- comments dropped. */
        private void tokenize(String s) {
            tok.clear();
            quoted.clear();
            for (int i = 0; i < s.length(); ) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (s.startsWith("--", i)) {
                    while (i < s.length() && s.charAt(i) != '\n') i++;
                } else if (s.startsWith("/*", i)) {
                    i = s.indexOf("*/", i) + 2;
                } else if ("(),;".indexOf(c) >= 0) {
                    tok.add(String.valueOf(c));
                    quoted.add(false);
                    i++;
                } else if ("'\"`[".indexOf(c) >= 0) {
                    char end = c == '[' ? ']' : c;
                    StringBuilder b = new StringBuilder();
                    for (i++; ; i++) {
                        if (s.charAt(i) == end) {
                            if (i + 1 < s.length() && s.charAt(i + 1) == end && end != ']') {
                                i++;
                            } else {
                                break;
                            }
                        }
                        b.append(s.charAt(i));
                    }
                    i++;
                    tok.add(b.toString());
                    quoted.add(c == '\'');
                } else {
                    int j = i;
                    while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "(),;'\"`[".indexOf(s.charAt(j)) < 0) j++;
                    tok.add(s.substring(i, j));
                    quoted.add(false);
                    i = j;
                }
            }
        }
    }
}
