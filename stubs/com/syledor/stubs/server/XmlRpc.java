/*
 * Stand-in for the forums' own servers: the XML-RPC encoding their API speaks (methodCall in,
 * methodResponse or fault out). Structs are Maps, arrays Lists, base64 byte[].
 */
package com.syledor.stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class XmlRpc {
    final String method;
    final List<Object> params = new ArrayList<Object>();

    XmlRpc(byte[] body) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement();
        method = child(root, "methodName").getTextContent().trim();
        Element ps = child(root, "params");
        if (ps != null) {
            for (Element p : children(ps)) {
                params.add(read(child(p, "value")));
            }
        }
    }

    /** Parameter i as text (strings may come as base64 bytes), or "" when absent. */
    String text(int i) {
        if (i >= params.size() || params.get(i) == null) {
            return "";
        }
        Object v = params.get(i);
        return v instanceof byte[] ? new String((byte[]) v, java.nio.charset.StandardCharsets.UTF_8) : String.valueOf(v);
    }

    int integer(int i, int def) {
        String t = text(i);
        try {
            return t.length() == 0 ? def : Integer.parseInt(t.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Object read(Element value) {
        List<Element> typed = children(value);
        if (typed.isEmpty()) {
            return value.getTextContent();
        }
        Element t = typed.get(0);
        String type = t.getTagName();
        String text = t.getTextContent();
        switch (type) {
            case "struct": {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                for (Element m : children(t)) {
                    map.put(child(m, "name").getTextContent(), read(child(m, "value")));
                }
                return map;
            }
            case "array": {
                List<Object> list = new ArrayList<Object>();
                for (Element v : children(child(t, "data"))) {
                    list.add(read(v));
                }
                return list;
            }
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "i8":
                return Long.valueOf(text.trim());
            case "boolean":
                return Boolean.valueOf("1".equals(text.trim()));
            case "double":
                return Double.valueOf(text.trim());
            case "base64":
                return Base64.getMimeDecoder().decode(text.trim());
            // The XML-RPC standard treats a dateTime.iso8601 value as a date, but this stub hands
            // it back as its raw text, even though write sends java.util.Date out in that form;
            // string values and any other unknown tag also come back as plain text.
            default:
                return text;
        }
    }

    static String response(Object value) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param>");
        write(sb, value);
        return sb.append("</param></params></methodResponse>").toString();
    }

    static String fault(int code, String message) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("faultCode", Integer.valueOf(code));
        f.put("faultString", message);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><fault>");
        write(sb, f);
        return sb.append("</fault></methodResponse>").toString();
    }

    private static void write(StringBuilder sb, Object v) {
        sb.append("<value>");
        if (v instanceof Map) {
            sb.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                write(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (v instanceof List) {
            sb.append("<array><data>");
            for (Object o : (List<?>) v) {
                write(sb, o);
            }
            sb.append("</data></array>");
        } else if (v instanceof Boolean) {
            sb.append("<boolean>").append(((Boolean) v) ? 1 : 0).append("</boolean>");
        } else if (v instanceof Integer) {
            sb.append("<int>").append(v).append("</int>");
        } else if (v instanceof Long) {
            sb.append("<i8>").append(v).append("</i8>");
        } else if (v instanceof Number) {
            sb.append("<double>").append(v).append("</double>");
        } else if (v instanceof java.util.Date) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", java.util.Locale.US);
            f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            sb.append("<dateTime.iso8601>").append(f.format((java.util.Date) v)).append("</dateTime.iso8601>");
        } else if (v instanceof byte[]) {
            sb.append("<base64>").append(Base64.getEncoder().encodeToString((byte[]) v)).append("</base64>");
        } else {
            sb.append("<string>").append(escape(v == null ? "" : String.valueOf(v))).append("</string>");
        }
        sb.append("</value>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element child(Element parent, String name) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
