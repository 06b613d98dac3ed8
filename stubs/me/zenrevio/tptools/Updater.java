package me.zenrevio.tptools;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the BukkitDev update checker: asks the update server that the system property
 * updater.server names for the project's files, and when the newest is of another version, reports
 * it or downloads it into the update folder beside the plug-in's jar.
 */
public class Updater {

    public enum UpdateType { DEFAULT, NO_DOWNLOAD }

    public enum UpdateResult { SUCCESS, NO_UPDATE, FAIL_SERVER, FAIL_DOWNLOAD, UPDATE_AVAILABLE }

    private UpdateResult result = UpdateResult.FAIL_SERVER;
    private String latestName;

    /**
     * announce is ignored here, and the check and download run at once inside the constructor; the
     * BukkitDev Updater runs them on a thread of its own, which getResult waits for, and logs its
     * progress when announce is true.
     */
    public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
        JsonObject latest;
        try {
            URLConnection conn = new URL(System.getProperty("updater.server") + "/servermods/files?projectIds=" + id).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            JsonArray files = JsonParser.parseReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)).getAsJsonArray();
            latest = files.get(files.size() - 1).getAsJsonObject();
            latestName = latest.get("name").getAsString();
        } catch (Exception e) {
            // unset, not answering or no files: FAIL_SERVER
            return;
        }
        if (latestName.replaceAll(".*?([0-9.]+)$", "$1").equals(plugin.getDescription().getVersion())) {
            result = UpdateResult.NO_UPDATE;
        } else if (type == UpdateType.NO_DOWNLOAD) {
            result = UpdateResult.UPDATE_AVAILABLE;
        } else {
            File target = new File(new File(file.getParentFile(), "update"), file.getName());
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(latest.get("downloadUrl").getAsString()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                result = UpdateResult.SUCCESS;
            } catch (Exception e) {
                result = UpdateResult.FAIL_DOWNLOAD;
            }
        }
    }

    public UpdateResult getResult() {
        return result;
    }

    public String getLatestName() {
        return latestName;
    }
}
