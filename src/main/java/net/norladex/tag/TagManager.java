package net.norladex.tag;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Central manager for name tags (prefix/suffix/color) shown above players
 * (tab list + nametag).
 *
 * <p>Mechanism: one scoreboard {@link Team} per tag on the main scoreboard
 * (team name = {@code tsc_<tag id>}). A player is added to the team of the
 * tag that resolves for them.
 *
 * <p>Resolution order ({@link #resolve(Player)}): manual override &gt;
 * highest priority among tags whose {@code permission} matches &gt;
 * default tag (marked {@code default: true}).
 *
 * <p>Manual overrides are persisted in {@code playertags.yml} and restored
 * on the next startup.
 */
public class TagManager {

    /**
     * Part of every managed team name; applyTeam relies on this prefix to find and leave only this
     * plugin's teams, so changing it orphans teams already on the main scoreboard.
     */
    private static final String TEAM_PREFIX = "tsc_";

    private final Logger logger;
    private final File dataFile;

    /**
     * Insertion order matters: resolve iterates in config order, so among tags of equal priority
     * the first one listed wins.
     */
    private final Map<String, TagDefinition> tags = new LinkedHashMap<>();
    /** Manual overrides: player UUID -&gt; tag id */
    private final Map<UUID, String> manualOverrides = new ConcurrentHashMap<>();

    /**
     * Defaults to true until loadFromConfig reads tags.enabled.
     */
    private boolean enabled = true;

    /**
     * Creates a TagManager and immediately loads manual overrides from
     * {@code playertags.yml} in the plugin data folder.
     *
     * @param dataFolder  the plugin data folder (used to locate
     *                    {@code playertags.yml})
     * @param logger      plugin logger for diagnostics
     */
    public TagManager(File dataFolder, Logger logger) {
        this.logger = logger;
        this.dataFile = new File(dataFolder, "playertags.yml");
        // Overrides are read before any tags are loaded, so they are not checked against tag ids
        // here; an id that no longer exists is simply skipped in resolve.
        loadOverrides();
    }

    // ------------------------------------------------------------------
    //  Configuration
    // ------------------------------------------------------------------

    /**
     * Loads tag definitions from {@code config.yml} ({@code tags.list.*}).
     *
     * <p>Clears any previously loaded tags before reading.
     * Invalid color names are warned about and ignored (the tag still
     * loads without a color override). If multiple tags are flagged
     * {@code default: true}, only the first one encountered is kept.
     *
     * @param cfg the loaded plugin config
     */
    public void loadFromConfig(FileConfiguration cfg) {
        // Clearing first means a reload drops tags removed from the config; overrides pointing at
        // them stay stored but stop resolving.
        tags.clear();
        this.enabled = cfg.getBoolean("tags.enabled", true);

        ConfigurationSection listSection = cfg.getConfigurationSection("tags.list");
        if (listSection == null) return;

        String defaultTagSeen = null;
        for (String id : listSection.getKeys(false)) {
            ConfigurationSection s = listSection.getConfigurationSection(id);
            // Keys whose value is not a section (for example a plain string) are skipped silently.
            if (s == null) continue;

            ChatColor color = null;
            String colorRaw = s.getString("color", "");
            if (colorRaw != null && !colorRaw.isEmpty()) {
                try {
                    // Matching is by enum constant name, so "red" and "RED" both work; Locale.ROOT
                    // keeps upper-casing stable regardless of server locale.
                    color = ChatColor.valueOf(colorRaw.toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    logger.warning("Couleur invalide pour le tag '" + id
                            + "' dans config.yml, ignorée : " + colorRaw);
                }
            }

            boolean isDefault = s.getBoolean("default", false);
            if (isDefault) {
                if (defaultTagSeen != null) {
                    logger.warning("Plusieurs tags sont marqués \"default: true\" ("
                            + defaultTagSeen + " et " + id
                            + ") : seul le premier rencontré sera utilisé comme tag par défaut.");
                    // Later default tags are demoted here, so resolve's "last default seen"
                    // fallback always ends up on the first one in config order.
                    isDefault = false;
                } else {
                    defaultTagSeen = id;
                }
            }

            TagDefinition def = TagDefinition.builder(id)
                    .prefix(s.getString("prefix", ""))
                    .suffix(s.getString("suffix", ""))
                    .color(color)
                    .priority(s.getInt("priority", 0))
                    .permission(s.getString("permission", ""))
                    .defaultTag(isDefault)
                    .hideNametag(s.getBoolean("hide-nametag", false))
                    .disableCollision(s.getBoolean("disable-collision", false))
                    .build();
            tags.put(id, def);
        }
    }

    /**
     * Returns whether name tag management is enabled.
     *
     * <p>When {@code false}, {@link #resolve(Player)} returns {@code null}
     * and {@link #applyTeam(Player)} removes the player from any
     * {@code tsc_} team without assigning a new one.
     *
     * @return {@code true} if tags are enabled in the config
     */
    public boolean isEnabled() { return enabled; }

    /**
     * Returns the map of all loaded {@link TagDefinition} objects, keyed
     * by tag id.
     *
     * @return the loaded tag definitions (live reference, do not mutate)
     */
    public Map<String, TagDefinition> getTags() { return tags; }

    // ------------------------------------------------------------------
    //  Resolution + application
    // ------------------------------------------------------------------

    /**
     * Resolves the {@link TagDefinition} that should be applied to the player.
     *
     * <p>Resolution order (first match wins):
     * <ol>
     *   <li>Manual override (persisted in {@code playertags.yml})</li>
     *   <li>Automatic permission-based tag: among all tags whose
     *       {@link TagDefinition#getPermission()} matches the player,
     *       the one with the highest {@link TagDefinition#getPriority()}
     *       wins</li>
     *   <li>Default tag: any tag marked with {@code default: true} in
     *       {@code config.yml}</li>
     * </ol>
     *
     * @param player the player to resolve the tag for
     * @return the applicable {@link TagDefinition}, or {@code null} if
     *         tags are disabled or no tag could be resolved
     */
    public TagDefinition resolve(Player player) {
        // Checked before the override lookup, so disabling tags hides manual overrides too without
        // deleting them.
        if (!enabled) return null;

        // 1. Manual override
        String forced = manualOverrides.get(player.getUniqueId());
        if (forced != null) {
            TagDefinition t = tags.get(forced);
            // An override naming an unknown tag falls through to automatic resolution rather than
            // returning null.
            if (t != null) return t;
        }

        // 2. By permission then by highest priority
        TagDefinition best = null;
        TagDefinition fallback = null;
        for (TagDefinition t : tags.values()) {
            // Any tag with an empty permission is itself eligible, so when one exists the default
            // tag only wins if it ranks highest among eligible tags.
            if (t.isDefaultTag()) fallback = t;
            String perm = t.getPermission();
            if (perm == null || perm.isEmpty() || player.hasPermission(perm)) {
                // Strict greater-than keeps the earlier tag on ties; e.g. two tags at priority 5
                // resolve to whichever was loaded first.
                if (best == null || t.getPriority() > best.getPriority()) {
                    best = t;
                }
            }
        }
        return best != null ? best : fallback;
    }

    /**
     * Applies the resolved tag to the player, updating scoreboard team
     * membership, prefix, suffix, and color.
     *
     * <p>Behavior:
     * <ul>
     *   <li>The player is always first removed from any {@code tsc_} team
     *       on the main scoreboard.</li>
     *   <li>If tags are disabled ({@link #isEnabled()} is {@code false}),
     *       or no tag resolves for the player, the method returns without
     *       assigning a new team.</li>
     *   <li>On a successful resolution, the player is added to the team
     *       matching the resolved tag.</li>
     * </ul>
     *
     * <p>Team names follow the pattern {@code tsc_<tag id>}, truncated
     * to 16 characters to fit Minecraft's team name limit. Prefix/suffix
     * are capped at 32 characters.
     *
     * @param player the player whose team assignment should be updated
     */
    public void applyTeam(Player player) {
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();

        // Always start by leaving any previous team
        for (Team t : board.getTeams()) {
            // Only teams starting with tsc_ are touched, so teams created by other plugins keep
            // their members.
            if (t.getName().startsWith(TEAM_PREFIX) && t.hasEntry(player.getName())) {
                t.removeEntry(player.getName());
            }
        }

        // Returning after the removal loop means disabling tags also strips players from
        // previously assigned teams.
        if (!enabled) return;

        TagDefinition tag = resolve(player);
        if (tag == null) return;

        // Truncated ids can map two tags to the same team, in which case they share and overwrite
        // each other's settings.
        String teamName = TEAM_PREFIX + safeTeamName(tag.getId());
        Team team = board.getTeam(teamName);
        if (team == null) {
            team = board.registerNewTeam(teamName);
        }
        // The 32-character cap is applied after translating & codes, so each code counts as two
        // characters and a cut can land between a section sign and its code letter.
        team.setPrefix(cap(tag.getPrefix(), 32));
        team.setSuffix(cap(tag.getSuffix(), 32));
        // With no color configured, the team keeps whatever color it had before, including one set
        // by an earlier config.
        if (tag.getColor() != null) {
            team.setColor(tag.getColor());
        }
        // Both options are set on every call so a reloaded config can switch a shared team back to
        // ALWAYS.
        team.setOption(Team.Option.NAME_TAG_VISIBILITY,
                tag.isHideNametag() ? Team.OptionStatus.NEVER : Team.OptionStatus.ALWAYS);
        team.setOption(Team.Option.COLLISION_RULE,
                tag.isDisableCollision() ? Team.OptionStatus.NEVER : Team.OptionStatus.ALWAYS);

        if (!team.hasEntry(player.getName())) {
            team.addEntry(player.getName());
        }
    }

    // ------------------------------------------------------------------
    //  Overrides
    // ------------------------------------------------------------------

    /**
     * Manually sets a tag for a player, bypassing automatic resolution.
     *
     * <p>The override is persisted immediately to {@code playertags.yml}
     * and survives server restarts. It remains active until explicitly
     * cleared via {@link #clearManualTag(UUID)}, regardless of any
     * permission or priority changes.
     *
     * <p>This method does <em>not</em> update the player's scoreboard
     * team; call {@link #applyTeam(Player)} afterwards.
     *
     * @param playerId UUID of the target player
     * @param tagId    id of the tag to assign (must exist in {@link #tags})
     * @return {@code true} if the tag existed and the override was set,
     *         {@code false} if the tag id is unknown
     */
    public boolean setManualTag(UUID playerId, String tagId) {
        // Only ids loaded at this moment are accepted; a later reload can still remove the tag.
        if (!tags.containsKey(tagId)) return false;
        manualOverrides.put(playerId, tagId);
        // The whole file is rewritten on each change, synchronously on the calling thread.
        saveOverrides();
        return true;
    }

    /**
     * Removes a manual tag override, letting automatic resolution
     * (permission/priority/default) take effect again.
     *
     * <p>Persists the removal to {@code playertags.yml} immediately.
     * The player's current scoreboard team is not updated automatically;
     * call {@link #applyTeam(Player)} to refresh it if the player is online.
     *
     * @param playerId UUID of the target player
     */
    public void clearManualTag(UUID playerId) {
        manualOverrides.remove(playerId);
        saveOverrides();
    }

    // ------------------------------------------------------------------
    //  Helpers
    // ------------------------------------------------------------------

    /**
     * Converts a tag id into the part of the team name that follows
     * {@code tsc_}.
     *
     * <p>Scoreboard team names are limited to 16 characters by Minecraft.
     * If {@code tsc_<tagId>} would exceed 16 characters, the id is
     * truncated so that the full team name fits, which may cause a
     * collision for very long tag ids sharing the same start.
     *
     * @param id the raw tag id from the config
     * @return the id, truncated so that {@code tsc_} + result is at most 16 characters
     */
    private String safeTeamName(String id) {
        String name = TEAM_PREFIX + id;
        // Example: id "administrator" gives "tsc_administrator" (17 chars), so the id becomes
        // "administrato" and the team name "tsc_administrato" is 4+12 = 16 chars.
        return name.length() > 16 ? name.substring(TEAM_PREFIX.length(), 16) : id;
    }

    /**
     * Caps a string to {@code maxLen} characters and translates {@code &}
     * color codes for the scoreboard API.
     * Returns a safe fallback of "" if the input is null.
     *
     * @param s      raw string to cap and translate
     * @param maxLen maximum allowed length (32 for prefix/suffix)
     * @return translated and truncated string, never {@code null}
     */
    private String cap(String s, int maxLen) {
        if (s == null) return "";
        String translated = ChatColor.translateAlternateColorCodes('&', s);
        return translated.length() > maxLen ? translated.substring(0, maxLen) : translated;
    }

    // ------------------------------------------------------------------
    //  Persistence of manual overrides
    // ------------------------------------------------------------------

    private void loadOverrides() {
        // A missing file means no overrides; it is created by the first save.
        if (!dataFile.exists()) return;
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection sec = yaml.getConfigurationSection("players");
        if (sec == null) return;
        for (String key : sec.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                String tagId = sec.getString(key);
                if (tagId != null) manualOverrides.put(uuid, tagId);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    private void saveOverrides() {
        // A fresh document is built each time, so the saved file holds exactly the current
        // in-memory overrides and nothing else from the old file.
        YamlConfiguration yaml = new YamlConfiguration();
        for (Map.Entry<UUID, String> e : manualOverrides.entrySet()) {
            yaml.set("players." + e.getKey(), e.getValue());
        }
        try {
            yaml.save(dataFile);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "Impossible de sauvegarder playertags.yml", ex);
        }
    }
}
