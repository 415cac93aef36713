package net.prirovik.ihomes;

import static net.prirovik.ihomes.StandIn.TO_STEVE;
import static net.prirovik.ihomes.StandIn.replies;
import static net.prirovik.ihomes.StandIn.session;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The commands with file storage (database: false, as the shipped config.yml says), typed into the
 * stand-in server.
 */
class FileStorageTest {

	/**
	 * The console's refusal carries no prefix, unlike the player replies built from TO_STEVE.
	 */
	private static final String REFUSED = "[to console] §cOnly players can use this command.";

	@TempDir
	Path root;

	@Test
	void enablingWritesTheConfigAndRegistersTheCommandsThatRefuseTheConsole() throws Exception {
		// Lines starting with "/" go to the console sender, so each of the six commands refuses
		// once.
		String printed = session(root, "/sethome", "/home", "/delhome", "/setwarp", "/warp", "/delwarp");

		assertTrue(Files.readString(root.resolve("plugins/iHomes/config.yml")).contains("max-homes:"));
		assertEquals(List.of("[iHomes] Plugin enabled", REFUSED, REFUSED, REFUSED, REFUSED, REFUSED, REFUSED, "[iHomes] Plugin disabled"),
				printed.lines().collect(Collectors.toList()));
	}

	@Test
	void sethomeCreatesOrReplacesAndHomeTeleportsListsOrAnswers() throws Exception {
		// The coordinates are parsed as numbers, so "2" in a move line shows as 2.0 in the
		// teleport.
		String printed = session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.home", "Steve /home",
				"move Steve world 1.5 2 3 4 5", "Steve /sethome", "Steve /home",
				"move Steve world_nether 6 7 8 9 10", "Steve /sethome", "Steve /home",
				"Steve /sethome base", "Steve /home", "Steve /home BASE", "Steve /home nowhere");

