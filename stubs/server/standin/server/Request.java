// Stand-in for the app's backend (replacement server): one request's parameters, read from the
// query string and from the body (url-encoded form or multipart form with files).
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

final class Request {

    /** A file part of a multipart body. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            readMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        }
    }

    /** The parameter, or null when it is missing or empty. */
    String param(String name) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** The parameter; a missing one fails the call. */
    String required(String name) throws ApiException {
        String value = param(name);
        if (value == null) {
            throw new ApiException(Status.MISSING, "Missing parameter: " + name);
        }
        return value;
    }

    int requiredInt(String name) throws ApiException {
        try {
            return Integer.parseInt(required(name));
        } catch (NumberFormatException e) {
            throw new ApiException(Status.INVALID, "Not a number: " + name);
        }
    }

    private void readForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** Parts are separated by "--boundary"; each has headers, a blank line, then its bytes. */
    private void readMultipart(byte[] body, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] separator = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, separator, partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] bytes = Arrays.copyOfRange(body, headersEnd + separator.length, next - 2); // CRLF before the next delimiter
            readPart(headers, bytes);
            start = next;
        }
    }

    private void readPart(String headers, byte[] bytes) {
        String name = null;
        String fileName = null;
        String contentType = null;
        for (String header : headers.split("\r\n")) {
            String lower = header.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(header, "name");
                fileName = attribute(header, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = header.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Part(fileName, contentType, bytes));
        } else {
            params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    /** The value of ` key="value"` in a header. */
    private static String attribute(String header, String key) {
        String marker = " " + key + "=\"";
        int at = header.indexOf(marker);
        if (at < 0) {
            marker = ";" + key + "=\"";
            at = header.indexOf(marker);
        }
        if (at < 0) {
            return null;
        }
        int from = at + marker.length();
        return header.substring(from, header.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
