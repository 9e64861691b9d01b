/*
 * Checks the rules the jobs rest on: how a player's tag is chosen, how the world lists filter,
 * which commands need the admin permission and what usage text each incomplete command returns. As
 * in JobsTest, each test starts a server with a config text, joins players and reads teams,
 * headers or command replies after ticks.
 */
package net.norladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends ServerTest {

  /**
   * Two tags claim default, a and b tie at priority 5, violet is not a valid colour, and
   * administrateur is too long for a team name; each case is checked below.
   */
  private static final String TAGS = "tags:\n  list:\n"
      + "    first: {default: true, permission: x.first}\n"
      + "    second: {default: true, permission: x.second}\n"
      + "    a: {permission: p.a, priority: 5, color: violet}\n"
      + "    b: {permission: p.b, priority: 5}\n"
      + "    top: {permission: p.top, priority: 50}\n"
      + "    administrateur: {permission: p.adm, priority: 100}\n";

  @Test
  void tagResolutionOverrideThenPriorityThenDefault() throws Exception {
    start(TAGS + "    gone: {permission: p.gone}\n");
    // Bad entries are logged at startup but do not stop the other tags from loading.
    assertTrue(log.toString().contains("Couleur invalide pour le tag 'a'"));
    assertTrue(log.toString().contains("Plusieurs tags sont marqués"));
    server.join("Ties", "world", 20, "p.a", "p.b");
    server.join("Top", "world", 20, "p.a", "p.top");
    server.join("Nobody", "world", 20);
    server.join("Forced", "world", 20, "p.a");
    server.join("Long", "world", 20, "p.adm");
    server.join("Lost", "world", 20, "p.top");
    command(server.getConsole(), "norladex tag set Forced b");
    command(server.getConsole(), "norladex tag set Lost gone");
    server.tick(1);
    // Ties holds both tied permissions and gets a, the one written first, and the invalid colour
    // leaves its team with no colour.
    assertEquals("tsc_a", teamName("Ties"));
    assertNull(team("Ties").getColor());
    assertEquals("tsc_top", teamName("Top"));
    // Nobody matches no permission, so the first of the two default tags is used.
    assertEquals("tsc_first", teamName("Nobody"));
    // A manual tag wins over permissions: Forced holds p.a but gets b.
    assertEquals("tsc_b", teamName("Forced"));
    // Team names are cut to 16 characters: tsc_administrateur has 18, so its last two are dropped.
    assertEquals("tsc_administrate", teamName("Long"));
    assertEquals("tsc_gone", teamName("Lost"));

    // After a reload without gone, Lost's manual tag no longer resolves, so Lost falls back to top
    // through p.top.
    writeConfig(TAGS);
    command(server.getConsole(), "norladex reload");
    server.tick(20);
    assertEquals("tsc_top", teamName("Lost"));

    // Once tags are disabled and reloaded, players are taken out of their teams.
    writeConfig(TAGS.replace("tags:\n", "tags:\n  enabled: false\n"));
    command(server.getConsole(), "norladex reload");
    server.tick(20);
    assertNull(team("Top"));
    assertNull(team("Forced"));
  }

  @Test
  void worldFilterDisabledListBeatsEnabledList() throws Exception {
    // nether is in both lists and gets no header, because the disabled list wins. the_end is in
    // neither list and is also filtered out, since an enabled list exists.
    start("worlds:\n  enabled-worlds: [world, nether]\n  disabled-worlds: [nether]\n"
        + "tab:\n  header: ['{player}']\n");
    StandInPlayer inWorld = server.join("A", "world", 20);
    StandInPlayer inNether = server.join("B", "nether", 20);
    StandInPlayer inEnd = server.join("C", "the_end", 20);
    server.tick(20);
    assertEquals("A", inWorld.getHeader());
    assertNull(inNether.getHeader());
    assertNull(inEnd.getHeader());
  }

  @Test
  void reloadAndTagNeedAdminWhileStatusAnswersAnyone() throws Exception {
    start(null);
    StandInPlayer bob = server.join("Bob", "world", 20);
    String refused = "§cTu n'as pas la permission d'utiliser cette commande.";
    assertEquals(List.of(refused), command(bob, "norladex reload"));
    assertEquals(List.of(refused), command(bob, "norladex tag list"));
    // Status needs no permission and returns its heading plus three module lines.
    assertEquals(4, command(bob, "norladex status").size());
    StandInPlayer admin = server.join("Admin", "world", 20, "norladex.admin");
    assertEquals(List.of("§a[NorlaDex] Configuration rechargée."), command(admin, "norladex reload"));
  }

  @Test
  void usageRepliesAndUnknownTag() throws Exception {
    start(null);
    String usage = "§7Usage: /norladex <reload|status|tag>";
    // A missing subcommand and an unknown one get the same usage line.
    assertEquals(List.of(usage), command(server.getConsole(), "norladex"));
    assertEquals(List.of(usage), command(server.getConsole(), "norladex foo"));
    assertEquals(List.of("§7Usage: /norladex tag <set|clear|list> [joueur] [idDuTag]"),
        command(server.getConsole(), "norladex tag"));
    assertEquals(List.of("§7Usage: /norladex tag set <joueur> <idDuTag>"),
        command(server.getConsole(), "norladex tag set Bob"));
    assertEquals(List.of("§7Usage: /norladex tag clear <joueur>"), command(server.getConsole(), "norladex tag clear"));
    // A complete set command with an unknown tag id gets an error rather than a usage line.
    assertEquals(List.of("§cCe tag n'existe pas dans config.yml."),
        command(server.getConsole(), "norladex tag set Bob nope"));
  }
}
