// Stand-in for the Minecraft server that loads pCPS: console lines drive players; not the real server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads every plug-in jar in plugins/, enables it, then ticks 20 times a second on one thread and
 * runs the console lines between ticks. Every message a player or the console receives is printed
 * as "[NAME] text". The README lists the console lines.
 */
public class StandInServer implements Server {
    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager(this::error);
    private final BukkitScheduler scheduler = new BukkitScheduler(this::error);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            // Every permission is granted, even one a plug-in declares with default false, which a
            // real console would be refused.
            return true;
        }

        @Override
        public String getName() {
            return "Console";
        }
    };
    private boolean running = true;
    private long resumeAt;

    public StandInServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
    }

    /** Runs in the current folder, reading console lines from standard input. */
    public static void main(String[] args) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        new StandInServer(new File("."), System.out).run(lines);
    }

    /** Starts, runs the lines as they come until "stop", then disables the plug-ins. */
    public void run(BlockingQueue<String> lines) throws Exception {
        Bukkit.setServer(this);
        pluginManager.addPlugin(new Plugin() {
            @Override
            public String getName() {
                return "PlaceholderAPI";
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        });
        loadPlugins();
        print("Done! The server is ready.");
        long nextTick = System.nanoTime();
        while (running) {
            scheduler.tick();
            while (running && System.currentTimeMillis() >= resumeAt && !lines.isEmpty()) {
                String line = lines.poll();
                try {
                    execute(line.stripLeading());
                } catch (RuntimeException e) {
                    error("Console line '" + line + "' failed", e);
                }
            }
            nextTick += 50_000_000L;
            long sleep = nextTick - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
        for (JavaPlugin plugin : plugins) {
            if (!plugin.isEnabled()) continue;
            print("[INFO] Disabling " + plugin.getName());
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                error("Error disabling " + plugin.getName(), e);
            }
            plugin.setEnabled(false);
        }
        print("Server stopped.");
    }

    private void loadPlugins() throws Exception {
        File folder = new File(root, "plugins");
        folder.mkdirs();
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        // Plug-ins load and enable in file-name order, and each jar's class loader has only this
        // server's as parent, so one plug-in cannot see another's classes; a real server orders
        // them by plugin.yml's depend and softdepend entries and lets plug-ins share classes.
        Arrays.sort(jars);
        for (File jar : jars) {
            PluginDescriptionFile description;
            try (JarFile jarFile = new JarFile(jar); InputStream in = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))) {
                description = new PluginDescriptionFile(in);
            }
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
            Map<String, PluginCommand> own = new HashMap<>();
            for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
                Object aliases = e.getValue() == null ? null : e.getValue().get("aliases");
                List<String> aliasList = new ArrayList<>();
                if (aliases instanceof List) for (Object a : (List<?>) aliases) aliasList.add(a.toString().toLowerCase());
                else if (aliases != null) aliasList.add(aliases.toString().toLowerCase());
                PluginCommand command = new PluginCommand(e.getKey());
                own.put(e.getKey().toLowerCase(), command);
                commands.put(e.getKey().toLowerCase(), command);
                for (String alias : aliasList) commands.putIfAbsent(alias, command);
            }
            plugin.init(description, new File(folder, description.getName()), logger(description.getName()), own);
            pluginManager.addPlugin(plugin);
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            print("[INFO] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            plugin.setEnabled(true);
            try {
                plugin.onEnable();
            } catch (RuntimeException | LinkageError e) {
                error("Error enabling " + plugin.getName(), e);
                plugin.setEnabled(false);
            }
        }
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    private void execute(String line) {
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+", 3);
        String verb = w[0].toLowerCase();
        String rest = w.length > 2 ? w[2] : "";
        switch (verb) {
            case "stop" -> running = false;
            case "wait" -> resumeAt = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
            case "join" -> {
                Player player = known(w[1]);
                player.setOnline(true);
                print(player.getName() + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "op" -> known(w[1]).setOp(true);
            case "perm" -> known(w[1]).grant(rest);
            case "tab" -> {
                CommandSender sender = "console".equalsIgnoreCase(w[1]) ? console : online(w[1]);
                if (sender == null) print("No player " + w[1] + " is online");
                else complete(sender, line.split(" ", 3)[2]);
            }
            case "quit", "sneak", "water", "hit", "click", "as", "slot", "look", "papi" -> {
                Player player = online(w[1]);
                if (player == null) {
                    print("No player " + w[1] + " is online");
                    return;
                }
                playerLine(verb, player, rest);
            }
            default -> dispatch(console, line);
        }
    }

    private void playerLine(String verb, Player player, String rest) {
        String[] args = rest.split("\\s+");
        switch (verb) {
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                player.setOnline(false);
                print(player.getName() + " left the game");
            }
            case "sneak" -> player.setSneaking(!player.isSneaking());
            case "water" -> player.setInWater(!player.isInWater());
            case "hit" -> {
                Player targetPlayer = online(args[0]);
                LivingEntity target = targetPlayer != null ? targetPlayer : new LivingEntity(args[0], UUID.randomUUID(), this::print);
                for (int i = count(args); i > 0; i--) target.damage(1.0, player);
            }
            case "click" -> {
                for (int i = count(args); i > 0; i--) {
                    PlayerInteractEvent main = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);
                    pluginManager.callEvent(main);
                    pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND));
                    if (main.isCancelled()) player.record("right click was cancelled");
                }
            }
            case "as" -> dispatch(player, rest);
            case "slot" -> {
                if (player.getOpenInventory() == null) player.record("has no inventory open");
                else pluginManager.callEvent(new InventoryClickEvent(new InventoryView(player.getOpenInventory()), player, Integer.parseInt(args[0])));
            }
            case "look" -> look(player);
            default -> print("[papi " + player.getName() + "] " + PlaceholderAPI.setPlaceholders(player, rest));
        }
    }

    private static int count(String[] args) {
        return args.length > 1 ? Integer.parseInt(args[1]) : 1;
    }

    private void look(Player player) {
        String tag = "[look " + player.getName() + "] ";
        Inventory inventory = player.getOpenInventory();
        if (inventory != null) {
            print(tag + "inventory: " + ChatColor.stripColor(inventory.getTitle()));
            for (int slot = 0; slot < inventory.getSize(); slot++) {
                ItemStack item = inventory.getItem(slot);
                if (item == null || item.getType() == Material.GRAY_STAINED_GLASS_PANE) continue;
                ItemMeta meta = item.getItemMeta();
                StringBuilder text = new StringBuilder(tag + "slot " + slot + ": " + meta.getDisplayName());
                if (meta.getLore() != null) for (String lore : meta.getLore()) text.append(" | ").append(lore);
                print(ChatColor.stripColor(text.toString()));
            }
        }
        for (BossBar bar : player.getBossBars()) {
            if (bar.isVisible()) print(tag + "bossbar: " + ChatColor.stripColor(bar.getTitle()) + String.format(" (%.2f)", bar.getProgress()));
        }
        if (player.getLastActionBar() != null) print(tag + "actionbar: " + ChatColor.stripColor(player.getLastActionBar()));
        if (player.getLastTitle() != null) print(tag + "title: " + player.getLastTitle());
    }

    /** Runs a command line as the sender would type it; true when a plug-in's command took it. */
    private boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command");
            return false;
        }
        // Unlike a real server, this checks neither the command's permission from plugin.yml nor
        // whether its plug-in is enabled, answers an unknown command with a shorter reply, and
        // sends no usage text when onCommand returns false.
        try {
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            error("Command '" + line + "' failed", e);
        }
        return true;
    }

    /** Prints the completions of a partly typed line; a null answer completes online players' names. */
    private void complete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Only the command's tab completer is asked; a real server also asks the executor when it
        // implements TabCompleter before falling back to player names.
        List<String> completions = command == null || command.getTabCompleter() == null ? null
                : command.getTabCompleter().onTabComplete(sender, command, words[0], args);
        if (completions == null) {
            completions = new ArrayList<>();
            String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
            for (Player player : getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(last)) completions.add(player.getName());
            }
        }
        print("[" + sender.getName() + "] tab: " + String.join(", ", completions));
    }

    private Player known(String name) {
        return players.computeIfAbsent(name.toLowerCase(), n -> new Player(name, this::print));
    }

    private Player online(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    synchronized void print(String line) {
        out.println(line);
        out.flush();
    }

    private void error(String what, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        print("[ERROR] " + what + ": " + trace);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        // Each call builds a new list, so changes to it never reach the server; the real method
        // returns an unmodifiable view of the online players.
        List<Player> online = new ArrayList<>();
        for (Player player : players.values()) {
            if (player.isOnline()) online.add(player);
        }
        return online;
    }

    @Override
    public Player getPlayer(String name) {
        // The name must match in full, ignoring case, while the real getPlayer(String) also
        // accepts the start of an online player's name.
        return online(name);
    }

    @Override
    public Player getPlayer(UUID uuid) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    /** A command a plug-in runs: printed as "[SENDER] > LINE" first. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // A real server's dispatchCommand prints no such echo line before running the command.
        print("[" + sender.getName() + "] > " + commandLine);
        return dispatch(sender, commandLine);
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT (stand-in)";
    }
}
