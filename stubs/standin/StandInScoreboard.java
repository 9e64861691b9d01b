// Stand-in of a Bukkit/Paper game server (no real server here): the host's part that runs the plug-in.
package standin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.papermc.paper.scoreboard.numbers.NumberFormat;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/** A scoreboard held in memory. */
public class StandInScoreboard implements Scoreboard {

    private final Map<String, StandInTeam> teams = new LinkedHashMap<>();
    private final Map<String, StandInObjective> objectives = new LinkedHashMap<>();

    @Override
    public Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }

    @Override
    public StandInTeam getTeam(String name) { return teams.get(name); }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team exists: " + name);
        StandInTeam team = new StandInTeam(name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Objective registerNewObjective(String name, String criteria, String displayName) {
        // This stub ignores the criteria argument, which Bukkit keeps as the objective's
        // criterion.
        if (objectives.containsKey(name)) throw new IllegalArgumentException("Objective exists: " + name);
        StandInObjective objective = new StandInObjective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(String name) { return objectives.get(name); }

    @Override
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        for (StandInObjective objective : objectives.values()) entries.addAll(objective.scores.keySet());
        return entries;
    }

    @Override
    public void resetScores(String entry) {
        for (StandInObjective objective : objectives.values()) objective.scores.remove(entry);
    }

    /** @return the objective shown in the sidebar, or {@code null} */
    public StandInObjective getSidebar() {
        for (StandInObjective objective : objectives.values()) {
            if (objective.slot == DisplaySlot.SIDEBAR) return objective;
        }
        return null;
    }

    /** @return the team holding this entry, or {@code null} */
    public StandInTeam getEntryTeam(String entry) {
        for (StandInTeam team : teams.values()) {
            if (team.hasEntry(entry)) return team;
        }
        return null;
    }

    /** A team of entries. */
    public static final class StandInTeam implements Team {

        private final String name;
        private final Set<String> entries = new LinkedHashSet<>();
        private final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
        private String prefix = "";
        private String suffix = "";
        private ChatColor color;

        private StandInTeam(String name) { this.name = name; }

        @Override public String getName() { return name; }
        @Override public boolean hasEntry(String entry) { return entries.contains(entry); }
        /**
         * Unlike Bukkit, where adding an entry to a team takes it out of any other team on the
         * same scoreboard, this stub leaves the entry in both teams, and getEntryTeam then reports
         * the team registered first.
         */
        @Override public void addEntry(String entry) { entries.add(entry); }
        @Override public boolean removeEntry(String entry) { return entries.remove(entry); }
        @Override public void setPrefix(String prefix) { this.prefix = prefix; }
        @Override public void setSuffix(String suffix) { this.suffix = suffix; }
        @Override public void setColor(ChatColor color) { this.color = color; }
        @Override public void setOption(Option option, OptionStatus status) { options.put(option, status); }

        public String getPrefix() { return prefix; }
        public String getSuffix() { return suffix; }
        /** @return the colour, or {@code null} while none was set */
        public ChatColor getColor() { return color; }
        /** @return the option's status; {@code ALWAYS} while it was not set */
        public OptionStatus getOption(Option option) { return options.getOrDefault(option, OptionStatus.ALWAYS); }
    }

    /** An objective and its scores. */
    public final class StandInObjective implements Objective {

        private final Map<String, StandInScore> scores = new LinkedHashMap<>();
        private String displayName;
        private DisplaySlot slot;

        private StandInObjective(String displayName) { this.displayName = displayName; }

        /** Only one objective of the board is shown in a slot. */
        @Override
        public void setDisplaySlot(DisplaySlot slot) {
            for (StandInObjective other : objectives.values()) {
                if (other.slot == slot) other.slot = null;
            }
            this.slot = slot;
        }

        @Override
        public void setDisplayName(String displayName) { this.displayName = displayName; }

        @Override
        public Score getScore(String entry) {
            StandInScore score = scores.get(entry);
            return score != null ? score : new StandInScore(this, entry);
        }

        public String getDisplayName() { return displayName; }

        /** @return the set scores, highest first */
        public List<StandInScore> getLines() {
            List<StandInScore> lines = new ArrayList<>(scores.values());
            lines.sort((a, b) -> Integer.compare(b.score, a.score));
            return lines;
        }
    }

    /** One entry's score; it joins its objective once set. */
    public static final class StandInScore implements Score {

        private final StandInObjective objective;
        private final String entry;
        private int score;
        private NumberFormat format;

        private StandInScore(StandInObjective objective, String entry) {
            this.objective = objective;
            this.entry = entry;
        }

        @Override
        public void setScore(int score) {
            this.score = score;
            objective.scores.put(entry, this);
        }

        @Override
        public void numberFormat(NumberFormat format) { this.format = format; }

        public String getEntry() { return entry; }
        public int getScore() { return score; }
        /** @return whether the number is left out of the sidebar */
        public boolean isNumberHidden() { return format == NumberFormat.blank(); }
    }
}
