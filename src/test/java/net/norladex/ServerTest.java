package net.norladex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Sender;
import standin.StandInPlayer;
import standin.StandInScoreboard;
import standin.StandInServer;

/** Runs NorlaDex on the stand-in server, loaded from plugin.yml as the console start does. */
abstract class ServerTest {

  @TempDir
  File folder;
  final ByteArrayOutputStream log = new ByteArrayOutputStream();
  StandInServer server;

  /** Starts a server; a non-null config is written to plugins/NorlaDex/config.yml first. */
  void start(String config) throws Exception {
    if (config != null) {
      writeConfig(config);
    }
    // Autoflush makes each line reach log as soon as it is printed, before the test reads it.
    server = new StandInServer(folder, new PrintStream(log, true, StandardCharsets.UTF_8));
    server.start();
  }

  void writeConfig(String config) throws Exception {
    File file = dataFile("config.yml");
    // The folder may not exist yet, because this runs before the server starts.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), config);
  }

  File dataFile(String name) {
    return new File(folder, "plugins/NorlaDex/" + name);
  }

  /** Stops the server now; the test's end then does nothing more. */
  void stop() {
    server.stop();
    // Clearing the field makes the after-each hook skip a second stop.
    server = null;
  }

  @AfterEach
  void stopServer() {
    if (server != null) {
      stop();
    }
  }

  List<String> command(Sender sender, String line) {
    server.dispatch(sender, line);
    return sender.takeMessages();
  }

  StandInScoreboard.StandInTeam team(String player) {
    return server.getMainScoreboard().getEntryTeam(player);
  }

  String teamName(String player) {
    StandInScoreboard.StandInTeam team = team(player);
    return team == null ? null : team.getName();
  }

  /** The sidebar's lines, top first, without the invisible suffix that keeps them apart. */
  List<String> sidebar(StandInPlayer player) {
    List<String> lines = new ArrayList<>();
    for (StandInScoreboard.StandInScore score : sidebarObjective(player).getLines()) {
      // The last 6 characters are dropped: an entry of 15 characters keeps its first 9.
      lines.add(score.getEntry().substring(0, score.getEntry().length() - 6));
    }
    return lines;
  }

  StandInScoreboard.StandInObjective sidebarObjective(StandInPlayer player) {
    return ((StandInScoreboard) player.getScoreboard()).getSidebar();
  }
}
