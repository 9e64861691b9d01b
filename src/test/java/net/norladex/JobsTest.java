/*
 * Drives the plug-in through full server runs. Each test starts it either with a config.yml text
 * or with none, in which case the default file is written. It then joins players, advances ticks
 * and checks what they see in the tab list, sidebar and name-tag teams, or what console commands
 * reply. ServerTest helpers start and stop the server, send commands and read teams and sidebar
 * lines back. Most output appears only once ticks pass, so each check follows the server.tick call
 * that lets it be applied.
 */
package net.norladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;
import standin.StandInScoreboard;

/** One test a job of the plug-in. */
class JobsTest extends ServerTest {

  @Test
  void enableWritesDefaultConfigAndDisableClearsWhatWasShown() throws Exception {
    // A null config leaves config.yml unwritten, so the next assert proves that enabling the
    // plug-in writes the default file itself.
    start(null);
    assertTrue(dataFile("config.yml").isFile());
    assertTrue(log.toString().contains("NorlaDex actif."));
    StandInPlayer alice = server.join("Alice", "world", 20, "norladex.tag.vip");
    server.tick(20);
    assertTrue(alice.getHeader().contains("Alice"));
    // With only the norladex.tag.vip permission the default config yields this list name, so the
    // test depends on the default vip prefix.
    assertEquals("§6[VIP] Alice", alice.getPlayerListName());
    assertFalse(sidebar(alice).isEmpty());

    // The main scoreboard is kept before stopping, because afterwards the player must be back on
    // that very object and not on a per-player board.
    Scoreboard main = server.getMainScoreboard();
    stop();
    assertSame(main, alice.getScoreboard());
    // Stopping blanks header and footer with empty strings. This differs from players in filtered
    // worlds, whose header is never set and stays null.
    assertEquals("", alice.getHeader());
    assertEquals("", alice.getFooter());
    assertEquals("Alice", alice.getPlayerListName());
  }

  @Test
  void tabListShowsResolvedTextsOutsideFilteredWorlds() throws Exception {
    start("tab:\n  header: ['&6Salut {player}', 'ligne 2']\n  footer: ['{world}']\n"
        + "  player-name-format: '{prefix}{player}'\n"
        + "worlds:\n  disabled-worlds: [nether]\n"
        + "tags:\n  list:\n    vip: {prefix: '&6[VIP] ', permission: norladex.tag.vip}\n");
    StandInPlayer alice = server.join("Alice", "world", 20, "norladex.tag.vip");
    StandInPlayer bob = server.join("Bob", "nether", 20);
    server.tick(20);
    // The two header lines are joined by a newline, and &6 becomes §6 only after {player} has been
    // replaced.
    assertEquals("§6Salut Alice\nligne 2", alice.getHeader());
    assertEquals("world", alice.getFooter());
    assertEquals("§6[VIP] Alice", alice.getPlayerListName());
    // Bob is in nether, which disabled-worlds lists, so neither his header nor his list name is
    // ever touched.
    assertNull(bob.getHeader());
    assertEquals("Bob", bob.getPlayerListName());
  }

  @Test
  void sidebarShowsLinesInOrderWithAnimatedTitle() throws Exception {
    start("tab:\n  enabled: false\n"
        + "scoreboard:\n  title: [A, B, C]\n  lines: [haut, '', '', 'bas {player}']\n  hide-numbers: true\n");
    StandInPlayer alice = server.join("Alice", "world", 20);
    server.tick(1);
    assertEquals(List.of("haut", "", "", "bas Alice"), sidebar(alice));
    // With four lines the top one scores 4 and the bottom one 1, counting down from the line
    // count. The two empty lines still need distinct entries, which the sidebar helper strips off.
    List<StandInScoreboard.StandInScore> scores = sidebarObjective(alice).getLines();
    assertEquals(4, scores.get(0).getScore());
    assertEquals(1, scores.get(3).getScore());
    assertTrue(scores.stream().allMatch(StandInScoreboard.StandInScore::isNumberHidden));
    // After a single tick the title already shows the second frame B, and nineteen more ticks move
    // it on to C.
    assertEquals("B", sidebarObjective(alice).getDisplayName());
    server.tick(19);
    assertEquals("C", sidebarObjective(alice).getDisplayName());

    // The board is kept to show that a rejoin gets a fresh per-player scoreboard rather than the
    // one from the first session.
    Scoreboard board = alice.getScoreboard();
    server.quit("Alice");
    StandInPlayer again = server.join("Alice", "world", 20);
    server.tick(1);
    assertNotEquals(board, again.getScoreboard());
  }

