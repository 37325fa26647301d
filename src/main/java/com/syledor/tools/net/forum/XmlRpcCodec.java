/*
 * Encoding walks Java values recursively into one string. Decoding pulls the first value of the
 * reply with an XmlPullParser and maps each XML-RPC type to a Java object. readValue and readTyped
 * call each other, and each consumes exactly up to its own end tag, which keeps nested structs and
 * arrays from ending their parents early. Malformed numbers, base64 or dates leave decodeResponse
 * as ordinary exceptions, besides Fault.
 */
package com.syledor.tools.net.forum;

import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The XML-RPC encoding of the forum API: a methodCall out, a methodResponse (or fault) back.
 * Structs come back as HashMap, arrays as Object[], base64 as byte[].
 */
final class XmlRpcCodec {

    /**
     * A fault reply: faultCode and faultString.
     */
    static final class Fault extends Exception {
        /**
         * The faultCode of the reply, or 0 when it was missing or not an int.
         */
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static String encodeCall(String method, List<?> params) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>");
        sb.append(escape(method)).append("</methodName><params>");
        for (Object param : params) {
            sb.append("<param>");
            encodeValue(sb, param);
            sb.append("</param>");
        }
        return sb.append("</params></methodCall>").toString();
    }

    private static void encodeValue(StringBuilder sb, Object value) {
        sb.append("<value>");
        // null has no XML-RPC type here and is sent as an empty string.
        if (value == null) {
            sb.append("<string></string>");
        } else if (value instanceof byte[]) {
            sb.append("<base64>").append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP)).append("</base64>");
        } else if (value instanceof Boolean) {
            sb.append("<boolean>").append(((Boolean) value).booleanValue() ? 1 : 0).append("</boolean>");
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Long) {
            sb.append("<i8>").append(value).append("</i8>");
        } else if (value instanceof Number) {
            sb.append("<double>").append(value).append("</double>");
        } else if (value instanceof Date) {
            sb.append("<dateTime.iso8601>").append(dateFormat().format((Date) value)).append("</dateTime.iso8601>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                encodeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof List || value instanceof Object[]) {
            Object[] items = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
            sb.append("<array><data>");
            for (Object item : items) {
                encodeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            sb.append("<string>").append(escape(String.valueOf(value))).append("</string>");
        }
        sb.append("</value>");
    }

    static Object decodeResponse(Reader in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in);
        Object result = null;
        boolean fault = false;
        // Only start tags matter here. A fault element seen before the first value marks the reply
        // as a fault, and that first value is then its struct.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("fault".equals(parser.getName())) {
                fault = true;
            } else if ("value".equals(parser.getName())) {
                result = readValue(parser);
                // Stops after the first value, so in a normal reply the result is the first param
                // and any later params are ignored.
                break;
            }
        }
        if (fault) {
            // A fault without a struct still throws, with code 0 and the message "null".
            Map<?, ?> f = result instanceof Map ? (Map<?, ?>) result : new HashMap<String, Object>();
            Object code = f.get("faultCode");
            throw new Fault(code instanceof Integer ? ((Integer) code).intValue() : 0, String.valueOf(f.get("faultString")));
        }
        return result;
    }

    /**
     * Reads from a value start tag to its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws Exception {
        Object value = null;
        // Text is kept only for an untyped value such as <value>abc</value>, which XML-RPC reads
        // as the string abc.
        StringBuilder text = new StringBuilder();
        boolean typed = false;
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                typed = true;
                value = readTyped(parser, parser.getName());
            } else if (event == XmlPullParser.END_TAG && "value".equals(parser.getName())) {
                // Once a typed child has been seen, surrounding whitespace text is ignored and the
                // child's value wins, so <value> <int>5</int> </value> gives Integer 5.
                return typed ? value : text.toString();
            }
        }
    }

    private static Object readTyped(XmlPullParser parser, String type) throws Exception {
        if ("struct".equals(type)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            String name = null;
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG && "name".equals(parser.getName())) {
                    name = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    // readValue consumes through this member's closing value tag, so an inner
                    // struct's end tag never reaches the check below.
                    map.put(name, readValue(parser));
                } else if (event == XmlPullParser.END_TAG && "struct".equals(parser.getName())) {
                    return map;
                }
            }
        }
        if ("array".equals(type)) {
            ArrayList<Object> list = new ArrayList<Object>();
            while (true) {
                int event = parser.next();
                // The data wrapper is skipped, and each value becomes one element of the returned
                // Object[].
                if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    list.add(readValue(parser));
                } else if (event == XmlPullParser.END_TAG && "array".equals(parser.getName())) {
                    return list.toArray();
                }
            }
        }
        // For scalar types nextText reads through the type's own end tag; numbers and dates use
        // the trimmed text.
        String raw = parser.nextText();
        String text = raw.trim();
        if ("nil".equals(type)) {
            return null;
        }
        if ("int".equals(type) || "i4".equals(type)) {
            // Integer.valueOf throws NumberFormatException on text such as "5.0", and that
            // exception leaves decodeResponse.
            return Integer.valueOf(text);
        }
        if ("i8".equals(type)) {
            return Long.valueOf(text);
        }
        if ("boolean".equals(type)) {
            return Boolean.valueOf("1".equals(text) || "true".equalsIgnoreCase(text));
        }
        if ("double".equals(type)) {
            return Double.valueOf(text);
        }
        if ("base64".equals(type)) {
            return Base64.decode(text, Base64.DEFAULT);
        }
        if ("dateTime.iso8601".equals(type)) {
            return dateFormat().parse(text);
        }
        // string and any unknown type keep their text untrimmed, so the leading and trailing
        // spaces of a string survive.
        return raw;
    }

    private static SimpleDateFormat dateFormat() {
        // A fresh SimpleDateFormat is made per call, since the class keeps mutable parsing state
        // and the codec runs on network threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static String escape(String s) {
        // Ampersands are replaced first; otherwise the & in a freshly written &lt; would be
        // escaped again, turning "a<b" into "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
