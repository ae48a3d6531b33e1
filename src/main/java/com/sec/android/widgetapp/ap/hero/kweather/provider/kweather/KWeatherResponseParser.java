/*
 * Turns XML responses from a weather service into model objects using SAX. Each public parse
 * method builds a new SAX reader, hardens it with disableExternalEntities, attaches one of the
 * inner handler classes and parses. The handler writes its result into a field of the enclosing
 * parser (results, info, detailinfo, lstResult, locitems, version, themeinfo or broadcastinfo),
 * and the method returns that field once parsing ends. Every handler maps element names to
 * positions in its tagnames list, raises a flag when an element starts, appends character data to
 * a buffer while the flag is up, and builds a model object when a designated element closes.
 * Because the result fields are shared instance state, a method's return value depends on what its
 * handler assigned during that parse. Every method except parseCityList returns null when parsing
 * throws.
 */
package com.sec.android.widgetapp.ap.hero.kweather.provider.kweather;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.model.BroadCastInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.DetailWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.GeneralWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.HourWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.MapCityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.ThemeListInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.TodayWeatherInfo;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An instance keeps the latest result of each kind in its fields, so later calls on the same
 * instance overwrite earlier results. The handlers are non-static inner classes, which lets them
 * assign these fields directly while the reader runs.
 */
public class KWeatherResponseParser {

    /**
     * Replaced with a new CityInfo by ParserHandlerACity each time a local element starts, and
     * filled when that element closes; parseALocation returns it.
     */
    CityInfo results = null;
    /**
     * Replaced with a new DetailWeatherInfo by ParserHandlerSingle when locale starts and by
     * ParserHandlerSingleTheme when state_ko starts; parseDetailWeather and
     * parseThemeDetailWeather return it.
     */
    DetailWeatherInfo info = null;
    /**
     * Created by the hourly handler's constructor, or by the weekly handler when region_id starts,
     * and then filled one entry at a time; the hourly and weekly parse methods return it.
     */
    DetailWeatherInfo detailinfo = null;
    /**
     * Rebuilt when srch_weather starts, by both ParserHandlerList and ParserHandlerLocation.
     * parseCityList returns the whole list; parseDetailWeatherLocation returns only its first
     * entry.
     */
    ArrayList<CityInfo> lstResult = null;
    /**
     * Allocated in ParserHandlerLocList's constructor, so a parse that finds no region element
     * still yields an empty list rather than null.
     */
    ArrayList<MapCityInfo> locitems = null;
    /**
     * Used only to ask whether an icon number counts as snow, which decides whether the snow
     * amount or the rain amount is reported.
     */
    private KWeatherUiUtil mUiUtil = new KWeatherUiUtil();
    /**
     * Set to null when theme_weather starts and set to the gathered text when version closes;
     * parseThemeVersion returns it.
     */
    String version = null;
    /**
     * Allocated when theme_weather starts and extended by one ThemeListInfo each time a region_id
     * element closes inside the theme handler.
     */
    ArrayList<ThemeListInfo> themeinfo = null;
    /**
     * Shared by all six lifestyle, lifeinfo and food handlers. Each one allocates a new list when
     * its root tag (index 0 in its tagnames) starts. If the root tag never appears, the list keeps
     * the value from an earlier call, or stays null on a new instance, in which case the first add
     * throws and the parse method returns null.
     */
    ArrayList<BroadCastInfo> broadcastinfo = null;

