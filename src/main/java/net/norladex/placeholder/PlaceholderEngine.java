package net.norladex.placeholder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.norladex.tag.TagDefinition;
import net.norladex.tag.TagManager;
import net.norladex.util.PingUtil;
import net.norladex.util.TpsTracker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Replaces {@code {placeholders}} in config texts for one player, then translates
 * {@code &} colour codes.
 *
 * <h3>Placeholders</h3>
 * <ul>
 *   <li>{@code {player}}, {@code {world}}, {@code {online}} — name, world, online count.</li>
 *   <li>{@code {ping}} — from {@link PingUtil}; {@code ?} when the ping is unknown.</li>
 *   <li>{@code {tps}} — from {@link TpsTracker}, with one decimal.</li>
 *   <li>{@code {tag}}, {@code {prefix}}, {@code {suffix}} — the tag resolved by
 *       {@link TagManager}; empty when none resolves.</li>
 *   <li>Custom ones from the {@code placeholders} section of config.yml.</li>
 * </ul>
 * An unknown {@code {word}} is left as written.
 */
public class PlaceholderEngine {

    /**
     * A key is one or more characters other than braces and whitespace, so "{a b}" and "{}" stay
     * as written, and in "{{player}}" only the inner "{player}" is replaced.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}\\s]+)\\}");

    private final TagManager tagManager;
    private final TpsTracker tpsTracker;

    /** Custom placeholders: key -&gt; text, replaced as a whole on each load. */
    private Map<String, String> custom = new HashMap<>();

    /**
     * @param tagManager resolves {@code {tag}}, {@code {prefix}} and {@code {suffix}}
     * @param tpsTracker gives {@code {tps}}
     */
    public PlaceholderEngine(TagManager tagManager, TpsTracker tpsTracker) {
        this.tagManager = tagManager;
        this.tpsTracker = tpsTracker;
    }

    /**
     * Reads the custom placeholders from the {@code placeholders} section.
     *
     * @param cfg the loaded plugin config
     */
    public void loadFromConfig(FileConfiguration cfg) {
        Map<String, String> loaded = new HashMap<>();
        ConfigurationSection section = cfg.getConfigurationSection("placeholders");
        if (section != null) {
            for (String key : section.getKeys(false)) {
                String value = section.getString(key);
                // A nested section gives no string and is skipped, so only plain values become
                // placeholders.
                if (value != null) loaded.put(key, value);
            }
        }
        // The whole map is swapped, so a key removed from the file stops resolving after the next
        // load.
        custom = loaded;
    }

    /**
     * Resolves the placeholders of {@code text} for {@code player}.
     *
     * @param text   raw config text
     * @param player the player the text is shown to
     * @return the text with known placeholders replaced and colour codes translated
     */
    public String resolve(String text, Player player) {
        // A null text gives an empty string, never "null".
        if (text == null) return "";
        // The tag is resolved once per text, even when the text has no tag placeholder, so {tag},
        // {prefix} and {suffix} always come from the same tag.
        TagDefinition tag = tagManager.resolve(player);
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            String value = value(matcher.group(1), player, tag);
            // quoteReplacement keeps a "$" or "\" in a value literal, since appendReplacement
            // would otherwise read it as a group reference. An unknown key puts back the whole
            // match, braces included.
            matcher.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(out);
        // Colour codes are translated after substitution, so the codes inside values are turned
        // too: a prefix of "&6[VIP] " ends up as "§6[VIP] ".
        return ChatColor.translateAlternateColorCodes('&', out.toString());
    }

    /** @return the placeholder's value, or {@code null} when it is unknown */
    private String value(String key, Player player, TagDefinition tag) {
        switch (key) {
            case "player": return player.getName();
            case "world":  return player.getWorld().getName();
            case "online": return String.valueOf(Bukkit.getOnlinePlayers().size());
            case "ping": {
                int ping = PingUtil.getPing(player);
                // A negative ping means unknown; for example, -1 shows "?".
                return ping < 0 ? "?" : String.valueOf(ping);
            }
            // Locale.ROOT keeps the decimal point a dot in every server locale: 20 gives "20.0",
            // never "20,0".
            case "tps":    return String.format(Locale.ROOT, "%.1f", tpsTracker.getTps());
            case "tag":    return tag != null ? tag.getId() : "";
            case "prefix": return tag != null ? tag.getPrefix() : "";
            case "suffix": return tag != null ? tag.getSuffix() : "";
            // Built-in keys win, so a custom key named "player" is never used. A key missing here
            // gives null, and the placeholder is left as written.
            default:       return custom.get(key);
        }
    }
}
