package saxstub;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stand-in for the Android platform's SAX parser factory, which the app gets from
 * SAXParserFactory.newInstance() (provider/kweather/KWeatherResponseParser). Android's parsers
 * process namespaces unless told otherwise, so the app's handlers get each element's localName;
 * the JDK's default factory, which stays in place under Robolectric, does not and gives an empty
 * localName. This is the JDK's factory with namespaces on by default. Tests select it with the
 * system property javax.xml.parsers.SAXParserFactory=saxstub.AndroidSAXParserFactory (pom.xml,
 * surefire).
 */
public class AndroidSAXParserFactory extends SAXParserFactory {
    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSAXParserFactory() {
        setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        jdk.setNamespaceAware(isNamespaceAware());
        // Validation is passed on to the JDK factory here, whereas Android's own factory refuses a
        // validating parser with ParserConfigurationException.
        jdk.setValidating(isValidating());
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
