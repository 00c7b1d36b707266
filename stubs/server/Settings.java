/*
 * STAND-IN, not product code: part of the local stand-in for the player's remote servers
 * (management server, CDN/distribution server, device registry, token helper, widget pages,
 * RSS feed, YouTube Data API), for local runs and tests. JDK only.
 *
 * The stand-in's settings: a properties file (example: standin.properties beside this file).
 * Folders are relative to the settings file's folder, or absolute.
 */
package server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public final class Settings {

    /** Fields every player needs; all but the first are sent back by verifyActivationCode. */
    static final String[] PLAYER_FIELDS = {"activationCode", "mediaServerId", "mediaServerName", "hostId",
        "hostName", "subOrgId", "subOrgName"};

    private static final String YOUTUBE_PLAYLIST = "youtube.playlist.";

    public final int port, packetSize, resendAfterSeconds;
    public final Path staticFolder, playLogFolder;
    public final List<Player> players = new ArrayList<Player>();
    /** The video ids of each YouTube playlist the Data API stand-in knows: youtube.playlist.<id>=<videoId>,... */
    public final Map<String, List<String>> youtubePlaylists = new HashMap<String, List<String>>();

    /** A media player the management server knows: keys player.<name>.<field>. */
    public static final class Player {
        private final Properties p;
        private final String prefix;
        public final long mediaServerId;
        /** Null: no content. */
        public final Path contentFolder;
        /** The Google access token and when it was made; changed by a token refresh. */
        String accessToken;
        long tokenTime;

        Player(Properties p, String prefix, Path base) {
            this.p = p;
            this.prefix = prefix;
            for (String field : PLAYER_FIELDS) {
                if (get(field).isEmpty()) {
                    throw new IllegalArgumentException("settings: missing " + prefix + field);
                } else if (field.endsWith("Id")) {
                    Long.parseLong(get(field));
                }
            }
            mediaServerId = Long.parseLong(get("mediaServerId"));
            contentFolder = get("contentFolder").isEmpty() ? null : base.resolve(get("contentFolder")).normalize();
            accessToken = get("googleAccessToken");
            tokenTime = System.currentTimeMillis() - 60000L * Long.parseLong("0" + get("googleTokenAgeMinutes"));
        }

        /** A field of this player, "" if not set. */
        public String get(String field) {
            return p.getProperty(prefix + field, "").trim();
        }
    }

    private Settings(Properties p, Path base) {
        port = Integer.parseInt(p.getProperty("port", String.valueOf(StandInServer.DEFAULT_PORT)).trim());
        packetSize = Integer.parseInt(p.getProperty("packetSize", "32768").trim());
        resendAfterSeconds = Integer.parseInt(p.getProperty("resendAfterSeconds", "60").trim());
        staticFolder = base.resolve(p.getProperty("staticFolder", "static").trim()).normalize();
        playLogFolder = base.resolve(p.getProperty("playLogFolder", "playlogs").trim()).normalize();
        TreeSet<String> names = new TreeSet<String>();
        for (String key : p.stringPropertyNames()) {
            if (key.matches("player\\.[^.]+\\.[^.]+")) {
                names.add(key.split("\\.")[1]);
            } else if (key.startsWith(YOUTUBE_PLAYLIST)) {
                youtubePlaylists.put(key.substring(YOUTUBE_PLAYLIST.length()), Arrays.asList(p.getProperty(key).trim().split("\\s*,\\s*")));
            }
        }
        for (String name : names) {
            Player player = new Player(p, "player." + name + ".", base);
            if (byActivationCode(player.get("activationCode")) != null || byMediaServerId(player.mediaServerId) != null) {
                throw new IllegalArgumentException("settings: player " + name + " repeats an activation code or id");
            }
            players.add(player);
        }
    }

    public static Settings load(Path file) throws IOException {
        Properties p = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        return new Settings(p, file.toAbsolutePath().getParent());
    }

    public Player byActivationCode(String code) {
        for (Player p : players) {
            if (p.get("activationCode").equals(code)) {
                return p;
            }
        }
        return null;
    }

    public Player byMediaServerId(long id) {
        for (Player p : players) {
            if (p.mediaServerId == id) {
                return p;
            }
        }
        return null;
    }
}
