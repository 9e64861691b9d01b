// Stand-in of a Bukkit/Paper game server (no real server here): the host's part that runs the plug-in.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

/** A command sender that keeps the messages it is sent until they are taken. */
public abstract class Sender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) { messages.add(message); }

    /** @return the messages sent since the last call */
    public List<String> takeMessages() {
        List<String> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }

    /** The server console, which holds every permission. */
    public static final class Console extends Sender {

        @Override
        public boolean hasPermission(String permission) { return true; }
    }
}
