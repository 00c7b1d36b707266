/*
 * STAND-IN, not product code: part of the local stand-in for the player's remote servers
 * (management server, CDN/distribution server, device registry, token helper, widget pages,
 * RSS feed), for local runs and tests. JDK only.
 *
 * Minimal JSON: objects are LinkedHashMap, arrays ArrayList, numbers Long or Double.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON by recursive descent, with value, string, skip and take sharing one position in the
 * text, and writes values back recursively. Unlike standard JSON, the parser also accepts a
 * leading '+', leading zeros, and numbers such as "1." or ".5"; any number not matching -?digits
 * becomes a Double. It also keeps the bare character after an unknown backslash escape.
 */
public final class Json {

    private final String s;
    private int pos;

    private Json(String s) {
        this.s = s;
    }

    /** Parses one JSON value; IllegalArgumentException if malformed. */
    public static Object parse(String text) {
        Json p = new Json(text);
        Object value = p.value();
        if (p.skip() != 0) {
            throw new IllegalArgumentException("JSON: trailing text at " + p.pos);
        }
        return value;
    }

    /** An ordered object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    public static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(write(e.getKey())).append(':').append(write(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        } else if (v instanceof List) {
            for (Object o : (List<?>) v) {
                sb.append(sb.length() == 0 ? "[" : ",").append(write(o));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            // A NaN or infinite Double is written as NaN or Infinity, which standard JSON has no
            // literal for.
            return String.valueOf(v);
        }
        for (char c : v.toString().toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + sb + "\"";
    }

    private char skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
        return pos < s.length() ? s.charAt(pos) : 0;
    }

    /** Skips an expected character; true if it was there. */
    private boolean take(char c) {
        boolean found = skip() == c;
        pos += found ? 1 : 0;
        return found;
    }

    private Object value() {
        char c = skip();
        if (take('{')) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            while (!take('}')) {
                if (!map.isEmpty() && !take(',') || skip() != '"') {
                    throw new IllegalArgumentException("JSON: bad object at " + pos);
                }
                String key = string();
                if (!take(':')) {
                    throw new IllegalArgumentException("JSON: ':' expected at " + pos);
                }
                map.put(key, value());
            }
            return map;
        } else if (take('[')) {
            List<Object> list = new ArrayList<Object>();
            while (!take(']')) {
                if (!list.isEmpty() && !take(',')) {
                    throw new IllegalArgumentException("JSON: bad array at " + pos);
                }
                list.add(value());
            }
            return list;
        } else if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, pos)) {
                pos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = pos;
        while (pos < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos)) >= 0) {
            pos++;
        }
        String n = s.substring(start, pos);
        try {
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("JSON: unexpected text at " + start);
        }
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (pos < s.length()) {
            char c = s.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            } else if (c == '\\' && pos < s.length()) {
                c = s.charAt(pos++);
                if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                } else if (c == 'u' && pos + 4 <= s.length()) {
                    c = (char) Integer.parseInt(s.substring(pos, pos + 4), 16);
                    pos += 4;
                }
            }
            sb.append(c);
        }
        throw new IllegalArgumentException("JSON: unterminated string");
    }
}
