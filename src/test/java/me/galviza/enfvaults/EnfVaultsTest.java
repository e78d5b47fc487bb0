/*
 * Runs the plug-in that plugin.yml names inside StandInServer with one player, Steve, feeds it
 * console lines as a user would type them, and checks the exact text printed back and the files
 * written under a temporary folder. start builds a new server over the same folder each time it is
 * called. type clears the shared output buffer first, so each call returns only what its own lines
 * produced.
 */
package me.galviza.enfvaults;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads EnfVaults on the stand-in server and types the player's actions, as a user would.
 */
class EnfVaultsTest {

    /**
     * The space at the end is the one the server prints between the inventory title and its slot
     * count, so tests append "(N slots)" straight after it.
     */
    private static final String MENU = "[open] §8Your vaults ";

    @TempDir
    File folder;

    /**
     * Bytes are written and read back as UTF-8 so that the section signs of colour codes survive
     * the round trip.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private StandInServer server;

    private void start(String... permissions) throws Exception {
        server = new StandInServer(folder, new PrintStream(out, true, "UTF-8"), "Steve", permissions);
    }

    private String type(String... lines) throws Exception {
        out.reset();
        Arrays.stream(lines).forEach(server::handle);
        return out.toString("UTF-8");
    }

    /**
     * Only the first file listed is read, so this fits only where a single player's file has been
     * saved.
     */
    private String saved() throws Exception {
        return new String(Files.readAllBytes(new File(folder, "plugins/EnfVaults/vaults").listFiles()[0].toPath()), "UTF-8");
    }

    @Test
    void enableWritesConfigAndVaultFolder() throws Exception {
        start();
        assertTrue(new File(folder, "plugins/EnfVaults/config.yml").isFile());
        assertTrue(new File(folder, "plugins/EnfVaults/vaults").isDirectory());
    }

    @Test
    void barePvOpensMenuOfAllowedVaults() throws Exception {
        // With amounts 2 and 10 both granted, the menu lists 10 vaults, which need two rows of
        // nine, giving 18 slots; each vault's item amount equals its number.
        start("playervaults.amount.2", "playervaults.amount.10");
        String shown = type("/PV");
        assertTrue(shown.startsWith(MENU + "(18 slots)\n  0: CHEST:0 x1 §aVault 1 [§7Left-click: open vault 1, "));
        assertTrue(shown.endsWith("\n  9: CHEST:0 x10 §aVault 10 [§7Left-click: open vault 10, §7Middle-click: rename it, §7Right-click: change its icon]\n"));
    }

    @Test
    void leftClickOpensVault() throws Exception {
        start("playervaults.amount.5");
        // Raw slot 1 holds vault 2, so the click opens the inventory titled Vault #2.
        assertTrue(type("/pv", "click 1 LEFT").endsWith("[open] Vault #2 (54 slots)\n"));
    }

    @Test
    void middleClickAndChatRenameVault() throws Exception {
        start("playervaults.amount.5");
        type("/pv");
        // The middle click closes the menu and makes the next chat line the new name instead of
        // plain chat.
        assertEquals("[close]\n[message] §eType the new name in chat, or §ccancel§e.\n", type("click 0 MIDDLE"));
        String shown = type("&bHome", "/pv");
        assertTrue(shown.startsWith("[message] §aVault 1 is now called §bHome§a.\n" + MENU + "(9 slots)\n  0: CHEST:0 x1 §bHome ["));
        // The file keeps the raw & form of the name, written as a JSON unicode escape, while the
        // menu shows it translated to a section sign.
        assertTrue(saved().contains("\"name\": \"\\u0026bHome\""));
    }

    @Test
    void rightClickAndIconPickSetIcon() throws Exception {
        start("playervaults.amount.5");
        type("/pv");
        // Right-clicking raw slot 2 opens the icon picker for vault 3; its items carry no display
        // name, which the server prints as null.
        assertTrue(type("click 2 RIGHT").startsWith("[open] §8Pick a vault icon (9 slots)\n  0: CHEST:0 x1 null [§7Click to select material.]\n"));
        // Picker slot 4 holds WOOL with data 14; picking it closes the picker, and the file keeps
        // both the type and the data byte.
        String shown = type("click 4 LEFT", "/pv");
        assertTrue(shown.startsWith("[close]\n[message] §aVault 3 now shows Wool.\n"));
        assertTrue(shown.contains("\n  2: WOOL:14 x3 §aVault 3 ["));
        assertTrue(saved().contains("\"type\": \"WOOL\",\n      \"data\": 14"));
    }