  @Test
  void nameTagsPutEachPlayerInTheTeamOfTheirTag() throws Exception {
    start("tags:\n  list:\n    base: {prefix: '&7', default: true}\n"
        + "    vip: {prefix: '&6[VIP] ', suffix: ' &e*', color: gold, priority: 10,"
        + " permission: norladex.tag.vip, hide-nametag: true, disable-collision: true}\n");
    server.join("Alice", "world", 20, "norladex.tag.vip");
    // Bob holds no permission, so he falls back to base, the tag marked default.
    server.join("Bob", "world", 20);
    server.tick(1);
    // Team names are tsc_ plus the tag id. Setting hide-nametag and disable-collision turns both
    // team options to NEVER, while a tag without them stays ALWAYS.
    StandInScoreboard.StandInTeam vip = team("Alice");
    assertEquals("tsc_vip", vip.getName());
    assertEquals("§6[VIP] ", vip.getPrefix());
    assertEquals(" §e*", vip.getSuffix());
    assertEquals(ChatColor.GOLD, vip.getColor());
    assertEquals(Team.OptionStatus.NEVER, vip.getOption(Team.Option.NAME_TAG_VISIBILITY));
    assertEquals(Team.OptionStatus.NEVER, vip.getOption(Team.Option.COLLISION_RULE));
    StandInScoreboard.StandInTeam base = team("Bob");
    assertEquals("tsc_base", base.getName());
    assertEquals(Team.OptionStatus.ALWAYS, base.getOption(Team.Option.NAME_TAG_VISIBILITY));
    assertEquals(Team.OptionStatus.ALWAYS, base.getOption(Team.Option.COLLISION_RULE));
  }

  @Test
  void joinAppliesTeamAndRefreshOneTickLaterUnlessThePlayerLeft() throws Exception {
    start(null);
    StandInPlayer alice = server.join("Alice", "world", 20);
    // Right after the join nothing is applied yet; the team and header appear only once a tick has
    // run.
    assertNull(team("Alice"));
    assertNull(alice.getHeader());
    server.tick(1);
    assertEquals("tsc_default", teamName("Alice"));
    assertTrue(alice.getHeader().contains("Alice"));

    // Carl leaves before that tick, so the delayed work must skip him and he ends up with no team.
    server.join("Carl", "world", 20);
    server.quit("Carl");
    server.tick(1);
    assertNull(team("Carl"));
  }

  @Test
  void statusListsModuleStates() throws Exception {
    start(null);
    // Status lines come in the fixed order tab, scoreboard, tags, each shown as a green actif when
    // enabled.
    assertEquals(List.of("§6=== NorlaDex ===", "§7- tab: §aactif", "§7- scoreboard: §aactif", "§7- tags: §aactif"),
        command(server.getConsole(), "norladex status"));
  }

