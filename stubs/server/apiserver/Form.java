package apiserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters of one request: the query string plus a form-encoded or multipart body, with the
 * bracketed keys android-async-http writes for lists and maps (name[0][key], name[0]).
 */
public class Form {
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();

    public record Upload(String filename, byte[] data) { }

    public static Form parse(String query, String contentType, byte[] body) {
        Form f = new Form();
        f.addEncoded(query);
        String ct = contentType == null ? "" : contentType;
        if (ct.toLowerCase().startsWith("multipart/form-data")) {
            f.addMultipart(ct, body);
        } else if (body.length > 0) {
            f.addEncoded(new String(body, StandardCharsets.UTF_8));
        }
        return f;
    }

    private void addEncoded(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void addMultipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            return;
        }
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, dataEnd);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(filename, data));
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value, trimmed of nothing, or "" when absent. */
    public String s(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    /** name[0][k]=v ... as a list of maps in index order (gaps allowed). */
    public List<Map<String, String>> maps(String name) {
        Pattern p = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)]\\[([^\\]]*)]");
        TreeMap<Integer, Map<String, String>> byIndex = new TreeMap<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (m.matches()) {
                byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new LinkedHashMap<>())
                        .put(m.group(2), e.getValue());
            }
        }
        return new ArrayList<>(byIndex.values());
    }

    /** name[0]=v ... in index order, or a comma list in name itself. */
    public List<String> strings(String name) {
        Pattern p = Pattern.compile(Pattern.quote(name) + "\\[(\\d*)]");
        TreeMap<Integer, String> byIndex = new TreeMap<>();
        int n = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            Matcher m = p.matcher(e.getKey());
            if (m.matches()) {
                byIndex.put(m.group(1).isEmpty() ? 100000 + n++ : Integer.parseInt(m.group(1)), e.getValue());
            }
        }
        List<String> out = new ArrayList<>(byIndex.values());
        if (out.isEmpty()) {
            out.addAll(commaList(s(name)));
        }
        return out;
    }

    public static List<String> commaList(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }
}
