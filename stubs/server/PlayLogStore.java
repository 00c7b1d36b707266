/*
 * STAND-IN, not product code: part of the local stand-in for the player's remote servers
 * (management server, CDN/distribution server, device registry, token helper, widget pages,
 * RSS feed), for local runs and tests. JDK only.
 *
 * Stores play-log packets (multipart/form-data, part "file", filename = packet id) and joins a
 * file once all its packets are in. A packet id is the file id (one-packet file) or
 * "<file id>-<n>". Packets 1..k count as the whole file when they hash to the file's MD5: the
 * fileChecksum of the packet's "metadata" part, else the MD5 the file id embeds
 * ("Layer1_<mpId>_<md5>.gz", as the player names them). Without either, a file is joined only when
 * it came as one packet.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PlayLogStore {

    private final Path folder;
    private final Path packets;
    private final List<String> uploaded = new ArrayList<String>();
    private final List<Path> joined = new ArrayList<Path>();

    PlayLogStore(Path folder) {
        this.folder = folder;
        this.packets = folder.resolve("packets");
    }

    synchronized List<String> uploaded() {
        return new ArrayList<String>(uploaded);
    }

    synchronized List<Path> joined() {
        return new ArrayList<Path>(joined);
    }

    /** Stores a packet, joins its file when complete; returns a note for the log. */
    synchronized String store(String name, byte[] data, String fileChecksum) throws IOException {
        if (!name.matches("\\w[\\w.-]*")) {
            throw new IOException("bad packet name " + name);
        }
        Files.createDirectories(packets);
        Files.write(packets.resolve(name), data);
        uploaded.add(name);
        String base = name.replaceFirst("-\\d+$", "");
        boolean single = Files.exists(packets.resolve(base));
        List<Path> parts = new ArrayList<Path>();
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (int n = 1; single ? n == 1 : Files.exists(packets.resolve(base + "-" + n)); n++) {
            parts.add(packets.resolve(single ? base : base + "-" + n));
            file.write(Files.readAllBytes(parts.get(n - 1)));
        }
        Matcher md5 = Pattern.compile(".*_([0-9a-fA-F]{32})\\.\\w+").matcher(base);
        String expected = fileChecksum != null ? fileChecksum : md5.matches() ? md5.group(1) : null;
        boolean complete = expected != null ? StandInCrypto.md5Hex(file.toByteArray()).equalsIgnoreCase(expected) : single;
        String note = "stored " + name + " (" + data.length + " bytes)";
        if (!complete) {
            return note + ", " + base + " not complete yet";
        }
        Path target = folder.resolve(base);
        Files.write(target, file.toByteArray());
        for (Path p : parts) {
            Files.delete(p);
        }
        joined.remove(target);
        joined.add(target);
        return note + ", joined " + base + " from " + parts.size() + " packet(s)";
    }

    /** The fileChecksum of the part named "metadata" of a multipart/form-data body, or null. */
    static String fileChecksum(String contentType, byte[] body) throws IOException {
        byte[] metadata = parts(contentType, body, "metadata").get("");
        Matcher m = Pattern.compile("\"fileChecksum\"\\s*:\\s*\"([0-9a-fA-F]{32})\"")
                .matcher(metadata == null ? "" : new String(metadata, StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : null;
    }

    /** The parts of a multipart/form-data body with the given name: file name ("" for a text part) to bytes. */
    static Map<String, byte[]> parts(String contentType, byte[] body, String name) throws IOException {
        Matcher b = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE)
                .matcher(contentType == null ? "" : contentType);
        if (!b.find()) {
            throw new IOException("not multipart/form-data");
        }
        // ISO-8859-1 maps bytes to chars one to one, so string positions are byte positions.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + b.group(1);
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int start = at + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf(delimiter, start);
            if (headersEnd < 0 || next < headersEnd) {
                throw new IOException("malformed multipart body");
            }
            String headers = text.substring(start, headersEnd);
            Matcher file = Pattern.compile("[;\\s]filename=\"([^\"]*)\"").matcher(headers);
            if (headers.matches("(?s).*[;\\s]name=\"" + name + "\".*")) {
                parts.put(file.find() ? file.group(1) : "", text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
        return parts;
    }
}