  @Test
  void reloadAppliesTheConfigEditedOnDisk() throws Exception {
    start(null);
    StandInPlayer alice = server.join("Alice", "world", 20);
    server.tick(1);
    // The written default text is edited in place, so the test relies on it holding exactly this
    // two-line scoreboard block.
    String config = Files.readString(dataFile("config.yml").toPath());
    String on = "scoreboard:\n  enabled: true";
    writeConfig(config.replace(on, "scoreboard:\n  enabled: false"));
    assertEquals(List.of("§a[NorlaDex] Configuration rechargée."), command(server.getConsole(), "norladex reload"));
    // Reloading with the sidebar off puts the player back on the main scoreboard, and the third
    // status line then reads désactivé in red.
    assertSame(server.getMainScoreboard(), alice.getScoreboard());
    assertEquals("§7- scoreboard: §cdésactivé", command(server.getConsole(), "norladex status").get(2));

    // Writing the unedited text back and reloading must bring the sidebar back without a rejoin.
    writeConfig(config);
    command(server.getConsole(), "norladex reload");
    assertFalse(sidebar(alice).isEmpty());
  }

  @Test
  void tagCommandsSetKeepAndClearAManualTag() throws Exception {
    start(null);
    // Each tag is listed with its priority, here default 0, vip 10 and admin 100 from the default
    // config.
    assertEquals(List.of("§6Tags disponibles :", "§7- default (priorité 0)", "§7- vip (priorité 10)",
        "§7- admin (priorité 100)"), command(server.getConsole(), "norladex tag list"));
    // Bob is not online, yet the manual tag is accepted and written to playertags.yml at once.
    assertEquals(List.of("§aTag 'vip' assigné à Bob."), command(server.getConsole(), "norladex tag set Bob vip"));
    assertTrue(Files.readString(dataFile("playertags.yml").toPath()).contains("vip"));

    // The restart shows the manual tag is read back from disk and applied when Bob joins, even
    // though he lacks the vip permission.
    stop();
    start(null);
    server.join("Bob", "world", 20);
    server.tick(1);
    assertEquals("tsc_vip", teamName("Bob"));

    // Clearing removes the entry from the file, and within twenty ticks Bob drops back to the
    // default tag.
    assertEquals(List.of("§aTag manuel retiré pour Bob."), command(server.getConsole(), "norladex tag clear Bob"));
    assertFalse(Files.readString(dataFile("playertags.yml").toPath()).contains("vip"));
    server.tick(20);
    assertEquals("tsc_default", teamName("Bob"));
  }

  @Test
  void placeholdersAreResolvedForEachPlayer() throws Exception {
    // Each line mixes built-in, custom and unknown placeholders; {x} matches no key and stays as
    // written.
    String config = "tab:\n  enabled: false\n"
        + "scoreboard:\n  lines: ['&6{player} {ping}ms {tag} {server} {world} {x}', '{online} {tps} [{prefix}|{suffix}]']\n"
        + "tags:\n  list:\n    vip: {prefix: '&6[V]', suffix: '&e!', permission: norladex.tag.vip}\n";
    start(config + "placeholders:\n  server: NorlaDex\n");
    // The third join argument shows up as the ping. Alice's 42 prints as 42, while Bob's -1 is
    // below zero and prints as ?.
    StandInPlayer alice = server.join("Alice", "world", 42, "norladex.tag.vip");
    StandInPlayer bob = server.join("Bob", "nether", -1);
    server.tick(1);
    assertEquals(List.of("§6Alice 42ms vip NorlaDex world {x}", "2 20.0 [§6[V]|§e!]"), sidebar(alice));
    // Bob lacks the vip permission and no tag is default, so {tag}, {prefix} and {suffix} turn
    // empty. That leaves two spaces before NorlaDex and an empty [|]. {online} counts both players
    // as 2, and {tps} prints 20.0 with one decimal.
    assertEquals(List.of("§6Bob ?ms  NorlaDex nether {x}", "2 20.0 [|]"), sidebar(bob));

    // The reload replaces the custom map as a whole, so {server} no longer resolves and is left as
    // written.
    writeConfig(config + "placeholders:\n  other: X\n");
    command(server.getConsole(), "norladex reload");
    assertEquals("§6Alice 42ms vip {server} world {x}", sidebar(alice).get(0));
  }
}
