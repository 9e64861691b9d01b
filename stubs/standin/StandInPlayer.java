// Stand-in of a Bukkit/Paper game server (no real server here): the host's part that runs the plug-in.
package standin;

import java.util.Set;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

/** A connected player: world, ping and permissions as given at join; what the client shows. */
public class StandInPlayer extends Sender implements Player {

    private final String name;
    private final UUID uniqueId;
    private final World world;
    private final int ping;
    private final Set<String> permissions;
    private boolean online = true;
    private Scoreboard scoreboard;
    private String listName;
    private String header;
    private String footer;

    StandInPlayer(String name, UUID uniqueId, String world, int ping, Set<String> permissions, Scoreboard scoreboard) {
        this.name = name;
        this.uniqueId = uniqueId;
        this.world = () -> world;
        this.ping = ping;
        this.permissions = permissions;
        this.scoreboard = scoreboard;
        this.listName = name;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public World getWorld() { return world; }
    @Override public int getPing() { return ping; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    @Override public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    @Override public void setPlayerListName(String name) { this.listName = name != null ? name : this.name; }

    @Override
    public void setPlayerListHeaderFooter(String header, String footer) {
        this.header = header;
        this.footer = footer;
    }

    void leave() { online = false; }

    public Scoreboard getScoreboard() { return scoreboard; }
    public String getPlayerListName() { return listName; }
    /** @return the tab list header, or {@code null} while none was sent */
    public String getHeader() { return header; }
    /** @return the tab list footer, or {@code null} while none was sent */
    public String getFooter() { return footer; }
}