    /**
     * Turns off external general entities, external parameter entities and loading of an external
     * DTD on the given reader. Every parse method calls it right after getXMLReader and before
     * parse, so the settings are in place for the whole document.
     */
    private static void disableExternalEntities(XMLReader reader) {
        // These are the standard SAX feature identifiers plus the Xerces-style switch for external
        // DTD loading; they are passed as plain feature names.
        final String[] features = {
                "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities",
                "http://apache.org/xml/features/nonvalidating/load-external-dtd" };
        for (String feature : features) {
            try {
                // A reader that does not recognise or support a feature throws a SAXException
                // subtype. The exception is swallowed so that the remaining features are still
                // tried and parsing can go ahead.
                reader.setFeature(feature, false);
            } catch (SAXException e) {
                // feature not supported by this reader
            }
        }
        // As a second barrier, any external entity the reader still asks for is resolved to a
        // character stream with no content, so nothing is fetched from outside.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // A new InputSource is created for every request, so no reader state is shared
                // between entity lookups.
                return new InputSource(new StringReader(""));
            }
        });
    }

    /**
     * Method to parse a city search response into a city list
     */
    public ArrayList<CityInfo> parseCityList(final String responseBody) {
        // Any exception, whether from malformed XML, a null body or a number or index error inside
        // the handler, is only logged. The method then still returns lstResult as it stands.
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            // The reader is hardened before the handler is attached and before any content is
            // read.
            disableExternalEntities(myReader);
            DefaultHandler mySample = new ParserHandlerList();
            myReader.setContentHandler(mySample);

            // skip any leading text before the XML content
            int dumy_string_index = responseBody.indexOf("<");
            // The logged index shows how much leading text was skipped; 0 means the body already
            // starts with a tag.
            SLog.d("custom", "dumy_string_index : " + dumy_string_index);

            // indexOf gives -1 when the body has no '<'. substring(-1) then throws
            // StringIndexOutOfBoundsException, which lands in the catch below. For example, with a
            // body of "OK", a line break and then "<srch_weather>", the index is 3 and parsing
            // starts at the tag.
            String s = responseBody.substring(dumy_string_index);
            // The handler adds one CityInfo to lstResult each time a city_en element closes.
            myReader.parse(new InputSource(new StringReader(s)));
        }
        catch (Exception ex) {
            // The failure is logged through Util.debug with the exception's localized message;
            // nothing is rethrown, so callers cannot tell a failure from a short list.
            Util.debug("kweather Response Parser for city list"
                    + ex.getLocalizedMessage());
        }
        // Returns a fresh list if srch_weather was reached, holding any cities added before a
        // failure. Otherwise it returns the list left by an earlier call, or null on a new
        // instance.
        return lstResult;
    }

    /**
     * Method to get the current weather details for a selected city/location
     */
    public DetailWeatherInfo parseDetailWeather(final int tempScale,
            InputSource inputSource, final String updateDate)
    {
        // Fills info through ParserHandlerSingle. The TodayWeatherInfo is attached only when
        // mw_url closes, so a document that lacks mw_url yields a DetailWeatherInfo without today
        // data. If no locale element appears, info keeps the value from an earlier call.
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // tempScale and updateDate are stored in the handler and passed on to the
            // GeneralWeatherInfo and TodayWeatherInfo it builds.
            DefaultHandler mySample = new ParserHandlerSingle(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            // Numbers are parsed inside the handler, so a non-numeric temperature, icon or wind
            // value surfaces here as an exception.
            myReader.parse(inputSource);
        } catch (Exception ex) {
            // The stack trace goes to standard error instead of the app's logging helpers used by
            // the other methods.
            ex.printStackTrace();
            return null;
        }
        return info;
    }

    /**
     * Parses a list of regions, each with current conditions, into MapCityInfo entries, one per
     * region element that carries country text. Each entry receives updateDate.
     */
    public ArrayList<MapCityInfo> parseDetailWeather_LocCities(
            final int tempScale, String updateDate, InputSource inputSource)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // The handler allocates locitems as it is constructed, before any input is read.
            DefaultHandler mySample = new ParserHandlerLocList(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            // The SAX encoding hint only matters when the source wraps a byte stream, and it
            // replaces any encoding the caller had set on it.
            inputSource.setEncoding("UTF-8");
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            // On failure the message is logged first, then the stack one frame per line as class
            // name and line number.
            Util.debug("parseDetailWeather() exception "
                    + ex.getLocalizedMessage());
            StackTraceElement[] ele = ex.getStackTrace();
            for (StackTraceElement e : ele) {
                Util.debug(e.getClassName() + " " + e.getLineNumber());
            }
            // A failure part way through discards the regions already collected in locitems,
            // because null is returned instead.
            return null;
        }
        // Holds every region accepted during this parse, in document order; it is empty when none
        // were found.
        return locitems;
    }

    /**
     * Extracts the text of the version element. Returns null when parsing throws, and also when
     * theme_weather starts but no version element closes after it.
     */
    public String parseThemeVersion(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // The handler writes the outer version field directly rather than returning a value.
            DefaultHandler mySample = new ParserHandlerThemeVersion(updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        } catch (Exception ex) {
            // Logged through SLog with an empty tag, like the other theme and lifestyle methods.
            SLog.e("", "Exception : " + ex);
            return null;
        }
        // If neither theme_weather nor version appears, version keeps the value from an earlier
        // call on this instance.
        return this.version;
    }

    /**
     * Collects one ThemeListInfo per theme element into themeinfo. Each theme's region_id must be
     * its last field, because the entry is built when region_id closes.
     */
    public ArrayList<ThemeListInfo> parseThemeData(final int tempScale,
            InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // tempScale is stored in the handler; updateDate is accepted but not kept.
            DefaultHandler mySample = new ParserHandlerThemeData(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        } catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }
        // The list built during this parse, or the earlier value (null on a new instance) if
        // theme_weather never started.
        return themeinfo;
    }

    /**
     * Builds a forecast list with one GeneralWeatherInfo per weekly_data entry. detailinfo is
     * replaced only when region_id starts, so region_id must precede the weekly entries for them
     * to land in a fresh object.
     */
    public DetailWeatherInfo parseDetailWeatherWeekly(final int tempScale,
            InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // Only tempScale is kept by this handler; updateDate does not reach the forecast
            // entries.
            DefaultHandler mySample = new ParserHandlerSingleWeekly(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        } catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }
        // detailinfo is also written by the hourly handler, so the value returned is whatever the
        // weekly handler last assigned or filled.
        return detailinfo;
    }

    /**
     * Builds one HourWeatherInfo per hourly_data entry. detailinfo is created in the handler's
     * constructor, so an empty document returns an empty DetailWeatherInfo. A malformed number in
     * any entry makes the whole call return null.
     */
    public DetailWeatherInfo parseDetailWeatherHour(final int tempScale,
            InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // The handler creates detailinfo as soon as it is constructed, discarding any earlier
            // hourly or weekly result.
            DefaultHandler mySample = new ParserHandlerSingleHour(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        } catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }
        // Each hour is added when its snowf element closes, so entries appear in document order.
        return detailinfo;
    }

    /**
     * Method to parse a location search response and return its first city,
     * or null if there is none
     */
    public CityInfo parseDetailWeatherLocation(InputSource inputSource) {
        // Never assigned, so the catch branch returns null.
        CityInfo info = null;
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // ParserHandlerLocation fills lstResult with the same tag rules ParserHandlerList uses
            // for parseCityList.
            DefaultHandler mySample = new ParserHandlerLocation();
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex)
        {
            Util.debug("parseDetailWeatherLocation() exception "
                    + ex.getLocalizedMessage());

            // The stack is logged frame by frame, separated by a dash, before the exception itself
            // is logged through SLog.
            StackTraceElement[] ele = ex.getStackTrace();
            for (StackTraceElement e : ele) {
                Util.debug(e.getClassName() + "-" + e.getLineNumber());
            }

            SLog.e("", "Exception : " + ex);

            // Null, because the local above is never assigned.
            return info;
        }

        // Only the first city is used; with several srch_pt entries, the one that appeared first
        // in the document is returned. An empty list or a null list yields null.
        if (lstResult != null && lstResult.size() > 0)
            return lstResult.get(0);
        else
            return null;
    }

    /**
     * Reads a single place from a local element into results, trimming surrounding whitespace from
     * city, state, latitude and longitude. With several local elements, results ends up holding
     * the last one. updateDate is accepted but not used by the handler.
     */
    public CityInfo parseALocation(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // The handler writes the outer results field directly.
            DefaultHandler mySample = new ParserHandlerACity();
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            // The log text names the location method although this is parseALocation, so log lines
            // from both methods look alike.
            Util.debug("parseDetailWeatherLocation() exception "
                    + ex.getLocalizedMessage());

            StackTraceElement[] ele = ex.getStackTrace();
            for (StackTraceElement e : ele) {
                Util.debug(e.getClassName() + " " + e.getLineNumber());
            }

            return null;
        }
        // If no local element occurred, results keeps the value from an earlier call, or null on a
        // new instance.
        return results;
    }

    /**
     * Follows the same path as parseDetailWeather but uses ParserHandlerSingleTheme. That handler
     * also captures state and city names and resets when state_ko starts rather than when locale
     * starts.
     */
    public DetailWeatherInfo parseThemeDetailWeather(final int tempScale,
            InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);
            // Like ParserHandlerSingle, this handler writes the outer info field and attaches
            // today data on mw_url close.
            DefaultHandler mySample = new ParserHandlerSingleTheme(tempScale,
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        // Shares info with parseDetailWeather, so either method's result replaces the other's on
        // this instance.
        return info;
    }

    /**
     * Collects entries from a lifestyle response: one when lifestyle_1_img closes, flagged "yes",
     * and one when lifestyle_2_img closes, flagged "no" and carrying the category.
     */
    public ArrayList<BroadCastInfo> parseLifeStyleData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // updateDate is accepted by the handler's constructor but not stored.
            DefaultHandler mySample = new ParserHandlerLifeStyleData(
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            // Any failure, including an add to a null broadcastinfo when the root tag is missing
            // on a new instance, returns null.
            return null;
        }

        // broadcastinfo is shared with the five other lifestyle, lifeinfo and food methods, so a
        // later call on this instance replaces it.
        return broadcastinfo;
    }

    /**
     * Produces one entry each time lifeinfo_1_img closes, built from the url, title, image and
     * category text gathered up to that point and flagged "yes".
     */
    public ArrayList<BroadCastInfo> parseLifeInfoData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // The handler ignores updateDate; it only registers its tag names.
            DefaultHandler mySample = new ParserHandlerLifeInfoData(updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }

        // Null on failure; otherwise the list the handler allocated when its root tag started.
        return broadcastinfo;
    }

    /**
     * Produces one entry each time food_1_img closes, built from the url, title, image and
     * category text gathered up to that point and flagged "yes".
     */
    public ArrayList<BroadCastInfo> parseFoodData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // The handler ignores updateDate; it only registers its tag names.
            DefaultHandler mySample = new ParserHandlerFoodData(updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }

        // Null on failure; otherwise the list allocated when the root tag started.
        return broadcastinfo;
    }

    /**
     * Pairs the url text with each lifestyle_1_vod and lifestyle_2_vod value, giving one two-field
     * entry per vod element.
     */
    public ArrayList<BroadCastInfo> parseLifeStyleVodData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // The handler ignores updateDate; it only registers its tag names.
            DefaultHandler mySample = new ParserHandlerLifeStyleVodData(
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }

        // Null on failure; otherwise the list allocated when the root tag started.
        return broadcastinfo;
    }

    /**
     * Produces one two-field entry, url and vod text, each time lifeinfo_1_vod closes.
     */
    public ArrayList<BroadCastInfo> parseLifeInfoVodData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // The handler ignores updateDate; it only registers its tag names.
            DefaultHandler mySample = new ParserHandlerLifeInfoVodData(
                    updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }

        // Null on failure; otherwise the list allocated when the root tag started.
        return broadcastinfo;
    }

    /**
     * Produces one two-field entry, url and vod text, each time food_1_vod closes.
     */
    public ArrayList<BroadCastInfo> parseFoodVodData(InputSource inputSource, final String updateDate)
    {
        try
        {
            SAXParserFactory parserModel = SAXParserFactory.newInstance();
            SAXParser concreteParser = parserModel.newSAXParser();
            XMLReader myReader = concreteParser.getXMLReader();
            disableExternalEntities(myReader);

            // The handler ignores updateDate; it only registers its tag names.
            DefaultHandler mySample = new ParserHandlerFoodVodData(updateDate);
            myReader.setContentHandler(mySample);
            myReader.parse(inputSource);
        }
        catch (Exception ex) {
            SLog.e("", "Exception : " + ex);
            return null;
        }

        // Null on failure; otherwise the list allocated when the root tag started.
        return broadcastinfo;
    }

    /**
     * Reads one place from a local element. The start of local clears the four buffers and creates
     * a new CityInfo; the child flags route text into the buffers; the close of local copies the
     * trimmed text into results.
     */
    class ParserHandlerACity extends DefaultHandler {

        private StringBuffer city = new StringBuffer();
        private StringBuffer state = new StringBuffer();
        private StringBuffer latitude = new StringBuffer();
        private StringBuffer longitude = new StringBuffer();
        /**
         * Gates all text capture, so child elements outside local contribute nothing.
         */
        private boolean hasLocal = false;
        private boolean hasCity = false;
        private boolean hasState = false;
        private boolean hasLatitude = false;
        private boolean hasLongitude = false;
        /**
         * The position of each name in this list is the number its case label uses in startElement
         * and endElement, so the list and the switches must change together.
         */
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * The order set here fixes the case numbers: local 0, city 1, state 2, lat 3, lon 4.
         */
        public ParserHandlerACity() {
            tagnames.add("local");
            tagnames.add("city");
            tagnames.add("state");
            tagnames.add("lat");
            tagnames.add("lon");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {

            // indexOf returns -1 for names not in tagnames, which matches no case, so any other
            // element is ignored.
            switch (tagnames.indexOf(localName))
            {
                // Clearing the buffers here lets a second local element start from empty text
                // instead of adding to the first one's values.
                case 0:
                    this.city.delete(0, this.city.length());
                    this.state.delete(0, this.state.length());
                    this.latitude.delete(0, this.latitude.length());
                    this.longitude.delete(0, this.longitude.length());
                    // A new object is created for each local element, so an earlier result is
                    // replaced rather than updated.
                    results = new CityInfo();
                    this.hasLocal = true;
                    break;

                case 1:
                    this.hasCity = true;
                    break;

                case 2:
                    this.hasState = true;
                    break;

                case 3:
                    this.hasLatitude = true;
                    break;

                case 4:
                    this.hasLongitude = true;
                    break;

            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // The close of each child only lowers its flag; nothing is stored until local itself
            // closes.
            switch (tagnames.indexOf(localName))
            {
                // Results are written only here, so a local element that never closes leaves
                // results holding an empty CityInfo.
                case 0:
                    // SAX may deliver surrounding line breaks and indentation as text, which trim
                    // removes; for example " 37.5 " becomes "37.5".
                    results.setCity(this.city.toString().trim());
                    results.setState(this.state.toString().trim());
                    results.setLatitude(this.latitude.toString().trim());
                    results.setLongitude(this.longitude.toString().trim());
                    this.hasLocal = false;
                    break;

                case 1:
                    this.hasCity = false;
                    break;

                case 2:
                    this.hasState = false;
                    break;

                case 3:
                    this.hasLatitude = false;
                    break;

                case 4:
                    this.hasLongitude = false;
                    break;

            }
        }

        @Override
        public void characters(char ch[], int start, int leng) {
            // SAX may split one element's text over several characters calls, which is why each
            // piece is appended rather than assigned.
            if (hasLocal) {
                // The else-if chain picks one buffer per call, so if flags overlapped city would
                // win over state, latitude and longitude.
                if (hasCity)
                    city.append(ch, start, leng);
                else if (hasState)
                    state.append(ch, start, leng);
                else if (hasLatitude)
                    latitude.append(ch, start, leng);
                else if (hasLongitude)
                    longitude.append(ch, start, leng);
            }
        }
    }

    /**
     * Builds food entries with image, title, url and category. The root tag allocates the list,
     * child flags route text, and the close of food_1_img emits an entry. The buffers are never
     * cleared, so every entry sees all text gathered since the handler was created.
     */
    class ParserHandlerFoodData extends DefaultHandler
    {
        /**
         * The four buffers accumulate over the whole document; there is no per-item reset.
         */
        private StringBuffer url = new StringBuffer();
        private StringBuffer title = new StringBuffer();
        private StringBuffer img = new StringBuffer();
        private StringBuffer category = new StringBuffer();

        /**
         * One flag per captured element; the root tag needs no flag because it only triggers list
         * allocation.
         */
        private boolean hasUrl = false;
        private boolean hasfood_title = false;
        private boolean hasfood_img = false;
        private boolean hasCategory = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, category 1, url 2, food_1_title 3, food_1_img 4.
         */
        public ParserHandlerFoodData(final String updateDate)
        {
            tagnames.add("KWEATHER");
            tagnames.add("category");
            tagnames.add("url");
            tagnames.add("food_1_title");
            tagnames.add("food_1_img");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            // Unknown tags give -1 and fall through every case.
            switch (tagnames.indexOf(localName)) {
                case 0:
                    // The list is allocated here, so a document without this root leaves
                    // broadcastinfo as it was before the call.
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasCategory = true;
                    break;

                case 2:
                    hasUrl = true;
                    break;

                case 3:
                    hasfood_title = true;
                    break;

                case 4:
                    hasfood_img = true;
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // The root tag (index 0) has no case here, so closing it changes nothing.
            switch (tagnames.indexOf(localName)) {
                case 1:
                    hasCategory = false;
                    break;

                case 2:
                    hasUrl = false;
                    break;

                case 3:
                    hasfood_title = false;
                    break;

                case 4:
                    // Built when the image closes, so category, url and title must have closed
                    // earlier in the document for their text to be included. The "yes" flag is
                    // fixed for every entry this handler makes.
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), title.toString(), img.toString(),
                            "yes", category.toString());
                    // Fails with a NullPointerException if the root tag never started on a new
                    // instance; the parse method catches it and returns null.
                    broadcastinfo.add(lifestyleInfo);
                    hasfood_img = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // url is tested first, so its text wins if its flag is up at the same time as another.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasfood_title)
                title.append(ch, start, leng);
            else if (hasfood_img)
                img.append(ch, start, leng);
            else if (hasCategory)
                category.append(ch, start, leng);
        }
    }

    /**
     * Builds two-field entries from url and food_1_vod text; an entry is added each time
     * food_1_vod closes.
     */
    class ParserHandlerFoodVodData extends DefaultHandler
    {
        private StringBuffer url = new StringBuffer();
        private StringBuffer vod = new StringBuffer();

        private boolean hasUrl = false;
        private boolean hasfoode_vod = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, url 1, food_1_vod 2.
         */
        public ParserHandlerFoodVodData(final String updateDate)
        {
            tagnames.add("KWEATHER");
            tagnames.add("url");
            tagnames.add("food_1_vod");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            switch (tagnames.indexOf(localName)) {
                case 0:
                    // A new list per root tag, replacing whatever broadcastinfo held from another
                    // call.
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasUrl = true;
                    break;

                case 2:
                    hasfoode_vod = true;
                    break;

            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // Index 0 has no case, so closing the root changes nothing.
            switch (tagnames.indexOf(localName)) {

                case 1:
                    hasUrl = false;
                    break;

                case 2:
                    // The url buffer holds all url text seen so far, because it is never cleared.
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), vod.toString());
                    broadcastinfo.add(lifestyleInfo);
                    hasfoode_vod = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // url is tested before vod, so url text wins if both flags are up.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasfoode_vod)
                vod.append(ch, start, leng);

        }
    }

    /**
     * Builds lifeinfo entries with url, title, image and category, one per lifeinfo_1_img close,
     * flagged "yes". Works like the food handler with different tag names.
     */
    class ParserHandlerLifeInfoData extends DefaultHandler
    {
        private StringBuffer url = new StringBuffer();
        private StringBuffer title = new StringBuffer();
        private StringBuffer img = new StringBuffer();
        private StringBuffer category = new StringBuffer();

        private boolean hasUrl = false;
        private boolean hasLifeinfo_title = false;
        private boolean hasLifeinfo_img = false;
        private boolean hasCategory = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, category 1, url 2, lifeinfo_1_title 3,
         * lifeinfo_1_img 4.
         */
        public ParserHandlerLifeInfoData(final String updateDate)
        {
            tagnames.add("KWEATHER");
            tagnames.add("category");
            tagnames.add("url");
            tagnames.add("lifeinfo_1_title");
            tagnames.add("lifeinfo_1_img");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            switch (tagnames.indexOf(localName)) {
                case 0:
                    // The only place this handler assigns broadcastinfo.
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasCategory = true;
                    break;

                case 2:
                    hasUrl = true;
                    break;

                case 3:
                    hasLifeinfo_title = true;
                    break;

                case 4:
                    hasLifeinfo_img = true;
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {
                case 1:
                    hasCategory = false;
                    break;

                case 2:
                    hasUrl = false;
                    break;

                case 3:
                    hasLifeinfo_title = false;
                    break;

                // category, url and title must close before the image does for their text to be
                // part of this entry.
                case 4:
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), title.toString(), img.toString(),
                            "yes", category.toString());
                    broadcastinfo.add(lifestyleInfo);
                    hasLifeinfo_img = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Precedence runs url, title, image, category, matching the other content handlers.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasLifeinfo_title)
                title.append(ch, start, leng);
            else if (hasLifeinfo_img)
                img.append(ch, start, leng);
            else if (hasCategory)
                category.append(ch, start, leng);
        }
    }

    /**
     * Builds two-field entries from url and lifeinfo_1_vod text, one per lifeinfo_1_vod close.
     */
    class ParserHandlerLifeInfoVodData extends DefaultHandler
    {
        private StringBuffer url = new StringBuffer();
        private StringBuffer vod = new StringBuffer();

        private boolean hasUrl = false;
        private boolean hasLifeinfo_vod = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, url 1, lifeinfo_1_vod 2.
         */
        public ParserHandlerLifeInfoVodData(final String updateDate)
        {
            tagnames.add("KWEATHER");
            tagnames.add("url");
            tagnames.add("lifeinfo_1_vod");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            switch (tagnames.indexOf(localName)) {
                case 0:
                    // A new list each time the root tag starts.
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasUrl = true;
                    break;

                case 2:
                    hasLifeinfo_vod = true;
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {

                case 1:
                    hasUrl = false;
                    break;

                case 2:
                    // The entry takes the full url and vod buffers, which are never cleared in
                    // this handler.
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), vod.toString());
                    broadcastinfo.add(lifestyleInfo);
                    hasLifeinfo_vod = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Only two buffers are fed, and url takes precedence.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasLifeinfo_vod)
                vod.append(ch, start, leng);
        }
    }

    /**
     * Builds up to two lifestyle entries per item pair: the first on lifestyle_1_img close and the
     * second on lifestyle_2_img close. The first and second items share the title and image flags
     * and buffers, so the first entry's text is cleared before the second is gathered.
     */
    class ParserHandlerLifeStyleData extends DefaultHandler
    {
        private StringBuffer url = new StringBuffer();
        private StringBuffer title = new StringBuffer();
        private StringBuffer img = new StringBuffer();
        private StringBuffer category = new StringBuffer();

        private boolean hasUrl = false;
        private boolean hasLifestyle_title = false;
        private boolean hasLifestyle_img = false;
        private boolean hasCategory = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, category 1, url 2, then the first title and
         * image at 3 and 4 and the second at 5 and 6.
         */
        public ParserHandlerLifeStyleData(final String updateDate)
        {
            tagnames.add("KWEATHER");
            tagnames.add("category");
            tagnames.add("url");
            tagnames.add("lifestyle_1_title");
            tagnames.add("lifestyle_1_img");
            tagnames.add("lifestyle_2_title");
            tagnames.add("lifestyle_2_img");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            // Unknown tags give -1 and match nothing.
            switch (tagnames.indexOf(localName)) {
                case 0:
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasCategory = true;
                    break;

                case 2:
                    hasUrl = true;
                    break;

                // Cases 3 and 5 raise the same title flag, so both titles go into one buffer.
                case 3:
                    hasLifestyle_title = true;
                    break;

                case 4:
                    hasLifestyle_img = true;
                    break;

                // The second title reuses hasLifestyle_title, so characters sends its text to the
                // same title buffer as the first.
                case 5:
                    hasLifestyle_title = true;
                    break;

                // The second image likewise reuses the first image's flag and buffer.
                case 6:
                    hasLifestyle_img = true;
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {
                case 1:
                    hasCategory = false;
                    break;

                case 2:
                    hasUrl = false;
                    break;

                case 3:
                    hasLifestyle_title = false;
                    break;

                // The first entry uses the four-argument constructor with "yes" and no category.
                case 4:
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), title.toString(), img.toString(),
                            "yes");
                    broadcastinfo.add(lifestyleInfo);

                    // Clearing title and image here lets the second item's text start empty. url
                    // and category are not cleared, so both entries share the full url text.
                    title.delete(0, title.length());
                    img.delete(0, img.length());
                    hasLifestyle_img = false;
                    break;

                case 5:
                    hasLifestyle_title = false;
                    break;

                // The second entry uses the five-argument constructor with "no" and the category
                // text, and leaves its title and image buffers as they are.
                case 6:
                    BroadCastInfo lifestyleVideoInfo = new BroadCastInfo(
                            url.toString(), title.toString(), img.toString(),
                            "no", category.toString());
                    broadcastinfo.add(lifestyleVideoInfo);
                    hasLifestyle_img = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Only one buffer takes each text piece, tested in the order url, title, image,
            // category.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasLifestyle_title)
                title.append(ch, start, leng);
            else if (hasLifestyle_img)
                img.append(ch, start, leng);
            else if (hasCategory)
                category.append(ch, start, leng);
        }
    }

    /**
     * Pairs url text with each of two vod values. The vod buffer is cleared after the first entry,
     * so the second entry holds only the second value.
     */
    class ParserHandlerLifeStyleVodData extends DefaultHandler
    {
        private StringBuffer url = new StringBuffer();
        private StringBuffer vod = new StringBuffer();

        private boolean hasUrl = false;
        private boolean hasLifestyle_vod = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: root 0, url 1, lifestyle_1_vod 2, lifestyle_2_vod 3.
         */
        public ParserHandlerLifeStyleVodData(final String updateDate) {
            tagnames.add("KWEATHER");
            tagnames.add("url");
            tagnames.add("lifestyle_1_vod");
            tagnames.add("lifestyle_2_vod");

        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            switch (tagnames.indexOf(localName)) {
                case 0:
                    broadcastinfo = new ArrayList<BroadCastInfo>();
                    break;

                case 1:
                    hasUrl = true;
                    break;

                // Both vod tags raise the same flag, so their text goes to the one vod buffer.
                case 2:
                    hasLifestyle_vod = true;
                    break;

                // Same flag as case 2; the entries are told apart only by which close event emits
                // them.
                case 3:
                    hasLifestyle_vod = true;
                    break;
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {

                case 1:
                    hasUrl = false;
                    break;

                // The first vod entry is emitted on lifestyle_1_vod close with the url and vod
                // text gathered so far.
                case 2:
                    BroadCastInfo lifestyleInfo = new BroadCastInfo(
                            url.toString(), vod.toString());
                    broadcastinfo.add(lifestyleInfo);
                    // Emptying vod keeps the first value out of the second entry; for example "a"
                    // then "b" yields entries "a" and "b" rather than "a" and "ab".
                    vod.delete(0, vod.length());
                    hasLifestyle_vod = false;
                    break;

                // The second vod is not cleared afterwards, which makes no difference unless a
                // further vod element follows.
                case 3:
                    BroadCastInfo lifestyleInfo1 = new BroadCastInfo(
                            url.toString(), vod.toString());
                    broadcastinfo.add(lifestyleInfo1);
                    hasLifestyle_vod = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // url is tested first, so its text wins if both flags are up.
            if (hasUrl)
                url.append(ch, start, leng);
            else if (hasLifestyle_vod)
                vod.append(ch, start, leng);
        }
    }

    /**
     * Builds one CityInfo per srch_pt entry of a search response. The srch_weather start creates
     * lstResult; each srch_pt start clears the per-city buffers; text is captured only inside
     * srch_pt; the city_en close assembles the CityInfo, so city_en must be the last field in each
     * entry.
     */
    class ParserHandlerList extends DefaultHandler
    {
        private StringBuffer searchCount = new StringBuffer();
        private StringBuffer regionID = new StringBuffer();
        /**
         * Country and state are gathered into one buffer as "country, state"; the _ko buffer below
         * is built the same way from the _ko tags.
         */
        private StringBuffer stateAndCountryEn = new StringBuffer();
        private StringBuffer cityEn = new StringBuffer();
        private StringBuffer stateAndCountryKo = new StringBuffer();
        private StringBuffer cityKo = new StringBuffer();
        /**
         * Gates capture, so region, country, state and city text counts only inside srch_pt.
         */
        private boolean hasSearchpt = false;
        private boolean hasRegionId = false;
        private boolean hasCountryKo = false;
        private boolean hasCountryEn = false;
        private boolean hasStateKo = false;
        private boolean hasStateEn = false;
        private boolean hasCityKo = false;
        private boolean hasCityEn = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: srch_weather 0, srch_cnt 1, srch_pt 2, region_id 3, then
         * country, state and city in _ko and _en pairs at 4 to 9.
         */
        public ParserHandlerList() {
            tagnames.add("srch_weather");
            tagnames.add("srch_cnt");
            tagnames.add("srch_pt");
            tagnames.add("region_id");
            tagnames.add("country_ko");
            tagnames.add("country_en");
            tagnames.add("state_ko");
            tagnames.add("state_en");
            tagnames.add("city_ko");
            tagnames.add("city_en");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {
                // A new list is made at the document root, so each parse returns only the cities
                // it found.
                case 0:
                    lstResult = new ArrayList<CityInfo>();
                    this.searchCount.delete(0, this.searchCount.length());
                    this.regionID.delete(0, this.regionID.length());
                    this.stateAndCountryEn.delete(0, this.stateAndCountryEn.length());
                    this.cityEn.delete(0, this.cityEn.length());
                    break;

                // The per-entry reset; without it every city would carry the previous entries'
                // names and ids.
                case 2:
                    this.regionID.delete(0, this.regionID.length());
                    this.stateAndCountryKo.delete(0, this.stateAndCountryKo.length());
                    this.stateAndCountryEn.delete(0, this.stateAndCountryEn.length());
                    this.cityKo.delete(0, this.cityKo.length());
                    this.cityEn.delete(0, this.cityEn.length());
                    this.hasSearchpt = true;
                    break;

                case 3:
                    this.hasRegionId = true;
                    break;

                case 4:
                    this.hasCountryKo = true;
                    break;

                case 5:
                    this.hasCountryEn = true;
                    break;

                case 6:
                    this.hasStateKo = true;
                    break;

                case 7:
                    this.hasStateEn = true;
                    break;

                case 8:
                    this.hasCityKo = true;
                    break;

                case 9:
                    this.hasCityEn = true;
                    break;
            }
        }

        /**
         * When the city_en tag is closed, the collected data is assigned to a
         * CityInfo object and added to the result list
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // Closing srch_pt only lowers the gate flag; the CityInfo has already been added when
            // city_en closed.
            switch (tagnames.indexOf(localName)) {
                case 2:
                    this.hasSearchpt = false;
                    break;

                case 3:
                    this.hasRegionId = false;
                    break;

                case 4:
                    this.hasCountryKo = false;
                    break;

                case 5:
                    this.hasCountryEn = false;
                    break;

                case 6:
                    this.hasStateKo = false;
                    break;

                case 7:
                    this.hasStateEn = false;
                    break;

                case 8:
                    this.hasCityKo = false;
                    break;

                // Closing city_en completes the entry; every other field must have been read by
                // now.
                case 9:
                    String state, stateEng;
                    // Splits "country, state" on the separator; when the state part is "NA" only
                    // the country is kept. For example "A, NA" gives "A", while "A, B" is kept
                    // whole. Without any state text the split has a single element, index 1
                    // throws, and the parse ends.
                    if (this.stateAndCountryKo.toString().split(", ")[1].equals("NA"))
                    {
                        state = this.stateAndCountryKo.toString().split(", ")[0];
                        stateEng = this.stateAndCountryEn.toString().split(", ")[0];
                    }
                    else
                    {
                        // The combined "country, state" text is used as the state value.
                        state = this.stateAndCountryKo.toString();
                        stateEng = this.stateAndCountryEn.toString();
                    }
                    // The CityInfo takes the _ko city, the chosen state, the region id, the _en
                    // city, the _en state, and a trailing 0.
                    final CityInfo aCityInfo = new CityInfo(this.cityKo.toString(),
                            state, this.regionID.toString(), this.cityEn.toString(), stateEng, 0);
                    // Added in document order, which is the order parseDetailWeatherLocation
                    // relies on when it takes entry 0.
                    lstResult.add(aCityInfo);
                    this.hasCityEn = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Unlike the else-if chains elsewhere, each flag is tested on its own, so every buffer
            // whose flag is up receives the text.
            if (hasSearchpt)
            {
                if (hasRegionId) regionID.append(ch, start, leng);
                if (hasCountryEn) stateAndCountryEn.append(ch, start, leng);
                // The separator is written before every characters call inside state_en, so the
                // country text must already be in the buffer to form "country, state".
                if (hasStateEn)
                {
                    stateAndCountryEn.append(", ");
                    stateAndCountryEn.append(ch, start, leng);
                }
                if (hasCountryKo) stateAndCountryKo.append(ch, start, leng);
                // Same rule for the _ko buffer: country first, then a separator and the state
                // text.
                if (hasStateKo)
                {
                    stateAndCountryKo.append(", ");
                    stateAndCountryKo.append(ch, start, leng);
                }
                if (hasCityEn) cityEn.append(ch, start, leng);
                if (hasCityKo) cityKo.append(ch, start, leng);
            }
        }
    }

    /**
     * Builds one MapCityInfo per region element, with names, coordinates, current temperature,
     * high, low, icon and a time-zone id derived from tz and dst. The start of region clears all
     * thirteen buffers; text is captured while inside region; the close of region converts the
     * text and appends the result to locitems.
     */
    class ParserHandlerLocList extends DefaultHandler
    {
        private StringBuffer region_Id = new StringBuffer();
        private StringBuffer stateAndCountryEn = new StringBuffer();
        private StringBuffer stateAndCountryKo = new StringBuffer();
        private StringBuffer city_ko = new StringBuffer();
        private StringBuffer city_en = new StringBuffer();
        private StringBuffer lon = new StringBuffer();
        private StringBuffer lat = new StringBuffer();
        /**
         * Raw tz text; the conversion in endElement expects it to contain ':' between the hour and
         * minute parts.
         */
        private StringBuffer timezone = new StringBuffer();
        private StringBuffer summertime = new StringBuffer();
        private StringBuffer icon = new StringBuffer();
        private StringBuffer temp = new StringBuffer();
        private StringBuffer max_temp = new StringBuffer();
        private StringBuffer min_temp = new StringBuffer();

        /**
         * Scratch parts of the tz text after splitting on ':', hour part first and minute part
         * second.
         */
        private String[] tzoutput;
        /**
         * The converted time-zone id stored on the MapCityInfo.
         */
        private String tz;
        /**
         * Copied onto every MapCityInfo this handler creates.
         */
        private String UpdateDate;

        /* Booleans to track which tag the parser is in */
        private boolean hasRegion = false;
        /**
         * Each flag marks that the parser is inside the matching child of region; characters
         * checks them in a fixed order.
         */
        private boolean hasRegion_id = false;
        private boolean hasCountryKo = false;
        private boolean hasCountryEn = false;
        private boolean hasStateKo = false;
        private boolean hasStateEn = false;
        private boolean hasCityName = false;
        private boolean hasCityEnName = false;
        private boolean hasLon = false;
        private boolean hasLat = false;
        private boolean hasTimeZone = false;
        private boolean hasDst = false;
        private boolean hasIcon = false;
        private boolean hasTemp = false;
        private boolean hasMaxTemp = false;
        private boolean hasMinTemp = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: region 0, region_id 1, country and state _ko/_en pairs 2
         * to 5, cities 6 and 7, lon 8, lat 9, tz 10, dst 11, icon 12, temp 13, max_temp 14,
         * min_temp 15.
         */
        public ParserHandlerLocList(final int tempScale, final String updateDate)
        {
            this.UpdateDate = updateDate;
            tagnames.add("region");
            tagnames.add("region_id");
            tagnames.add("country_ko");
            tagnames.add("country_en");
            tagnames.add("state_ko");
            tagnames.add("state_en");
            tagnames.add("city_ko");
            tagnames.add("city_en");
            tagnames.add("lon");
            tagnames.add("lat");
            tagnames.add("tz");
            tagnames.add("dst");
            tagnames.add("icon");
            tagnames.add("temp");
            tagnames.add("max_temp");
            tagnames.add("min_temp");

            // Allocated here, before parsing, so the list exists even when no region appears.
            locitems = new ArrayList<MapCityInfo>();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {
                // Clears every buffer so each region starts with empty fields.
                case 0:
                    this.region_Id.delete(0, this.region_Id.length());
                    this.stateAndCountryKo.delete(0, this.stateAndCountryKo.length());
                    this.stateAndCountryEn.delete(0, this.stateAndCountryEn.length());
                    this.city_ko.delete(0, this.city_ko.length());
                    this.city_en.delete(0, this.city_en.length());
                    this.lon.delete(0, this.lon.length());
                    this.lat.delete(0, this.lat.length());
                    this.timezone.delete(0, this.timezone.length());
                    this.summertime.delete(0, this.summertime.length());
                    this.icon.delete(0, this.icon.length());
                    this.temp.delete(0, this.temp.length());
                    this.max_temp.delete(0, this.max_temp.length());
                    this.min_temp.delete(0, this.min_temp.length());
                    // Gates all capture on being inside a region.
                    this.hasRegion = true;
                    break;

                case 1:
                    this.hasRegion_id = true;
                    break;

                case 2:
                    this.hasCountryKo = true;
                    break;

                case 3:
                    this.hasCountryEn = true;
                    break;

                case 4:
                    this.hasStateKo = true;
                    break;

                case 5:
                    this.hasStateEn = true;
                    break;

                case 6:
                    this.hasCityName = true;
                    break;

                case 7:
                    this.hasCityEnName = true;
                    break;

                case 8:
                    this.hasLon = true;
                    break;

                case 9:
                    this.hasLat = true;
                    break;

                case 10:
                    this.hasTimeZone = true;
                    break;

                case 11:
                    this.hasDst = true;
                    break;

                case 12:
                    this.hasIcon = true;
                    break;

                case 13:
                    this.hasTemp = true;
                    break;

                case 14:
                    this.hasMaxTemp = true;
                    break;

                case 15:
                    this.hasMinTemp = true;
                    break;
            }
        }

        /**
         * When the region tag is closed, the collected data is assigned to a
         * MapCityInfo object and added to the location list
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // All conversion happens when region closes, so every child must sit inside the region
            // element.
            switch (tagnames.indexOf(localName)) {
                // Lowering the gate first stops any trailing text from reaching the buffers while
                // the entry is built.
                case 0:
                    this.hasRegion = false;
                    final MapCityInfo ci = new MapCityInfo();

                    // toString never returns null, so the test amounts to requiring non-empty
                    // country text; a region without it is logged by id and skipped.
                    if (stateAndCountryKo.toString() != null
                            && !stateAndCountryKo.toString().isEmpty())
                    {
                        String state, stateEng;
                        // Same "country, state" rule as the search handler: "A, NA" becomes "A";
                        // anything else is kept whole. With no state text, index 1 throws and
                        // parsing ends.
                        if (this.stateAndCountryKo.toString().split(", ")[1].equals("NA"))
                        {
                            state = this.stateAndCountryKo.toString().split(", ")[0];
                            stateEng = this.stateAndCountryEn.toString().split(", ")[0];
                        }
                        else
                        {
                            state = this.stateAndCountryKo.toString();
                            stateEng = this.stateAndCountryEn.toString();
                        }

                        // The daylight-saving flag decides which conversion runs: "NA" keeps the
                        // offset as given, any other value adds one hour.
                        this.tz = this.timezone.toString();
                        // Exactly "NA" is needed; any other text, empty included, takes the
                        // daylight-saving branch.
                        if (summertime.toString().equals("NA"))
                        {
                            // Replacing the prefix gives an id Java accepts, for example
                            // "UTC:+9:0" becomes "GMT+9:0".
                            if (this.tz.contains("UTC:"))
                                this.tz = this.tz.replace("UTC:", "GMT");

                            // "GMT+9:0" splits into "GMT+9" and "0"; text without ':' gives a
                            // single part and the index below throws.
                            this.tzoutput = this.tz.split(":");

                            // A zero minute part is dropped: "GMT+9:0" becomes "GMT+9", while
                            // "GMT+5:30" stays as it is.
                            if (this.tzoutput[1].equals("0"))
                                this.tz = this.tzoutput[0];

                        }
                        else
                        {
                            // daylight saving time: shift the offset by one hour
                            final StringBuffer timeZoneStr = new StringBuffer();

                            // The prefix is removed completely here, because the hour part must be
                            // parsed as a number.
                            if (this.tz.contains("UTC:"))
                                this.tz = this.tz.replace("UTC:", "");
                            // For example "-5:0" splits into "-5" and "0".
                            this.tzoutput = this.tz.split(":");

                            // A leading '+' is stripped before parsing, so "+3" becomes "3"; an
                            // empty hour part makes substring throw.
                            if (this.tzoutput[0].toString().substring(0, 1).equals("+"))
                                this.tzoutput[0] = this.tzoutput[0].replace("+", "");

                            // Adds the daylight-saving hour: "-5" gives -4, "3" gives 4; a
                            // non-numeric hour throws NumberFormatException.
                            int Dsthour = Integer.parseInt(this.tzoutput[0].toString()) + 1;
                            timeZoneStr.append("GMT");
                            // Positive hours get a '+' sign and negative ones carry their own '-',
                            // so -4 gives "GMT-4" and 4 gives "GMT+4"; an hour of 0 is written as
                            // "GMT-0".
                            if (Dsthour == 0)
                                timeZoneStr.append("-");
                            else if (Dsthour > 0)
                                timeZoneStr.append("+");
                            timeZoneStr.append(Dsthour);

                            // A non-zero minute part is kept, so "+3:30" with daylight saving
                            // becomes "GMT+4:30".
                            if (!(this.tzoutput[1].equals("0")))
                            {
                                timeZoneStr.append(":");
                                timeZoneStr.append(this.tzoutput[1].toString());
                            }

                            this.tz = timeZoneStr.toString();
                        }

                        // The raw text values are copied across unchanged; no number parsing
                        // happens in this handler.
                        ci.setState(state);
                        ci.setStateEng(stateEng);
                        ci.setLocation(region_Id.toString());
                        ci.setCity(city_ko.toString());
                        ci.setCityEng(city_en.toString());
                        ci.setLongitude(lon.toString());
                        ci.setLatitude(lat.toString());
                        // The converted id, for example "GMT+9" or "GMT-4".
                        ci.setTimeZone(this.tz.toString());
                        ci.setIcon(icon.toString());
                        ci.setTemp(temp.toString());
                        ci.setHightemp(max_temp.toString());
                        ci.setLowtemp(min_temp.toString());
                        // Every entry from one parse carries the same update date.
                        ci.setUpdateDate(this.UpdateDate);
                        locitems.add(ci);
                    }
                    else
                        SLog.d("", "no Country :" + region_Id.toString());
                    break;

                case 1:
                    this.hasRegion_id = false;
                    break;

                case 2:
                    this.hasCountryKo = false;
                    break;

                case 3:
                    this.hasCountryEn = false;
                    break;

                case 4:
                    this.hasStateKo = false;
                    break;

                case 5:
                    this.hasStateEn = false;
                    break;

                case 6:
                    this.hasCityName = false;
                    break;

                case 7:
                    this.hasCityEnName = false;
                    break;

                case 8:
                    this.hasLon = false;
                    break;

                case 9:
                    this.hasLat = false;
                    break;

                case 10:
                    this.hasTimeZone = false;
                    break;

                case 11:
                    this.hasDst = false;
                    break;

                case 12:
                    this.hasIcon = false;
                    break;

                case 13:
                    this.hasTemp = false;
                    break;

                case 14:
                    this.hasMaxTemp = false;
                    break;

                case 15:
                    this.hasMinTemp = false;
                    break;

            }

        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Text is accepted only inside a region and goes to exactly one buffer, chosen by the
            // first flag that is up.
            if (hasRegion)
            {
                // The region id is tested first, so it wins if flags overlap.
                if (hasRegion_id)
                    this.region_Id.append(ch, start, leng);
                else if (hasCountryEn)
                    this.stateAndCountryEn.append(ch, start, leng);
                else if (hasStateEn)
                {
                    // A separator is written before each piece of state text, giving "country,
                    // state" when the country arrives first.
                    this.stateAndCountryEn.append(", ");
                    this.stateAndCountryEn.append(ch, start, leng);
                }
                else if (hasCountryKo)
                    this.stateAndCountryKo.append(ch, start, leng);
                else if (hasStateKo)
                {
                    this.stateAndCountryKo.append(", ");
                    this.stateAndCountryKo.append(ch, start, leng);
                }
                else if (hasCityName)
                    this.city_ko.append(ch, start, leng);
                else if (hasCityEnName)
                    this.city_en.append(ch, start, leng);
                else if (hasLon)
                    lon.append(ch, start, leng);
                else if (hasLat)
                    lat.append(ch, start, leng);
                else if (hasTimeZone)
                    timezone.append(ch, start, leng);
                else if (hasDst)
                    summertime.append(ch, start, leng);
                else if (hasIcon)
                    icon.append(ch, start, leng);
                else if (hasTemp)
                    temp.append(ch, start, leng);
                else if (hasMaxTemp)
                    max_temp.append(ch, start, leng);
                else if (hasMinTemp)
                    min_temp.append(ch, start, leng);
            }
        }
    }

    /**
     * Same tag handling as ParserHandlerList, used by parseDetailWeatherLocation. Its three
     * callbacks are synchronized methods on the handler; otherwise the logic matches line for
     * line.
     */
    class ParserHandlerLocation extends DefaultHandler
    {
        private StringBuffer searchCount = new StringBuffer();
        private StringBuffer regionID = new StringBuffer();
        private StringBuffer stateAndCountryEn = new StringBuffer();
        private StringBuffer cityEn = new StringBuffer();
        private StringBuffer stateAndCountryKo = new StringBuffer();
        private StringBuffer cityKo = new StringBuffer();
        private boolean hasSearchpt = false;
        private boolean hasRegionId = false;
        private boolean hasCountryKo = false;
        private boolean hasCountryEn = false;
        private boolean hasStateKo = false;
        private boolean hasStateEn = false;
        private boolean hasCityKo = false;
        private boolean hasCityEn = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers, identical to the search handler's list: srch_weather 0
         * through city_en 9.
         */
        public ParserHandlerLocation() {
            tagnames.add("srch_weather");
            tagnames.add("srch_cnt");
            tagnames.add("srch_pt");
            tagnames.add("region_id");
            tagnames.add("country_ko");
            tagnames.add("country_en");
            tagnames.add("state_ko");
            tagnames.add("state_en");
            tagnames.add("city_ko");
            tagnames.add("city_en");
        }

        /**
         * Resets the list on the root tag and the per-entry buffers on srch_pt, then raises one
         * flag per recognised child.
         */
        @Override
        public synchronized void startElement(String uri, String localName,
                String qName, Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName))
            {
                // A new list per document, so only this parse's cities are offered to
                // parseDetailWeatherLocation.
                case 0:
                    lstResult = new ArrayList<CityInfo>();
                    this.searchCount.delete(0, this.searchCount.length());
                    this.regionID.delete(0, this.regionID.length());
                    this.stateAndCountryEn.delete(0, this.stateAndCountryEn.length());
                    this.cityEn.delete(0, this.cityEn.length());
                    break;

                case 2:
                    this.regionID.delete(0, this.regionID.length());
                    this.stateAndCountryKo.delete(0, this.stateAndCountryKo.length());
                    this.stateAndCountryEn.delete(0, this.stateAndCountryEn.length());
                    this.cityKo.delete(0, this.cityKo.length());
                    this.cityEn.delete(0, this.cityEn.length());
                    this.hasSearchpt = true;
                    break;

                case 3:
                    this.hasRegionId = true;
                    break;

                case 4:
                    this.hasCountryKo = true;
                    break;

                case 5:
                    this.hasCountryEn = true;
                    break;

                case 6:
                    this.hasStateKo = true;
                    break;

                case 7:
                    this.hasStateEn = true;
                    break;

                case 8:
                    this.hasCityKo = true;
                    break;

                case 9:
                    this.hasCityEn = true;
                    break;
            }
        }

        /**
         * When the city_en tag is closed, the collected data is assigned to a
         * CityInfo object and added to the result list
         */
        @Override
        public synchronized void endElement(String uri, String localName,
                String qName)
        {
            // Only city_en (9) builds an entry; the other cases lower their flags.
            switch (tagnames.indexOf(localName)) {
                case 2:
                    this.hasSearchpt = false;
                    break;

                case 3:
                    this.hasRegionId = false;
                    break;

                case 4:
                    this.hasCountryKo = false;
                    break;

                case 5:
                    this.hasCountryEn = false;
                    break;

                case 6:
                    this.hasStateKo = false;
                    break;

                case 7:
                    this.hasStateEn = false;
                    break;

                case 8:
                    this.hasCityKo = false;
                    break;

                case 9:
                    String state, stateEng;
                    // "A, NA" keeps only "A"; other values stay whole; missing state text makes
                    // index 1 throw and ends the parse.
                    if (this.stateAndCountryKo.toString().split(", ")[1].equals("NA"))
                    {
                        state = this.stateAndCountryKo.toString().split(", ")[0];
                        stateEng = this.stateAndCountryEn.toString().split(", ")[0];
                    }
                    else
                    {
                        state = this.stateAndCountryKo.toString();
                        stateEng = this.stateAndCountryEn.toString();
                    }
                    final CityInfo aCityInfo = new CityInfo(this.cityKo.toString(),
                            state, this.regionID.toString(), this.cityEn.toString(), stateEng, 0);
                    // Document order is kept, and parseDetailWeatherLocation uses entry 0.
                    lstResult.add(aCityInfo);
                    this.hasCityEn = false;
                    break;
            }
        }

        /**
         * Each flag is tested independently, as in the search handler, and state text is preceded
         * by a separator.
         */
        @Override
        public synchronized void characters(char ch[], int start, int leng)
        {
            // Nothing is captured outside srch_pt.
            if (hasSearchpt)
            {
                if (hasRegionId) regionID.append(ch, start, leng);
                if (hasCountryEn) stateAndCountryEn.append(ch, start, leng);
                if (hasStateEn)
                {
                    stateAndCountryEn.append(", ");
                    stateAndCountryEn.append(ch, start, leng);
                }
                if (hasCountryKo) stateAndCountryKo.append(ch, start, leng);
                if (hasStateKo)
                {
                    stateAndCountryKo.append(", ");
                    stateAndCountryKo.append(ch, start, leng);
                }
                if (hasCityEn) cityEn.append(ch, start, leng);
                if (hasCityKo) cityKo.append(ch, start, leng);
            }
        }
    }

    /**
     * Reads current conditions for one place. The start of locale clears all buffers, resets the
     * wind and precipitation strings and creates a new info. Child tags set flags that route text
     * into buffers. When mw_url closes, all gathered text is converted into a GeneralWeatherInfo
     * and a TodayWeatherInfo and attached to info, so mw_url must close after every other field.
     */
    class ParserHandlerSingle extends DefaultHandler
    {

        /**
         * Each buffer collects the text of one child element and is emptied when a new locale
         * element starts.
         */
        private StringBuffer timezone = new StringBuffer();
        private StringBuffer currentweathericon = new StringBuffer();
        private StringBuffer currenttemp = new StringBuffer();
        private StringBuffer forecasthightemp = new StringBuffer();
        private StringBuffer forecastlowtemp = new StringBuffer();
        private StringBuffer winddir_spd = new StringBuffer();
        private StringBuffer hum = new StringBuffer();
        private StringBuffer forecastrain = new StringBuffer();
        private StringBuffer forecastsnow = new StringBuffer();
        private StringBuffer pa = new StringBuffer();
        private StringBuffer weathertext = new StringBuffer();
        private StringBuffer summertime = new StringBuffer();
        private StringBuffer url = new StringBuffer();
        private StringBuffer locale = new StringBuffer();
        private StringBuffer longitude = new StringBuffer();
        private StringBuffer latitude = new StringBuffer();

        private boolean hasLocale = false;
        private boolean hasLongitude = false;
        private boolean hasLatitude = false;
        private boolean hasTz = false;
        private boolean hasDst = false;
        private boolean hasIcon = false;
        private boolean hasTemp = false;
        private boolean hasMax_temp = false;
        private boolean hasMin_temp = false;
        private boolean hasWd_ws = false;
        private boolean hasHumi = false;
        private boolean hasRainf = false;
        private boolean hasSnowf = false;
        private boolean hasWtext = false;
        private boolean hasUrl = false;

        /**
         * Scratch arrays from splitting the tz text and the wind text on ':'.
         */
        private String[] tzoutput, output;
        /**
         * Parsed icon number; it feeds the snow check and the today info.
         */
        private int iconNum;
        /**
         * Calendar set to the converted zone and the current time when mw_url closes.
         */
        private Calendar cal;
        private String tz;
        private float nowTemp;
        private String winddir;
        private String windspd;
        /**
         * The precipitation amount actually reported: the snow text when the icon counts as snow,
         * otherwise the rain text.
         */
        private String mForecastPopam;

        /**
         * Passed unchanged to both model objects.
         */
        private int tempScale;
        private String updateDate;
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: locale 0, lon 1, lat 2, tz 3, dst 4, icon 5, temp 6,
         * max_temp 7, min_temp 8, wd_ws 9, humi 10, rainf 11, snowf 12, wtext 13, mw_url 14.
         */
        public ParserHandlerSingle(final int tempScale, final String updateDate)
        {
            this.tempScale = tempScale;
            this.updateDate = updateDate;

            tagnames.add("locale");
            tagnames.add("lon");
            tagnames.add("lat");
            tagnames.add("tz");
            tagnames.add("dst");
            tagnames.add("icon");
            tagnames.add("temp");
            tagnames.add("max_temp");
            tagnames.add("min_temp");
            tagnames.add("wd_ws");
            tagnames.add("humi");
            tagnames.add("rainf");
            tagnames.add("snowf");
            tagnames.add("wtext");
            tagnames.add("mw_url");
        }

        /** Gets called at the start of each tag in the XML document */
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName))
            {

                // locale acts as the record start: everything from a previous record is dropped
                // here.
                case 0:

                    timezone.delete(0, timezone.length());
                    currentweathericon.delete(0, currentweathericon.length());
                    currenttemp.delete(0, currenttemp.length());
                    forecasthightemp.delete(0, forecasthightemp.length());
                    forecastlowtemp.delete(0, forecastlowtemp.length());
                    winddir_spd.delete(0, winddir_spd.length());
                    hum.delete(0, hum.length());
                    forecastrain.delete(0, forecastrain.length());
                    forecastsnow.delete(0, forecastsnow.length());
                    pa.delete(0, pa.length());
                    weathertext.delete(0, weathertext.length());
                    summertime.delete(0, summertime.length());
                    url.delete(0, url.length());
                    locale.delete(0, locale.length());
                    longitude.delete(0, longitude.length());
                    latitude.delete(0, latitude.length());

                    // Emptied so values from a previous record cannot leak into this one.
                    winddir = "";
                    windspd = "";
                    mForecastPopam = "";
                    // info is replaced here, so a document with several locale records keeps only
                    // the last one.
                    info = new DetailWeatherInfo();
                    this.hasLocale = true;
                    break;

                case 1:
                    this.hasLongitude = true;
                    break;

                case 2:
                    this.hasLatitude = true;
                    break;

                case 3:
                    this.hasTz = true;
                    break;

                case 4:
                    this.hasDst = true;
                    break;

                case 5:
                    this.hasIcon = true;
                    break;

                case 6:
                    this.hasTemp = true;
                    break;

                case 7:
                    this.hasMax_temp = true;
                    break;

                case 8:
                    this.hasMin_temp = true;
                    break;

                case 9:
                    this.hasWd_ws = true;
                    break;

                case 10:
                    this.hasHumi = true;
                    break;

                case 11:
                    this.hasRainf = true;
                    break;

                case 12:
                    this.hasSnowf = true;
                    break;

                case 13:
                    this.hasWtext = true;
                    break;

                case 14:
                    this.hasUrl = true;
                    break;
            }
        }

        /**
         * When the mw_url tag is closed, the collected data is assigned to a
         * TodayWeatherInfo object and stored in the weather info
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // Every case except mw_url only lowers its flag.
            switch (tagnames.indexOf(localName)) {

                case 0:
                    this.hasLocale = false;
                    break;

                case 1:
                    this.hasLongitude = false;
                    break;

                case 2:
                    this.hasLatitude = false;
                    break;

                case 3:
                    this.hasTz = false;
                    break;

                case 4:
                    this.hasDst = false;
                    break;

                case 5:
                    this.hasIcon = false;
                    break;

                case 6:
                    this.hasTemp = false;
                    break;

                case 7:
                    this.hasMax_temp = false;
                    break;

                case 8:
                    this.hasMin_temp = false;
                    break;

                case 9:
                    this.hasWd_ws = false;
                    break;

                case 10:
                    this.hasHumi = false;
                    break;

                case 11:
                    this.hasRainf = false;
                    break;

                case 12:
                    this.hasSnowf = false;
                    break;

                case 13:
                    this.hasWtext = false;
                    break;

                // mw_url closing is the trigger that builds the result, so all values must already
                // be gathered.
                case 14:
                    // The wind text is "direction:speed"; for example "270:5" gives direction
                    // "270" and speed "5". Text without ':' makes index 1 throw.
                    this.output = this.winddir_spd.toString().split(":");
                    winddir = this.output[0];
                    windspd = this.output[1];

                    this.hasUrl = false;

                    // parseFloat and parseInt throw on empty or non-numeric text, which ends the
                    // parse and makes parseDetailWeather return null.
                    nowTemp = Float.parseFloat(this.currenttemp.toString());
                    iconNum = Integer.parseInt(this.currentweathericon.toString());

                    // Same time-zone conversion as the region list handler, applied to this
                    // record's tz and dst text.
                    this.tz = this.timezone.toString();
                    // Exactly "NA" means no daylight saving, and the offset is kept as given.
                    if (summertime.toString().equals("NA"))
                    {
                        if (tz.contains("UTC:"))
                            tz = tz.replace("UTC:", "GMT");

                        // "GMT+9:0" splits into "GMT+9" and "0"; text without ':' gives a single
                        // part and the next index throws.
                        tzoutput = tz.split(":");

                        // A zero minute part is dropped, giving "GMT+9"; "GMT+5:30" is kept whole.
                        if (tzoutput[1].equals("0"))
                            tz = tzoutput[0];

                        // Replaces the two characters "NA" with "0", so the today info receives
                        // "0" as its daylight-saving value when none applies.
                        summertime.replace(0, 2, "0");
                    }
                    else
                    {
                        // daylight saving time: shift the offset by one hour
                        final StringBuffer timeZoneStr = new StringBuffer();

                        // With daylight saving, the prefix is removed so the hour part can be
                        // parsed; "UTC:-5:0" becomes "-5:0".
                        if (this.tz.contains("UTC:"))
                            this.tz = this.tz.replace("UTC:", "");
                        this.tzoutput = this.tz.split(":");

                        if (this.tzoutput[0].toString().substring(0, 1).equals("+"))
                            this.tzoutput[0] = this.tzoutput[0].replace("+", "");

                        // Adds one hour: "-5" gives -4 and "+3" (after '+' is stripped) gives 4.
                        int Dsthour = Integer.parseInt(this.tzoutput[0].toString()) + 1;
                        timeZoneStr.append("GMT");
                        // Builds "GMT-4" or "GMT+4"; a result of 0 is written as "GMT-0", and a
                        // non-zero minute part is appended after ':'.
                        if (Dsthour == 0)
                            timeZoneStr.append("-");
                        else if (Dsthour > 0)
                            timeZoneStr.append("+");
                        timeZoneStr.append(Dsthour);

                        if (!(this.tzoutput[1].equals("0")))
                        {
                            timeZoneStr.append(":");
                            timeZoneStr.append(this.tzoutput[1].toString());
                        }

                        this.tz = timeZoneStr.toString();
                    }

                    // TimeZone.getTimeZone accepts custom ids such as "GMT+9" and falls back to
                    // GMT for ids it cannot parse.
                    this.cal = Calendar.getInstance(TimeZone.getTimeZone(this.tz));
                    // The calendar is set to the current moment; the zone only affects the
                    // calendar's field values, not its millisecond time.
                    this.cal.setTimeInMillis(System.currentTimeMillis());

                    // getSnowWeather decides from the icon number alone which amount is shown.
                    if (mUiUtil.getSnowWeather(iconNum))
                        mForecastPopam = forecastsnow.toString();
                    else
                        mForecastPopam = forecastrain.toString();

                    // Arguments in order: scale, low, high, icon, humidity text, chosen
                    // precipitation text, wind direction, wind speed, url. The icon is parsed
                    // again from the same buffer.
                    final GeneralWeatherInfo today = new GeneralWeatherInfo(
                            this.tempScale,
                            Float.parseFloat(this.forecastlowtemp.toString()),
                            Float.parseFloat(this.forecasthightemp.toString()),
                            Integer.parseInt(this.currentweathericon.toString()),
                            hum.toString(),
                            mForecastPopam,
                            Integer.parseInt(this.winddir.toString()),
                            Integer.parseInt(this.windspd.toString()),
                            url.toString());

                    // Combines the daily summary with the current temperature, converted zone id,
                    // daylight-saving text, weather text, url and locale.
                    final TodayWeatherInfo todayInfo = new TodayWeatherInfo(
                            this.tempScale,
                            today,
                            nowTemp,
                            this.tz,
                            summertime.toString(),
                            this.weathertext.toString(),
                            this.url.toString(),
                            locale.toString());
                    todayInfo.setIconNum(iconNum);
                    todayInfo.setUpdateDate(this.updateDate);
                    // getTimeInMillis returns epoch milliseconds, which do not depend on the
                    // calendar's zone.
                    todayInfo.setDate(String.valueOf(this.cal.getTimeInMillis()));
                    todayInfo.setLongitude(longitude.toString());
                    todayInfo.setLatitude(latitude.toString());

                    // Attaches today data to the info created when locale started.
                    info.setTodayWeatherInfo(todayInfo);
                    break;

            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // The order of tests differs from the tag order, which matters only if two flags are
            // up at once; then the earlier test wins.
            if (hasLocale)
                locale.append(ch, start, leng);
            else if (hasLongitude)
                longitude.append(ch, start, leng);
            else if (hasLatitude)
                latitude.append(ch, start, leng);
            else if (hasTz)
                timezone.append(ch, start, leng);
            else if (hasIcon)
                currentweathericon.append(ch, start, leng);
            else if (hasMax_temp)
                forecasthightemp.append(ch, start, leng);
            else if (hasMin_temp)
                forecastlowtemp.append(ch, start, leng);
            else if (hasRainf)
                forecastrain.append(ch, start, leng);
            else if (hasSnowf)
                forecastsnow.append(ch, start, leng);
            else if (hasHumi)
                hum.append(ch, start, leng);
            else if (hasWd_ws)
                winddir_spd.append(ch, start, leng);
            else if (hasTemp)
                currenttemp.append(ch, start, leng);

            else if (hasWtext)
                weathertext.append(ch, start, leng);
            else if (hasDst)
                summertime.append(ch, start, leng);
            else if (hasUrl)
                url.append(ch, start, leng);

        }
    }

    /**
     * Reads an hourly forecast: each hourly_data element clears the buffers, its children are
     * captured while inside it, and the close of snowf converts the gathered text into an
     * HourWeatherInfo added to detailinfo, so snowf must be each entry's last field.
     */
    class ParserHandlerSingleHour extends DefaultHandler
    {
        private StringBuffer date = new StringBuffer();
        private StringBuffer houricon = new StringBuffer();
        private StringBuffer hour = new StringBuffer();
        private StringBuffer hourtemp = new StringBuffer();
        private StringBuffer hourwind = new StringBuffer();
        private StringBuffer hourrainp = new StringBuffer();
        private StringBuffer hourrainf = new StringBuffer();
        private StringBuffer hoursnowf = new StringBuffer();

        /**
         * Gates capture on being inside an hourly_data element.
         */
        private boolean hasHour_data = false;
        private boolean hasdate = false;
        private boolean hasHouricon = false;
        private boolean hasHour = false;
        private boolean hasHourtemp = false;
        private boolean hasHourwind = false;
        private boolean hasHourrainp = false;
        private boolean hasHourrainf = false;
        private boolean hasHoursnowf = false;

        /**
         * Scratch arrays from splitting the wind, rain and snow text on ':'.
         */
        private String[] output, rainF_output, snowF_output;
        private String windSpeed, rainAmount, snowAmount;

        private int tempScale;
        private String updateDate;
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: hourly_data 0, date 1, icon 2, hour 3, temp 4, wd_ws 5,
         * rainp 6, rainf 7, snowf 8.
         */
        public ParserHandlerSingleHour(final int tempScale, final String updateDate) {
            this.tempScale = tempScale;
            this.updateDate = updateDate;

            tagnames.add("hourly_data");
            tagnames.add("date");
            tagnames.add("icon");
            tagnames.add("hour");
            tagnames.add("temp");
            tagnames.add("wd_ws");
            tagnames.add("rainp");
            tagnames.add("rainf");
            tagnames.add("snowf");

            // Created up front, so an empty document returns an empty DetailWeatherInfo and every
            // hour goes into this one object.
            detailinfo = new DetailWeatherInfo();
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName))
            {
                case 0:
                    // Dropping the previous wind split keeps each entry's parts separate.
                    output = null;
                    this.date.delete(0, date.length());
                    this.hour.delete(0, hour.length());
                    this.houricon.delete(0, houricon.length());
                    this.hourtemp.delete(0, hourtemp.length());
                    this.hourwind.delete(0, hourwind.length());
                    this.hourrainp.delete(0, hourrainp.length());
                    this.hourrainf.delete(0, hourrainf.length());
                    this.hoursnowf.delete(0, hoursnowf.length());
                    this.hasHour_data = true;
                    break;

                case 1:
                    this.hasdate = true;
                    break;

                case 2:
                    this.hasHouricon = true;
                    break;

                case 3:
                    this.hasHour = true;
                    break;

                case 4:
                    this.hasHourtemp = true;
                    break;

                case 5:
                    this.hasHourwind = true;
                    break;

                case 6:
                    this.hasHourrainp = true;
                    break;

                case 7:
                    this.hasHourrainf = true;
                    break;

                case 8:
                    this.hasHoursnowf = true;
                    break;
            }
        }

        /**
         * When the snowf tag is closed, the collected hour data is assigned to
         * an HourWeatherInfo object and added to the weather info
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // Closing hourly_data only lowers the gate; the entry was built when snowf closed.
            switch (tagnames.indexOf(localName)) {

                case 0:
                    this.hasHour_data = false;
                    break;

                case 1:
                    this.hasdate = false;
                    break;

                case 2:
                    this.hasHouricon = false;
                    break;

                case 3:
                    this.hasHour = false;
                    break;

                case 4:
                    this.hasHourtemp = false;
                    break;

                case 5:
                    this.hasHourwind = false;
                    break;

                case 6:
                    this.hasHourrainp = false;
                    break;

                case 7:
                    this.hasHourrainf = false;
                    break;

                // snowf closing is the trigger for building the hourly entry.
                case 8:
                    // Only the part after ':' is used, so "270:5" gives a wind speed of "5"; text
                    // without ':' makes index 1 throw.
                    this.output = this.hourwind.toString().split(":");
                    this.windSpeed = this.output[1];

                    // Only the part before the first ':' is kept as the rain amount.
                    this.rainF_output = this.hourrainf.toString().split(":");

                    // "NA" is reported as "0"; for example "NA" gives "0" and "3" gives "3".
                    if (this.rainF_output[0].toString().equals("NA"))
                        this.rainAmount = "0";
                    else
                        this.rainAmount = this.rainF_output[0];

                    // Snow follows the same rule: the part before ':' is kept, and "NA" becomes
                    // "0".
                    this.snowF_output = this.hoursnowf.toString().split(":");
                    if (this.snowF_output[0].toString().equals("NA"))
                        this.snowAmount = "0";
                    else
                        this.snowAmount = this.snowF_output[0];

                    // Arguments in order: scale, temperature, hour, rain probability, rain amount,
                    // snow amount, wind speed, icon, update date and date. The temperature, hour,
                    // probability, speed, icon and date texts must be numeric, or parsing throws
                    // and the whole call returns null.
                    final HourWeatherInfo today = new HourWeatherInfo(
                            this.tempScale,
                            Float.parseFloat(this.hourtemp.toString()),
                            Integer.parseInt(this.hour.toString()),
                            Integer.parseInt(this.hourrainp.toString()),
                            rainAmount.toString(),
                            snowAmount.toString(),
                            Integer.parseInt(this.windSpeed),
                            Integer.parseInt(this.houricon.toString()),
                            this.updateDate,
                            Integer.parseInt(this.date.toString()));

                    // Appended in document order, one per hourly_data element.
                    detailinfo.addHourInfo(today);
                    this.hasHoursnowf = false;
                    break;

            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Inside an hourly entry, each flag is tested on its own, so every buffer whose flag
            // is up receives the text.
            if (hasHour_data)
            {
                if (hasdate)
                    this.date.append(ch, start, leng);
                if (hasHouricon)
                    this.houricon.append(ch, start, leng);
                if (hasHour)
                    this.hour.append(ch, start, leng);
                if (hasHourtemp)
                    this.hourtemp.append(ch, start, leng);
                if (this.hasHourwind)
                    this.hourwind.append(ch, start, leng);
                if (hasHourrainp)
                    this.hourrainp.append(ch, start, leng);
                if (hasHourrainf)
                    this.hourrainf.append(ch, start, leng);
                if (hasHoursnowf)
                    this.hoursnowf.append(ch, start, leng);
            }
        }
    }

    /**
     * Reads current conditions like ParserHandlerSingle, but also captures state and city names
     * and starts a record on state_ko rather than locale. When mw_url closes it builds the same
     * GeneralWeatherInfo plus a TodayWeatherInfo that also carries state names.
     */
    class ParserHandlerSingleTheme extends DefaultHandler
    {

        private StringBuffer timezone = new StringBuffer();
        private StringBuffer currentweathericon = new StringBuffer();
        private StringBuffer currenttemp = new StringBuffer();
        private StringBuffer forecasthightemp = new StringBuffer();
        private StringBuffer forecastlowtemp = new StringBuffer();
        private StringBuffer winddir_spd = new StringBuffer();
        private StringBuffer hum = new StringBuffer();
        private StringBuffer forecastrain = new StringBuffer();
        private StringBuffer forecastsnow = new StringBuffer();
        private StringBuffer pa = new StringBuffer();
        private StringBuffer weathertext = new StringBuffer();
        private StringBuffer summertime = new StringBuffer();
        private StringBuffer url = new StringBuffer();
        private StringBuffer locale = new StringBuffer();
        private StringBuffer longitude = new StringBuffer();
        private StringBuffer latitude = new StringBuffer();
        /**
         * The state and city buffers are outside the reset done when state_ko starts, so their
         * text accumulates across records in one parse.
         */
        private StringBuffer stateko = new StringBuffer();
        private StringBuffer stateen = new StringBuffer();
        private StringBuffer cityko = new StringBuffer();
        private StringBuffer cityen = new StringBuffer();
        private boolean hasLocale = false;
        private boolean hasLongitude = false;
        private boolean hasLatitude = false;
        private boolean hasTz = false;
        private boolean hasDst = false;
        private boolean hasIcon = false;
        private boolean hasTemp = false;
        private boolean hasMax_temp = false;
        private boolean hasMin_temp = false;
        private boolean hasWd_ws = false;
        private boolean hasHumi = false;
        private boolean hasRainf = false;
        private boolean hasSnowf = false;
        private boolean hasWtext = false;
        private boolean hasUrl = false;
        private boolean hasStateKo = false;
        private boolean hasStateEn = false;
        private boolean hasCityKo = false;
        private boolean hasCityEn = false;
        private String[] output;
        private String winddir;
        private String windspd;

        private String[] tzoutput;
        private int iconNum;
        private Calendar cal;
        private String tz;
        private float nowTemp;
        private String mForecastPopam;

        private int tempScale;
        private String updateDate;
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: state_ko 0, state_en 1, city_ko 2, city_en 3, then
         * locale 4 through mw_url 18 in the same order as the other current-conditions handler.
         */
        public ParserHandlerSingleTheme(final int tempScale, final String updateDate)
        {
            this.tempScale = tempScale;
            this.updateDate = updateDate;

            tagnames.add("state_ko");
            tagnames.add("state_en");
            tagnames.add("city_ko");
            tagnames.add("city_en");
            tagnames.add("locale");
            tagnames.add("lon");
            tagnames.add("lat");
            tagnames.add("tz");
            tagnames.add("dst");
            tagnames.add("icon");
            tagnames.add("temp");
            tagnames.add("max_temp");
            tagnames.add("min_temp");
            tagnames.add("wd_ws");
            tagnames.add("humi");
            tagnames.add("rainf");
            tagnames.add("snowf");
            tagnames.add("wtext");
            tagnames.add("mw_url");
        }

        /** Gets called at the start of each tag in the XML document */
        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {
                // state_ko marks the record start: it clears the weather buffers and creates a new
                // info, and it does not touch stateko, stateen, cityko or cityen.
                case 0:
                    timezone.delete(0, timezone.length());
                    currentweathericon.delete(0, currentweathericon.length());
                    currenttemp.delete(0, currenttemp.length());
                    forecasthightemp.delete(0, forecasthightemp.length());
                    forecastlowtemp.delete(0, forecastlowtemp.length());
                    winddir_spd.delete(0, winddir_spd.length());
                    hum.delete(0, hum.length());
                    forecastrain.delete(0, forecastrain.length());
                    forecastsnow.delete(0, forecastsnow.length());
                    pa.delete(0, pa.length());
                    weathertext.delete(0, weathertext.length());
                    summertime.delete(0, summertime.length());
                    url.delete(0, url.length());
                    locale.delete(0, locale.length());
                    longitude.delete(0, longitude.length());
                    latitude.delete(0, latitude.length());

                    winddir = "";
                    windspd = "";
                    mForecastPopam = "";
                    info = new DetailWeatherInfo();
                    // The flag is raised last so the state text itself is captured.
                    this.hasStateKo = true;
                    break;

                case 1:
                    this.hasStateEn = true;
                    break;

                case 2:
                    this.hasCityKo = true;
                    break;

                case 3:
                    this.hasCityEn = true;
                    break;

                case 4:
                    this.hasLocale = true;
                    break;

                case 5:
                    this.hasLongitude = true;
                    break;

                case 6:
                    this.hasLatitude = true;
                    break;

                case 7:
                    this.hasTz = true;
                    break;

                case 8:
                    this.hasDst = true;
                    break;

                case 9:
                    this.hasIcon = true;
                    break;

                case 10:
                    this.hasTemp = true;
                    break;

                case 11:
                    this.hasMax_temp = true;
                    break;

                case 12:
                    this.hasMin_temp = true;
                    break;

                case 13:
                    this.hasWd_ws = true;
                    break;

                case 14:
                    this.hasHumi = true;
                    break;

                case 15:
                    this.hasRainf = true;
                    break;

                case 16:
                    this.hasSnowf = true;
                    break;

                case 17:
                    this.hasWtext = true;
                    break;

                case 18:
                    this.hasUrl = true;
                    break;
            }
        }

        /**
         * When the mw_url tag is closed, the collected data is assigned to a
         * TodayWeatherInfo object and stored in the weather info
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            // Every case except mw_url only lowers its flag.
            switch (tagnames.indexOf(localName)) {

                case 0:
                    this.hasStateKo = false;
                    break;

                case 1:
                    this.hasStateEn = false;
                    break;

                case 2:
                    this.hasCityKo = false;
                    break;

                case 3:
                    this.hasCityEn = false;
                    break;

                case 4:
                    this.hasLocale = false;
                    break;

                case 5:
                    this.hasLongitude = false;
                    break;

                case 6:
                    this.hasLatitude = false;
                    break;

                case 7:
                    this.hasTz = false;
                    break;

                case 8:
                    this.hasDst = false;
                    break;

                case 9:
                    this.hasIcon = false;
                    break;

                case 10:
                    this.hasTemp = false;
                    break;

                case 11:
                    this.hasMax_temp = false;
                    break;

                case 12:
                    this.hasMin_temp = false;
                    break;

                case 13:
                    this.hasWd_ws = false;
                    break;

                case 14:
                    this.hasHumi = false;
                    break;

                case 15:
                    this.hasRainf = false;
                    break;

                case 16:
                    this.hasSnowf = false;
                    break;

                case 17:
                    this.hasWtext = false;
                    break;

                // mw_url closing builds the result; wind text "270:5" gives direction "270" and
                // speed "5".
                case 18:
                    this.output = this.winddir_spd.toString().split(":");
                    winddir = this.output[0];
                    windspd = this.output[1];

                    this.hasUrl = false;

                    this.nowTemp = Float.parseFloat(this.currenttemp.toString());
                    this.iconNum = Integer.parseInt(this.currentweathericon.toString());

                    this.tz = this.timezone.toString();

                    // Same "NA" conversion as ParserHandlerSingle, but here the daylight-saving
                    // text "NA" is passed on unchanged.
                    if (summertime.toString().equals("NA"))
                    {
                        if (this.tz.contains("UTC:"))
                            this.tz = this.tz.replace("UTC:", "GMT");

                        this.tzoutput = this.tz.split(":");

                        if (this.tzoutput[1].equals("0"))
                            this.tz = this.tzoutput[0];
                    }
                    else
                    {
                        // daylight saving time: shift the offset by one hour
                        final StringBuffer timeZoneStr = new StringBuffer();

                        // With daylight saving, "UTC:-5:0" becomes "-5:0", the hour gains one
                        // ("-4") and the id becomes "GMT-4"; a zero result is written "GMT-0".
                        if (this.tz.contains("UTC:"))
                            this.tz = this.tz.replace("UTC:", "");
                        this.tzoutput = this.tz.split(":");

                        if (this.tzoutput[0].toString().substring(0, 1).equals("+"))
                            this.tzoutput[0] = this.tzoutput[0].replace("+", "");

                        int Dsthour = Integer.parseInt(this.tzoutput[0].toString()) + 1;
                        timeZoneStr.append("GMT");
                        if (Dsthour == 0)
                            timeZoneStr.append("-");
                        else if (Dsthour > 0)
                            timeZoneStr.append("+");
                        timeZoneStr.append(Dsthour);

                        if (!(this.tzoutput[1].equals("0")))
                        {
                            timeZoneStr.append(":");
                            timeZoneStr.append(this.tzoutput[1].toString());
                        }

                        this.tz = timeZoneStr.toString();
                    }

                    // Unparseable ids fall back to GMT in TimeZone.getTimeZone.
                    this.cal = Calendar.getInstance(TimeZone.getTimeZone(this.tz));
                    this.cal.setTimeInMillis(System.currentTimeMillis());

                    if (mUiUtil.getSnowWeather(iconNum))
                        mForecastPopam = forecastsnow.toString();
                    else
                        mForecastPopam = forecastrain.toString();

                    final GeneralWeatherInfo today = new GeneralWeatherInfo(
                            this.tempScale,
                            Float.parseFloat(this.forecastlowtemp.toString()),
                            Float.parseFloat(this.forecasthightemp.toString()),
                            Integer.parseInt(this.currentweathericon.toString()),
                            hum.toString(),
                            mForecastPopam,
                            Integer.parseInt(this.winddir.toString()),
                            Integer.parseInt(this.windspd.toString()),
                            this.url.toString());

                    // When the state is "NA", the state fields are pointed at the city buffers
                    // themselves, so from then on both names read from the same buffer objects.
                    if (this.stateko.toString().equals("NA"))
                    {
                        this.stateko = this.cityko;
                        this.stateen = this.cityen;
                    }

                    // Like ParserHandlerSingle's today info, plus the two state names as the last
                    // arguments.
                    final TodayWeatherInfo todayInfo = new TodayWeatherInfo(
                            this.tempScale,
                            today,
                            nowTemp,
                            this.tz,
                            summertime.toString(),
                            this.weathertext.toString(),
                            this.url.toString(),
                            locale.toString(),
                            this.stateko.toString(),
                            this.stateen.toString());

                    todayInfo.setIconNum(iconNum);
                    todayInfo.setUpdateDate(this.updateDate);
                    todayInfo.setDate(String.valueOf(this.cal.getTimeInMillis()));
                    todayInfo.setLongitude(longitude.toString());
                    todayInfo.setLatitude(latitude.toString());

                    info.setTodayWeatherInfo(todayInfo);
                    break;

            }
        }

        /**
         * The state and city tests come first, so their text wins if flags overlap with the
         * weather fields.
         */
        @Override
        public void characters(char ch[], int start, int leng)
        {
            if (hasStateKo)
                this.stateko.append(ch, start, leng);
            else if (hasStateEn)
                this.stateen.append(ch, start, leng);
            else if (hasCityKo)
                this.cityko.append(ch, start, leng);
            else if (hasCityEn)
                this.cityen.append(ch, start, leng);
            else if (hasLocale)
                locale.append(ch, start, leng);
            else if (hasLongitude)
                longitude.append(ch, start, leng);
            else if (hasLatitude)
                latitude.append(ch, start, leng);
            else if (hasTz)
                timezone.append(ch, start, leng);
            else if (hasIcon)
                currentweathericon.append(ch, start, leng);
            else if (hasMax_temp)
                forecasthightemp.append(ch, start, leng);
            else if (hasMin_temp)
                forecastlowtemp.append(ch, start, leng);
            else if (hasRainf)
                forecastrain.append(ch, start, leng);
            else if (hasSnowf)
                forecastsnow.append(ch, start, leng);
            else if (hasHumi)
                hum.append(ch, start, leng);
            else if (hasWd_ws)
                winddir_spd.append(ch, start, leng);
            else if (hasTemp)
                currenttemp.append(ch, start, leng);
            else if (hasWtext)
                weathertext.append(ch, start, leng);
            else if (hasDst)
                summertime.append(ch, start, leng);
            else if (hasUrl)
                url.append(ch, start, leng);

        }
    }

    /**
     * Reads a weekly forecast: the start of region_id creates detailinfo, each weekly_data clears
     * the three buffers, and the close of min_temp adds a GeneralWeatherInfo built from icon, high
     * and low, so min_temp must be each entry's last field.
     */
    class ParserHandlerSingleWeekly extends DefaultHandler
    {
        private StringBuffer forecastweathericon = new StringBuffer();
        private StringBuffer forecasthightemp = new StringBuffer();
        private StringBuffer forecastlowtemp = new StringBuffer();

        /**
         * Gates capture on being inside a weekly_data element.
         */
        private boolean hasWeekly_data = false;
        private boolean hasIcon = false;
        private boolean hasTempmax = false;
        private boolean hasTempmin = false;

        private int tempScale;
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: region_id 0, weekly_data 1, icon 2, max_temp 3, min_temp
         * 4.
         */
        public ParserHandlerSingleWeekly(final int tempScale, final String updateDate)
        {
            this.tempScale = tempScale;
            tagnames.add("region_id");
            tagnames.add("weekly_data");
            tagnames.add("icon");
            tagnames.add("max_temp");
            tagnames.add("min_temp");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {

                // A new DetailWeatherInfo each time region_id starts; entries added before that go
                // into whatever detailinfo held.
                case 0:
                    detailinfo = new DetailWeatherInfo();
                    break;
                // Per-entry reset, so each day starts with empty icon, high and low text.
                case 1:
                    this.forecastweathericon.delete(0, this.forecastweathericon.length());
                    this.forecasthightemp.delete(0, this.forecasthightemp.length());
                    this.forecastlowtemp.delete(0, this.forecastlowtemp.length());
                    this.hasWeekly_data = true;
                    break;

                case 2:
                    this.hasIcon = true;
                    break;

                case 3:
                    this.hasTempmax = true;
                    break;

                case 4:
                    this.hasTempmin = true;
                    break;
            }
        }

        /**
         * When the min_temp tag is closed, the collected day data is assigned
         * to a GeneralWeatherInfo object and added to the forecast
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {

                // Closing region_id falls through to the weekly_data case and also lowers the
                // gate.
                case 0:
                case 1:
                    this.hasWeekly_data = false;
                    break;

                case 2:
                    this.hasIcon = false;
                    break;

                case 3:
                    this.hasTempmax = false;
                    break;

                // min_temp closing is the trigger that builds the day entry.
                case 4:
                    // For example low "3", high "12" and icon "1" give a day with low 3.0, high
                    // 12.0 and icon 1; empty or non-numeric text throws and the call returns null.
                    final GeneralWeatherInfo today = new GeneralWeatherInfo(
                            this.tempScale,
                            Float.parseFloat(this.forecastlowtemp.toString()),
                            Float.parseFloat(this.forecasthightemp.toString()),
                            Integer.parseInt(this.forecastweathericon.toString()));

                    // Days are appended in document order.
                    detailinfo.addForecastInfo(today);
                    this.hasTempmin = false;
                    break;

            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Text is taken only inside weekly_data and goes to one buffer per call.
            if (hasWeekly_data)
            {
                if (hasIcon)
                    this.forecastweathericon.append(ch, start, leng);
                else if (hasTempmax)
                    this.forecasthightemp.append(ch, start, leng);
                else if (hasTempmin)
                    this.forecastlowtemp.append(ch, start, leng);
            }
        }
    }

    /**
     * Reads theme listings: theme_weather allocates themeinfo, each theme element clears the six
     * buffers, and the close of region_id builds a ThemeListInfo, so region_id must be the last
     * field of each theme.
     */
    class ParserHandlerThemeData extends DefaultHandler
    {
        private StringBuffer themecd = new StringBuffer();
        private StringBuffer largenm = new StringBuffer();
        private StringBuffer middlenm = new StringBuffer();
        private StringBuffer areanm = new StringBuffer();
        private StringBuffer regionid = new StringBuffer();
        private StringBuffer statenm = new StringBuffer();

        /**
         * Gates capture on being inside a theme element.
         */
        private boolean hasThemeinfo = false;
        private boolean hasThemecd = false;
        private boolean hasLargenm = false;
        private boolean hasMiddlenm = false;
        private boolean hasAreanm = false;
        private boolean hasRegionid = false;
        private boolean hasStatenm = false;

        private int tempScale;
        private ArrayList<String> tagnames = new ArrayList<String>();

        /**
         * Positions fix the case numbers: theme_weather 0, theme 1, theme_cd 2, large_nm 3,
         * middle_nm 4, area_nm 5, state_nm 6, region_id 7.
         */
        public ParserHandlerThemeData(final int tempScale, final String updateDate)
        {
            this.tempScale = tempScale;
            tagnames.add("theme_weather");
            tagnames.add("theme");
            tagnames.add("theme_cd");
            tagnames.add("large_nm");
            tagnames.add("middle_nm");
            tagnames.add("area_nm");
            tagnames.add("state_nm");
            tagnames.add("region_id");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {

            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {

                // The list is allocated at the document root, so each parse starts an empty list.
                case 0:
                    themeinfo = new ArrayList<ThemeListInfo>();
                    break;
                // Per-theme reset, so each entry holds only its own text.
                case 1:
                    this.themecd.delete(0, this.themecd.length());
                    this.largenm.delete(0, this.largenm.length());
                    this.middlenm.delete(0, this.middlenm.length());
                    this.areanm.delete(0, this.areanm.length());
                    this.statenm.delete(0, this.statenm.length());
                    this.regionid.delete(0, this.regionid.length());
                    this.hasThemeinfo = true;
                    break;

                case 2:
                    this.hasThemecd = true;
                    break;

                case 3:
                    this.hasLargenm = true;
                    break;

                case 4:
                    this.hasMiddlenm = true;
                    break;

                case 5:
                    this.hasAreanm = true;
                    break;

                case 6:
                    this.hasStatenm = true;
                    break;

                case 7:
                    this.hasRegionid = true;
                    break;

            }
        }

        /**
         * When the region_id tag is closed, the collected theme data is
         * assigned to a ThemeListInfo object and added to the theme list
         */
        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {

                case 1:
                    this.hasThemeinfo = false;
                    break;

                case 2:
                    this.hasThemecd = false;
                    break;

                case 3:
                    this.hasLargenm = false;
                    break;

                case 4:
                    this.hasMiddlenm = false;
                    break;

                case 5:
                    this.hasAreanm = false;
                    break;

                case 6:
                    this.hasStatenm = false;
                    break;

                // region_id closing completes the theme entry.
                case 7:
                    // Arguments in order: theme code, large name, middle name, area name, state
                    // name, region id, all as raw text.
                    final ThemeListInfo aThemeInfo = new ThemeListInfo(
                            themecd.toString(),
                            largenm.toString(),
                            middlenm.toString(),
                            areanm.toString(),
                            statenm.toString(),
                            regionid.toString());
                    themeinfo.add(aThemeInfo);
                    this.hasRegionid = false;
                    break;
            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Inside a theme, one buffer takes each piece of text, chosen in tag order.
            if (hasThemeinfo)
            {
                if (hasThemecd)
                    this.themecd.append(ch, start, leng);
                else if (hasLargenm)
                    this.largenm.append(ch, start, leng);
                else if (hasMiddlenm)
                    this.middlenm.append(ch, start, leng);
                else if (hasAreanm)
                    this.areanm.append(ch, start, leng);
                else if (hasStatenm)
                    this.statenm.append(ch, start, leng);
                else if (hasRegionid)
                    this.regionid.append(ch, start, leng);
            }
        }
    }

    /**
     * Reads the text of the version element into the outer version field; the root tag first
     * resets that field to null.
     */
    class ParserHandlerThemeVersion extends DefaultHandler
    {

        /**
         * Never cleared, so a second version element in one document would be appended to the
         * first.
         */
        private StringBuffer themeversion = new StringBuffer();

        private boolean hasThemeversion = false;

        private ArrayList<String> tagnames = new ArrayList<String>();

        public ParserHandlerThemeVersion(final String updateDate) {
            tagnames.add("theme_weather");
            tagnames.add("version");
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes atts)
        {
            /* Reset the variables */
            switch (tagnames.indexOf(localName)) {
                // Resetting here means a document that has the root but no version yields null.
                case 0:
                    version = null;
                    break;

                case 1:
                    this.hasThemeversion = true;
                    break;

            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
        {
            switch (tagnames.indexOf(localName)) {

                // The field is set when version closes, after all its text has arrived.
                case 1:
                    // Holds all version text the handler has seen, because the buffer is never
                    // emptied.
                    version = this.themeversion.toString();
                    this.hasThemeversion = false;
                    break;

            }
        }

        @Override
        public void characters(char ch[], int start, int leng)
        {
            // Only text inside version is kept; everything else is ignored.
            if (hasThemeversion)
                this.themeversion.append(ch, start, leng);
        }
    }
}
