/*
 * Builds a Discord webhook message with a single embed (title, description, colour, one Player
 * field and a footer) from config values, and posts it as JSON from an asynchronous scheduler
 * task. The JSON is built and encoded on the calling thread, and only the HTTP exchange runs in
 * the task. Its outcome reaches nothing but the log, as a warning.
 */
package fr.pelvedex.pcps.managers;

import fr.pelvedex.pcps.PCPSPlugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

/**
 * Posts alerts to the Discord webhook set in config.yml, off the main thread.
 */
public class WebhookManager {

    private final PCPSPlugin plugin;

    public WebhookManager(PCPSPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends one message with a single embed. A blank URL sends nothing; a failed post is logged
     * as a warning.
     */
    public void sendAlert(String playerName, String title, String details, int color) {
        // A null or whitespace-only URL returns before any JSON is built or any task is scheduled.
        String url = plugin.getConfigManager().getWebhookUrl();
        if (url == null || url.trim().isEmpty()) return;

        // Discord reads the embed colour as a decimal integer; the alert test expects 15158332 to
        // arrive unchanged.
        JsonObject embed = new JsonObject();
        embed.addProperty("title", title);
        embed.addProperty("description", details);
        embed.addProperty("color", color);
        JsonObject playerField = new JsonObject();
        playerField.addProperty("name", "Player");
        playerField.addProperty("value", playerName);
        JsonArray fields = new JsonArray();
        fields.add(playerField);
        embed.add("fields", fields);
        JsonObject footer = new JsonObject();
        footer.addProperty("text", plugin.getConfigManager().getWebhookFooterText());
        embed.add("footer", footer);

        JsonObject message = new JsonObject();
        String username = plugin.getConfigManager().getWebhookUsername();
        String avatarUrl = plugin.getConfigManager().getWebhookAvatarUrl();
        // An empty or null value leaves the key out of the JSON entirely instead of sending an
        // empty string.
        if (username != null && !username.isEmpty()) message.addProperty("username", username);
        if (avatarUrl != null && !avatarUrl.isEmpty()) message.addProperty("avatar_url", avatarUrl);
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        message.add("embeds", embeds);

        // Encoding happens before scheduling, so the task only does network I/O on a finished byte
        // array; url is captured as well and is trimmed again inside.
        byte[] body = message.toString().getBytes(StandardCharsets.UTF_8);
        Bukkit.getScheduler().runTaskAsynchronously(plugin, new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL string makes new URL throw MalformedURLException, which is
                    // an IOException, so it is caught below along with IllegalArgumentException
                    // and nothing escapes the task.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    // getResponseCode sends the request and reads the status; any 3xx, 4xx or 5xx
                    // is only logged, with no retry.
                    int status = connection.getResponseCode();
                    if (status >= 300) {
                        plugin.getLogger().warning("Discord webhook answered HTTP " + status);
                    }
                    connection.disconnect();
                } catch (IOException | IllegalArgumentException e) {
                    // A refused connection ends here; the failed-webhook test looks for this exact
                    // prefix in the log.
                    plugin.getLogger().warning("Failed to send the Discord webhook: " + e.getMessage());
                }
            }
        });
    }
}