		// In order: /home with no homes. The first /sethome creates "home", and the second
		// replaces it, since the next teleport goes to world_nether. Adding "base" makes a bare
		// /home list two homes instead of teleporting. "BASE" finds base whatever the case.
		// "nowhere" is unknown.
		assertEquals(List.of(TO_STEVE + "§cYou do not have any homes !",
				TO_STEVE + "You successfully created a home.",
				"[teleport Steve] world 1.5 2.0 3.0 4.0 5.0",
				TO_STEVE + "You have been teleported to your home.",
				TO_STEVE + "You successfully created a home.",
				"[teleport Steve] world_nether 6.0 7.0 8.0 9.0 10.0",
				TO_STEVE + "You have been teleported to your home.",
				TO_STEVE + "You successfully created the home §cbase§7.",
				TO_STEVE + "Homes (§c2§7) : §chome§7,§c base",
				"[teleport Steve] world_nether 6.0 7.0 8.0 9.0 10.0",
				TO_STEVE + "You have been teleported to your home §cbase§7.",
				TO_STEVE + "§cThe home 'nowhere' does not exist."), replies(printed));
	}

	@Test
	void sethomeKeepsToTheMaxHomesOfThePlayersGroupUnlessTheyBypassIt() throws Exception {
		// The replies show the default group stopping at three homes (d is refused), the staff
		// group allowing a fourth, and ihomes.bypasslimit lifting the limit for Steve.
		String printed = session(root, "perm Steve iHomes.sethome", "perm Steve ihomes.multiple.default",
				"Steve /sethome a", "Steve /sethome b", "Steve /sethome c", "Steve /sethome d",
				"perm Alex iHomes.sethome", "perm Alex ihomes.multiple.staff",
				"Alex /sethome a", "Alex /sethome b", "Alex /sethome c", "Alex /sethome d",
				"perm Steve ihomes.bypasslimit", "Steve /sethome d");

		assertEquals(List.of(TO_STEVE + "You successfully created the home §ca§7.",
				TO_STEVE + "You successfully created the home §cb§7.",
				TO_STEVE + "You successfully created the home §cc§7.",
				TO_STEVE + "You can't create more homes.",
				"[to Alex] §7[§6iHomes§7] You successfully created the home §ca§7.",
				"[to Alex] §7[§6iHomes§7] You successfully created the home §cb§7.",
				"[to Alex] §7[§6iHomes§7] You successfully created the home §cc§7.",
				"[to Alex] §7[§6iHomes§7] You successfully created the home §cd§7.",
				TO_STEVE + "You successfully created the home §cd§7."), replies(printed));
	}

	@Test
	void delhomeDeletesTheOnlyHomeOrTheNamedOne() throws Exception {
		// With two homes, a bare /delhome answers with usage. Once a is deleted, the bare form
		// deletes the one home left (b), and the last /delhome finds none.
		String printed = session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.delhome", "Steve /delhome",
				"Steve /sethome a", "Steve /sethome b", "Steve /delhome", "Steve /delhome c",
				"Steve /delhome a", "Steve /delhome", "Steve /delhome b");

		assertEquals(List.of(TO_STEVE + "§cYou do not have any homes !",
				TO_STEVE + "You successfully created the home §ca§7.",
				TO_STEVE + "You successfully created the home §cb§7.",
				TO_STEVE + "Usage : §a/delhome §b[name]",
				TO_STEVE + "§cThe home 'c' does not exist.",
				TO_STEVE + "You successfully deleted the home §ca§7.",
				TO_STEVE + "You successfully deleted your home.",
				TO_STEVE + "§cYou do not have any homes !"), replies(printed));
	}

	@Test
	void setwarpCreatesOrReplacesAndWarpNeedsEachWarpsPermission() throws Exception {
		// A bare /setwarp names the warp "warp", and going there needs iHomes.warp.warp on top of
		// iHomes.warp. SPAWN is refused until iHomes.warp.spawn is granted, then matches spawn. A
		// second /setwarp spawn reports a replacement.
		String printed = session(root, "perm Steve iHomes.setwarp", "perm Steve iHomes.warp", "Steve /warp",
				"move Steve world 1 2 3 4 5", "Steve /setwarp", "Steve /warp", "perm Steve iHomes.warp.warp", "Steve /warp",
				"move Steve world_the_end 6 7 8 9 10", "Steve /setwarp spawn", "Steve /warp", "Steve /warp SPAWN",
				"perm Steve iHomes.warp.spawn", "Steve /warp SPAWN", "Steve /warp nether",
				"move Steve world 0 0 0 0 0", "Steve /setwarp spawn", "Steve /warp spawn");

		assertEquals(List.of(TO_STEVE + "§cThere are no warps !",
				TO_STEVE + "You successfully created a warp.",
				TO_STEVE + "You do not have the permission.",
				"[teleport Steve] world 1.0 2.0 3.0 4.0 5.0",
				TO_STEVE + "You have been teleported to the warp.",
				TO_STEVE + "You successfully created the warp §cspawn§7.",
				TO_STEVE + "Warps (§c2§7) : §cwarp§7,§c spawn",
				TO_STEVE + "You do not have the permission.",
				"[teleport Steve] world_the_end 6.0 7.0 8.0 9.0 10.0",
				TO_STEVE + "You have been teleported to the warp §cspawn§7.",
				TO_STEVE + "§cThe warp nether does not exist.",
				TO_STEVE + "You successfully replaced the warp §cspawn§7.",
				"[teleport Steve] world 0.0 0.0 0.0 0.0 0.0",
				TO_STEVE + "You have been teleported to the warp §cspawn§7."), replies(printed));
	}

	@Test
	void delwarpDeletesTheOnlyWarpOrTheNamedOne() throws Exception {
		// "A" deletes warp a, and the reply echoes the name as typed; the bare /delwarp then
		// removes b, the only warp left.
		String printed = session(root, "perm Steve iHomes.setwarp", "perm Steve iHomes.delwarp", "Steve /delwarp",
				"Steve /setwarp a", "Steve /setwarp b", "Steve /delwarp", "Steve /delwarp c",
				"Steve /delwarp A", "Steve /delwarp", "Steve /delwarp");

		assertEquals(List.of(TO_STEVE + "§cThere are no warps !",
				TO_STEVE + "You successfully created the warp §ca§7.",
				TO_STEVE + "You successfully created the warp §cb§7.",
				TO_STEVE + "Usage : §a/delwarp §b[name]",
				TO_STEVE + "§cThe warp 'c' does not exist.",
				TO_STEVE + "You successfully deleted the warp §cA§7.",
				TO_STEVE + "You successfully deleted the warp.",
				TO_STEVE + "§cThere are no warps !"), replies(printed));
	}

	@Test
	void aRestartLoadsBackWhatHomesYmlAndWarpsYmlHold() throws Exception {
		// Two homes for Steve (old deleted again), one for Alex and one warp, so the next session
		// tests loading several players and both files.
		session(root, "perm Steve iHomes.sethome", "perm Steve iHomes.delhome", "perm Alex iHomes.sethome", "perm Steve iHomes.setwarp",
				"move Steve world 1 2 3 4 5", "Steve /sethome base", "Steve /sethome old", "Steve /delhome old",
				"move Alex world_nether 6 7 8 9 10", "Alex /sethome", "move Steve world_the_end 1 1 1 1 1", "Steve /setwarp spawn");
		assertTrue(Files.readString(root.resolve("plugins/iHomes/homes.yml")).contains("base:"));
		assertTrue(Files.readString(root.resolve("plugins/iHomes/warps.yml")).contains("spawn:"));

		String printed = session(root, "perm Steve iHomes.home", "perm Alex iHomes.home", "perm Steve iHomes.warp",
				"perm Steve iHomes.warp.spawn", "Steve /home", "Alex /home", "Steve /warp");

		assertEquals(List.of("[teleport Steve] world 1.0 2.0 3.0 4.0 5.0",
				TO_STEVE + "You have been teleported to your home.",
				"[teleport Alex] world_nether 6.0 7.0 8.0 9.0 10.0",
				"[to Alex] §7[§6iHomes§7] You have been teleported to your home.",
				"[teleport Steve] world_the_end 1.0 1.0 1.0 1.0 1.0",
				TO_STEVE + "You have been teleported to the warp."), replies(printed));
	}

	@Test
	void setwarpOverAWarpNamedInOtherCaseLeavesOneWarpAfterARestart() throws Exception {
		// Had "Spawn" been kept as a second warp, the bare /warp below would list two warps
		// instead of teleporting to the newer location.
		session(root, "perm Steve iHomes.setwarp", "move Steve world 1 2 3 4 5", "Steve /setwarp spawn",
				"move Steve world_nether 6 7 8 9 10", "Steve /setwarp Spawn");

		String printed = session(root, "perm Steve iHomes.warp", "perm Steve iHomes.warp.spawn", "Steve /warp");

		assertEquals(List.of("[teleport Steve] world_nether 6.0 7.0 8.0 9.0 10.0", TO_STEVE + "You have been teleported to the warp."),
				replies(printed));
	}

	@Test
	void repliesCarryTheConfiguredPrefixAndRefuseMissingPermissionsAndExtraArguments() throws Exception {
		// An empty session only writes config.yml, so its prefix can be edited before the session
		// that is checked.
		session(root);
		Path config = root.resolve("plugins/iHomes/config.yml");
		// The expected replies show that & codes become § codes: '&a[Homes]' is printed as
		// §a[Homes].
		Files.writeString(config, Files.readString(config).replace("prefix: '&7[&6iHomes&7]'", "prefix: '&a[Homes]'"));

		// The first /home comes before any permission is granted. After that, every command is
		// given two arguments, one more than its usage allows.
		String printed = session(root, "Steve /home", "perm Steve iHomes.sethome", "perm Steve iHomes.home", "perm Steve iHomes.delhome",
				"perm Steve iHomes.setwarp", "perm Steve iHomes.warp", "Steve /sethome a b", "Steve /home a b",
				"Steve /delhome a b", "Steve /setwarp a b", "Steve /warp a b");

		List<String> expected = new ArrayList<>(List.of("[to Steve] §a[Homes] You do not have the permission."));
		for (String command : new String[] {"sethome", "home", "delhome", "setwarp", "warp"})
			expected.add("[to Steve] §a[Homes] Usage : §a/" + command + " §b[name]");
		assertEquals(expected, replies(printed));
	}

}
