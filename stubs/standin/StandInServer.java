// Stand-in of a Bukkit/Paper game server (no real server here): the host's part that runs the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads the plug-in named by plugin.yml on the classpath into {@code plugins/<name>/} under its
 * folder, keeps the online players, fires their join and quit events, runs scheduled tasks tick
 * by tick and routes command lines to the plug-in. {@link #main} runs it from a console.
 */
public class StandInServer implements Server, PluginManager, ScoreboardManager, BukkitScheduler {

    private final File folder;
    private final PrintStream out;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final StandInScoreboard mainScoreboard = new StandInScoreboard();
    private final Sender.Console console = new Sender.Console();
    private Map<String, Map<String, Object>> commands;
    private JavaPlugin plugin;
    private long currentTick;

    /** @param out where the log and the console's replies go */
    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** Reads plugin.yml, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IOException("plugin.yml introuvable");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        Bukkit.setServer(this);
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), logger(name));
        out.println("Activation de " + name + " " + description.get("version"));
        plugin.onEnable();
    }

    /** Disables the plug-in and drops its listeners and tasks. */
    public void stop() {
        plugin.onDisable();
        HandlerList.unregisterAll();
        tasks.clear();
        out.println("Serveur arrêté.");
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage()
                        + (record.getThrown() != null ? " : " + record.getThrown() : ""));
            }

            @Override public void flush() { out.flush(); }
            @Override public void close() {}
        });
        return logger;
    }

    // ------------------------------------------------------------------
    //  Players
    // ------------------------------------------------------------------

    /** A player connects; the join event is fired. */
    public StandInPlayer join(String name, String world, int ping, String... permissions) {
        StandInPlayer player = new StandInPlayer(name, offlineId(name), world, ping, Set.of(permissions), mainScoreboard);
        players.put(name, player);
        HandlerList.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** The quit event is fired, then the player is gone. */
    public void quit(String name) {
        StandInPlayer player = players.get(name);
        HandlerList.callEvent(new PlayerQuitEvent(player));
        players.remove(name);
        player.leave();
    }

    /** An offline-mode server derives a player's id from the name. */
    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer online = players.get(name);
        return online != null ? online : () -> offlineId(name);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }

    @Override
    public PluginManager getPluginManager() { return this; }

    /**
     * This stub ignores the plugin argument, whereas Bukkit ties each registered listener to the
     * plug-in that registered it.
     */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) { HandlerList.register(listener); }

    @Override
    public ScoreboardManager getScoreboardManager() { return this; }

    @Override
    public StandInScoreboard getMainScoreboard() { return mainScoreboard; }

    @Override
    public Scoreboard getNewScoreboard() { return new StandInScoreboard(); }

    // ------------------------------------------------------------------
    //  Ticks
    // ------------------------------------------------------------------

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable task, long delay, long period) {
        // The owner plug-in is ignored here, unlike Bukkit, which records each task's plug-in so
        // that all of that plug-in's tasks can be cancelled together.
        return schedule(task, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    /** A delay under one tick still waits for the next tick. */
    private Task schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs one tick: every task that is due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                task.runnable.run();
                task.nextRun += task.period;
                if (task.period == 0) task.cancelled = true;
            }
            if (task.cancelled) tasks.remove(task);
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    private static final class Task implements BukkitTask {

        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }

    // ------------------------------------------------------------------
    //  Commands and console
    // ------------------------------------------------------------------

    public Sender.Console getConsole() { return console; }

    /**
     * Runs a command line, without its slash, as the sender.
     *
     * @return {@code false} when the plug-in declares no such command
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        // Unlike Bukkit, this stub matches only the declared command names, not their aliases. It
        // also does not check the permission that plugin.yml declares for the command before
        // calling onCommand.
        Map<String, Object> command = commands.get(words[0].toLowerCase());
        if (command == null) return false;
        if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
        }
        return true;
    }

    /**
     * Runs one console line: {@code join}, {@code quit}, {@code show}, {@code as}, else a command
     * as the console. Replies go to the output.
     */
    public void console(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "" -> { }
            case "join" -> {
                if (words.length < 4 || !words[3].matches("-?\\d+")) {
                    out.println("Usage : join <nom> <monde> <ping> [permission...]");
                } else if (players.containsKey(words[1])) {
                    out.println(words[1] + " est déjà connecté.");
                } else {
                    join(words[1], words[2], Integer.parseInt(words[3]), Arrays.copyOfRange(words, 4, words.length));
                    out.println(words[1] + " rejoint le monde " + words[2] + ".");
                }
            }
            case "quit" -> {
                if (online(words) != null) {
                    quit(words[1]);
                    out.println(words[1] + " est parti.");
                }
            }
            case "show" -> {
                StandInPlayer player = online(words);
                if (player != null) show(player);
            }
            case "as" -> {
                if (words.length < 3) {
                    out.println("Usage : as <nom> <commande>");
                } else {
                    StandInPlayer player = online(words);
                    if (player != null) run(player, line.trim().split("\\s+", 3)[2], "[" + player.getName() + "] ");
                }
            }
            default -> run(console, line, "");
        }
    }

    private StandInPlayer online(String[] words) {
        StandInPlayer player = words.length > 1 ? players.get(words[1]) : null;
        if (player == null) out.println("Joueur inconnu : " + (words.length > 1 ? words[1] : "(aucun nom)"));
        return player;
    }

    private void run(Sender sender, String line, String replyPrefix) {
        if (!dispatch(sender, line)) out.println("Commande inconnue : " + line.trim().split("\\s+")[0]);
        for (String message : sender.takeMessages()) out.println(replyPrefix + message);
    }

    /** Prints what the player sees: tab list, sidebar and the name-tag team. */
    private void show(StandInPlayer player) {
        out.println(player.getName() + " :");
        out.println("  en-tête : " + indent(player.getHeader()));
        out.println("  pied : " + indent(player.getFooter()));
        out.println("  nom dans le tab : " + player.getPlayerListName());
        StandInScoreboard.StandInObjective sidebar = player.getScoreboard() instanceof StandInScoreboard board
                ? board.getSidebar() : null;
        if (sidebar == null) {
            out.println("  sidebar : aucune");
        } else {
            out.println("  sidebar : " + sidebar.getDisplayName());
            for (StandInScoreboard.StandInScore score : sidebar.getLines()) {
                out.println("    " + (score.isNumberHidden() ? "" : score.getScore() + " ") + score.getEntry());
            }
        }
        StandInScoreboard.StandInTeam team = mainScoreboard.getEntryTeam(player.getName());
        out.println(team == null ? "  équipe : aucune" : "  équipe : " + team.getName()
                + " préfixe \"" + team.getPrefix() + "\" couleur " + (team.getColor() != null ? team.getColor().name() : "aucune")
                + " suffixe \"" + team.getSuffix() + "\" nametag " + team.getOption(Team.Option.NAME_TAG_VISIBILITY)
                + " collision " + team.getOption(Team.Option.COLLISION_RULE));
    }

    private static String indent(String text) {
        return text == null ? "(aucun)" : text.replace("\n", "\n            ");
    }

    /**
     * Console start: {@code [folder]} (default {@code server}). Runs 20 ticks a second; each line
     * read from standard input runs between two ticks; {@code stop} or the end of input ends it.
     */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"), out);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ex) {
                out.println("Lecture de l'entrée interrompue : " + ex.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        server.start();
        out.println("Prêt : join <nom> <monde> <ping> [permission...] | quit <nom> | show <nom> | as <nom> <commande> | <commande> | stop");
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                server.console(line);
            }
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        }
    }
}
