/*
 * STAND-IN, not product code: part of the local stand-in for the player's remote servers
 * (management server, CDN/distribution server, device registry, token helper, widget pages,
 * RSS feed), for local runs and tests. JDK only.
 *
 * The packet queue of one installed player, built from its content folder: each file is cut into
 * packets of the set size, with an MD5 per packet and per file. Control files (extension = one of
 * the 15 control file types) are plain JSON in the folder; they are shipped AES-encrypted and
 * queued first. "${today}" in a control file stands for the day it is queued (dd/MM/yyyy), so
 * sample playlists are scheduled for the day they are sent.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ContentQueue {

    /** Must match the app's ControlFileType enum. */
    static final List<String> CONTROL_FILE_TYPES = Arrays.asList("CPLS", "APLS", "RPTS", "DPRT", "CHNL", "FPLS",
            "PCTL", "CTLS", "CTRLDICT", "PPRF", "TWITTER", "GOOGLECAL", "GOOGLEYOUTUBE", "WEATHER", "EXCHANGE");

    /** A file as shipped (a control file encrypted), with its MD5 and one MD5 per packet. */
    static final class Item {
        int id;
        String name, md5;
        byte[] data;
        String[] packetMd5;
    }

    /** A queued packet; sentAt stays 0 until getPacket hands it out. */
    static final class Entry {
        final Item item;
        final int number;
        long sentAt;

        Entry(Item item, int number) {
            this.item = item;
            this.number = number;
        }
    }

    private final File folder;
    private final int packetSize;
    private final Map<String, Item> items = new HashMap<String, Item>();
    private final List<Item> all = new ArrayList<Item>();
    private final List<Entry> queue = new ArrayList<Entry>();

    ContentQueue(Path folder, int packetSize) throws IOException {
        this.folder = folder == null ? null : folder.toFile();
        this.packetSize = packetSize;
        File[] files = this.folder == null ? null : this.folder.listFiles();
        if (files == null) {
            System.out.println("standin: no content folder " + folder + ", the queue is empty");
            return;
        }
        Arrays.sort(files);
        for (int pass = 0; pass < 2; pass++) {
            for (File f : files) {
                if (f.isFile() && !f.getName().startsWith(".") && isControlFile(f.getName()) == (pass == 0)) {
                    enqueue(f);
                }
            }
        }
    }

    static boolean isControlFile(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 && CONTROL_FILE_TYPES.contains(name.substring(dot + 1).toUpperCase(Locale.ROOT));
    }

    /** Queues all packets of a file again, read afresh; false if the folder has no such file. */
    boolean requeue(String name) throws IOException {
        if (folder == null || name.isEmpty() || name.contains("/") || name.contains("\\")
                || !new File(folder, name).isFile()) {
            return false;
        }
        queue.removeIf(e -> e.item.name.equals(name));
        return enqueue(new File(folder, name));
    }

    private boolean enqueue(File f) throws IOException {
        Item item = new Item();
        item.name = f.getName();
        item.data = Files.readAllBytes(f.toPath());
        if (isControlFile(item.name)) {
            if (!item.name.matches("[^_.]+_[^_.]+_-?\\d+(_[^.]*)?\\.\\w+")) {
                System.out.println("standin: WARNING control file " + item.name + " is not named <a>_<b>_<seq>.<type>");
            }
            item.data = new String(item.data, StandardCharsets.UTF_8)
                    .replace("${today}", new SimpleDateFormat("dd/MM/yyyy").format(new Date())).getBytes(StandardCharsets.UTF_8);
            try {
                Object json = Json.parse(new String(item.data, StandardCharsets.UTF_8));
                if (!(json instanceof Map) || ((Map<?, ?>) json).size() != 1) {
                    System.out.println("standin: WARNING control file " + item.name + " is not root-wrapped JSON");
                }
            } catch (IllegalArgumentException e) {
                System.out.println("standin: WARNING control file " + item.name + " is not JSON: " + e.getMessage());
            }
            item.data = StandInCrypto.encrypt(item.data);
        }
        if (item.data.length == 0) {
            System.out.println("standin: skipping empty file " + f);
            return false;
        }
        item.packetMd5 = new String[(item.data.length + packetSize - 1) / packetSize];
        for (int n = 1; n <= item.packetMd5.length; n++) {
            item.packetMd5[n - 1] = StandInCrypto.md5Hex(packet(item, n));
        }
        item.md5 = StandInCrypto.md5Hex(item.data);
        all.add(item);
        item.id = all.size();
        items.put(item.name, item);
        for (int n = 1; n <= item.packetMd5.length; n++) {
            queue.add(new Entry(item, n));
        }
        return true;
    }

    /** The next packet to hand out: a new one, else one sent long ago and never acknowledged. */
    Entry next(long now, long resendAfterMillis) {
        for (int pass = 0; pass < 2; pass++) {
            for (Entry e : queue) {
                if (pass == 0 ? e.sentAt == 0 : now - e.sentAt >= resendAfterMillis) {
                    e.sentAt = now;
                    return e;
                }
            }
        }
        return null;
    }

    /** Removes an acknowledged packet; false if this file and packet number were never queued. */
    boolean acknowledge(String name, long number) {
        Item item = items.get(name);
        if (item == null || number < 1 || number > item.packetMd5.length) {
            return false;
        }
        queue.removeIf(e -> e.item.name.equals(name) && e.number == number);
        return true;
    }

    int size() {
        return queue.size();
    }

    /** Packet n of the file with this id, or null. */
    byte[] packetBytes(int id, int n) {
        Item item = id >= 1 && id <= all.size() ? all.get(id - 1) : null;
        return item == null || n < 1 || n > item.packetMd5.length ? null : packet(item, n);
    }

    private byte[] packet(Item item, int n) {
        int offset = (n - 1) * packetSize;
        return Arrays.copyOfRange(item.data, offset, Math.min(offset + packetSize, item.data.length));
    }
}
