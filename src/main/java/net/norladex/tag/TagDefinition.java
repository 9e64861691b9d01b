package net.norladex.tag;

import org.bukkit.ChatColor;

/**
 * Represents a single name-tag definition, typically loaded from config.yml.
 *
 * <p>A tag combines display styling (prefix, suffix, color) with resolution
 * rules (permission, priority) and per-tag scoreboard options (nametag
 * visibility, collisions). Built using {@link Builder}.
 *
 * <h3>Fields</h3>
 * <ul>
 *   <li>{@link #id} — YAML key under {@code tags.list.<key>}, used to build the team name.</li>
 *   <li>{@link #prefix} / {@link #suffix} — scoreboard team prefix/suffix (max 32 characters each).</li>
 *   <li>{@link #color} — {@link ChatColor} applied to the entire name tag.</li>
 *   <li>{@link #priority} — higher value wins over lower when a player has multiple eligible tags.</li>
 *   <li>{@link #permission} — if non-empty, the player must hold this permission to receive the tag.</li>
 *   <li>{@link #defaultTag} — if {@code true}, this tag is applied to players with no other eligible tag.</li>
 *   <li>{@link #hideNametag} — hides the player's floating nametag above their head.</li>
 *   <li>{@link #disableCollision} — disables entity collision for players in this tag's team.</li>
 * </ul>
 */
public class TagDefinition {

    private final String id;
    private final String prefix;
    private final String suffix;
    private final ChatColor color;
    private final int priority;
    private final String permission;
    private final boolean defaultTag;
    private final boolean hideNametag;
    private final boolean disableCollision;

    private TagDefinition(Builder b) {
        this.id               = b.id;
        // A null prefix or suffix passed to the builder becomes "", so the getters never return
        // null for these two fields.
        this.prefix           = b.prefix != null ? b.prefix : "";
        this.suffix           = b.suffix != null ? b.suffix : "";
        // Color is kept as given and may be null, which means no color override; callers must
        // null-check it.
        this.color            = b.color;
        this.priority         = b.priority;
        // Unlike prefix and suffix, permission is not normalised, so a null passed to the builder
        // survives here; resolve treats null and "" alike.
        this.permission       = b.permission;
        this.defaultTag       = b.defaultTag;
        this.hideNametag      = b.hideNametag;
        this.disableCollision = b.disableCollision;
    }

    /** @return the unique identifier of this tag (YAML key) */
    public String getId()               { return id; }

    /** @return the prefix string applied before the player name (may be color-coded) */
    public String getPrefix()           { return prefix; }

    /** @return the suffix string applied after the player name (may be color-coded) */
    public String getSuffix()           { return suffix; }

    /**
     * @return the {@link ChatColor} applied to the player name in the tab list
     *         and nametag, or {@code null} if no color override is configured
     */
    public ChatColor getColor()         { return color; }

    /**
     * @return the priority of this tag; higher value wins when a player has
     *         multiple eligible tags simultaneously
     */
    public int getPriority()            { return priority; }

    /**
     * @return the permission node required to receive this tag,
     *         or an empty string if no permission is required
     */
    public String getPermission()       { return permission; }

    /** @return {@code true} if this tag is the fallback applied when no other tag is eligible */
    public boolean isDefaultTag()       { return defaultTag; }

    /** @return {@code true} if the player's floating nametag should be hidden */
    public boolean isHideNametag()      { return hideNametag; }

    /** @return {@code true} if entity collision is disabled for players in this tag's team */
    public boolean isDisableCollision() { return disableCollision; }

    /**
     * Creates a new {@link Builder} for the given tag identifier.
     *
     * @param id unique YAML key for this tag (used to build the team name)
     * @return a fresh {@link Builder} with default field values
     */
    public static Builder builder(String id) { return new Builder(id); }

    /**
     * Fluent builder for {@link TagDefinition}.
     * All fields default to safe no-op values; only {@code id} is required.
     */
    public static class Builder {
        /**
         * The id is stored as given; nothing here checks it for null or uniqueness, so the caller
         * supplies the key that names the team.
         */
        private final String id;
        private String prefix          = "";
        private String suffix          = "";
        /**
         * Null is the "no override" value for color, not a missing setting.
         */
        private ChatColor color        = null;
        private int priority           = 0;
        /**
         * Empty permission means every player is eligible for this tag during resolution.
         */
        private String permission      = "";
        /**
         * Only the loader enforces a single default tag; the builder accepts true on any number of
         * tags.
         */
        private boolean defaultTag     = false;
        private boolean hideNametag    = false;
        private boolean disableCollision = false;

        /**
         * Private so instances are only made through TagDefinition.builder(id), which always sets
         * the id.
         */
        private Builder(String id) { this.id = id; }

        /**
         * Sets the prefix displayed before the player name.
         *
         * @param p prefix string (supports {@code &} color codes)
         * @return this builder for chaining
         */
        public Builder prefix(String p)          { this.prefix = p; return this; }

        /**
         * Sets the suffix displayed after the player name.
         *
         * @param s suffix string (supports {@code &} color codes)
         * @return this builder for chaining
         */
        public Builder suffix(String s)          { this.suffix = s; return this; }

        /**
         * Sets the {@link ChatColor} applied to the player's tab list entry.
         *
         * @param c color to apply, or {@code null} to use the default color
         * @return this builder for chaining
         */
        public Builder color(ChatColor c)        { this.color = c; return this; }

        /**
         * Sets the priority of this tag.
         * Higher values take precedence when a player has multiple eligible tags.
         *
         * @param p priority integer; default is {@code 0}
         * @return this builder for chaining
         */
        public Builder priority(int p)           { this.priority = p; return this; }

        /**
         * Sets the Bukkit permission node a player must hold to receive this tag.
         * Leave empty to make the tag available to all players.
         *
         * @param p permission node string
         * @return this builder for chaining
         */
        public Builder permission(String p)      { this.permission = p; return this; }

        /**
         * Marks this tag as the default fallback.
         * Only one tag across the entire manager should have this set to {@code true};
         * if multiple are set, {@link TagManager#resolve(org.bukkit.entity.Player)}
         * uses the last one encountered as the fallback.
         *
         * @param b {@code true} to use as default tag
         * @return this builder for chaining
         */
        public Builder defaultTag(boolean b)     { this.defaultTag = b; return this; }

        /**
         * Hides the player's floating nametag above their head when this tag is active.
         *
         * @param b {@code true} to hide the nametag
         * @return this builder for chaining
         */
        public Builder hideNametag(boolean b)    { this.hideNametag = b; return this; }

        /**
         * Disables entity collision for players in this tag's team.
         *
         * @param b {@code true} to disable collisions
         * @return this builder for chaining
         */
        public Builder disableCollision(boolean b){ this.disableCollision = b; return this; }

        /**
         * Builds and returns the configured {@link TagDefinition}.
         *
         * @return a new, immutable {@link TagDefinition} instance
         */
        public TagDefinition build()             { return new TagDefinition(this); }
    }
}
