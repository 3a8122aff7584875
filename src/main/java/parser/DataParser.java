package parser;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Converts XML text such as an RD service's PidData to JSON: each element becomes a member named
 * after it, holding its attributes and child elements (repeated ones as an array) and its text
 * under "content"; an element with text only becomes that text.
 */
public final class DataParser {
    private DataParser() {
    }

    /**
     * Returns null for null; malformed XML throws.
     */
    public static JSONObject parse(String xml) throws XmlPullParserException, IOException, JSONException {
        if (xml == null) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        JSONObject root = new JSONObject();
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                put(root, parser.getName(), readElement(parser));
            }
            event = parser.next();
        }
        return root;
    }

    private static Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject element = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            element.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                put(element, parser.getName(), readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (element.length() == 0) {
            return content;
        }
        if (content.length() > 0) {
            element.put("content", content);
        }
        return element;
    }

    private static void put(JSONObject object, String name, Object value) throws JSONException {
        Object present = object.opt(name);
        if (present == null) {
            object.put(name, value);
        } else if (present instanceof JSONArray) {
            ((JSONArray) present).put(value);
        } else {
            object.put(name, new JSONArray().put(present).put(value));
        }
    }
}