    @Test
    void savedNameAndIconShowAfterRestart() throws Exception {
        start("playervaults.amount.5");
        // Renames vault 1 to Home with no colour code, then picks the icon at picker slot 2, which
        // shows as DIAMOND below.
        type("/pv", "click 0 MIDDLE", "Home", "/pv", "click 0 RIGHT", "click 2 LEFT");
        // A second start over the same folder acts as a restart, so the menu that follows is built
        // from the saved file.
        start("playervaults.amount.5");
        assertTrue(type("/pv").contains("\n  0: DIAMOND:0 x1 Home [§7Left-click: open vault 1, "));
    }

    @Test
    void otherCommandsPassOn() throws Exception {
        start("playervaults.amount.5");
        // Only a bare /pv is taken; one with an argument, or a longer command starting with pv,
        // reaches the server unchanged.
        assertEquals("Steve runs the command /pv 2\nSteve runs the command /pvx\n", type("/pv 2", "/pvx"));
    }

    @Test
    void vaultAbovePermissionIsRefused() throws Exception {
        start("playervaults.amount.3");
        // Permissions drop to 2 after the menu opened with 3 vaults, so access is checked again
        // when the click comes.
        type("/pv", "perms playervaults.amount.2");
        assertEquals("[message] §cYou have no access to that vault.\n", type("click 2 LEFT"));
    }

    @Test
    void emptySlotOutsideClickAndOtherClickChangeNothing() throws Exception {
        start("playervaults.amount.2");
        type("/pv");
        // Slot 5 is empty in the two-vault menu, 20 lies outside it so the clicked inventory is
        // null, and SHIFT_LEFT is none of the handled clicks; no take line is printed for slot 0,
        // so the plug-in cancels that click too.
        assertEquals("", type("click 5 LEFT", "click 20 LEFT", "click 0 SHIFT_LEFT"));
    }

    @Test
    void cancelInAnyCaseAbortsRename() throws Exception {
        start("playervaults.amount.5");
        // The mixed-case cancel ends the rename without reaching chat, and the next cancel is
        // plain chat again; nothing was saved, so the vault folder stays empty.
        String shown = type("/pv", "click 0 MIDDLE", "CaNcEl", "cancel");
        assertTrue(shown.endsWith("[message] §cRenaming cancelled.\n<Steve> cancel\n"));
        assertEquals(0, new File(folder, "plugins/EnfVaults/vaults").list().length);
    }

    @Test
    void unknownOrBadDataIconsAreSkippedWithWarning() throws Exception {
        File config = new File(folder, "plugins/EnfVaults/config.yml");
        config.getParentFile().mkdirs();
        // NOPE is no material and 300 lies outside a byte, so both are skipped with a warning,
        // while lower-case book still matches.
        Files.write(config.toPath(), "Edit-Vault-Icon:\n  Icons: [NOPE, 'WOOL:300', book]\n".getBytes("UTF-8"));
        List<String> warnings = new ArrayList<>();
        // The plug-in's logger is named after its data folder, EnfVaults, so this handler sees the
        // warnings logged while it enables.
        Logger logger = Logger.getLogger("EnfVaults");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                warnings.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        logger.addHandler(handler);
        start("playervaults.amount.1");
        logger.removeHandler(handler);
        assertEquals(Arrays.asList("WARNING Unknown item 'NOPE' for vault icon", "WARNING Unknown item 'WOOL:300' for vault icon"), warnings);
        type("/pv");
        // Only BOOK survived the config, so the picker holds that single item.
        assertEquals("[open] §8Pick a vault icon (9 slots)\n  0: BOOK:0 x1 null [§7Click to select material.]\n", type("click 0 RIGHT"));
    }

    @Test
    void menuIsEmptyWithoutPermissionAndCutAt54() throws Exception {
        start();
        // With no amount permission the menu holds no items but still has one row.
        assertEquals(MENU + "(9 slots)\n", type("/pv"));
        // Amount 60 is cut to 54, the largest menu, so slot 53 holds Vault 54.
        start("playervaults.amount.60");
        String shown = type("/pv");
        assertTrue(shown.startsWith(MENU + "(54 slots)\n") && shown.contains("\n  53: CHEST:0 x54 §aVault 54 ["));
    }
}
