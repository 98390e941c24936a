/*
 * Boots MicroEmulator's headless phone once with Grenadier and drives the live game through its
 * canvases' key handlers and public fields. All helpers share the static app that start() sets.
 * on() queues work with display.callSerially, so it runs on the event thread between paints.
 * fresh() also resets and pauses the game, and drawn() records the strings that two paints draw.
 * Flow tests send keys and poll with waitFor, while rule tests call activity() or level() directly
 * on a paused fresh game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Drives the real Grenadier in MicroEmulator's headless phone, where its own timer ticks every
 * 80 ms. One test a job of ../shared/JOBS.md, then the rules the jobs rest on.
 */
public class GrenadierTest
{
    // Key codes of MicroEmulator's default device.
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
    /**
     * Set again before every test; because the MIDlet outlives single tests, its game state
     * carries over unless a test moves to the menu or resets it.
     */
    static Grenadier app;

    @Before
    public void start() throws Exception
    {
        // Boots only when no Grenadier is current, so the phone and its in-memory record store
        // persist across tests; after exitDestroysTheMidlet the check fails and the next test
        // boots again.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof Grenadier))
        {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Grenadier"});
            // Headless.main can return before the MIDlet is current, so poll rather than read it
            // at once.
            waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Grenadier);
        }
        app = (Grenadier) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Polls every 5 ms for up to 10 s and fails with "timed out" after that; the condition runs on
     * the test thread, and a condition with side effects repeats them on every poll.
     */
    static void waitFor(BooleanSupplier state) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 10000;
        while (!state.getAsBoolean())
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Runs task on the phone's event thread, between two of the game's paints. */
    static <T> T on(Callable<T> task) throws Exception
    {
        // The FutureTask lets the test thread block in get() until the event thread has run the
        // task; a task's exception comes back wrapped in an ExecutionException.
        FutureTask<T> f = new FutureTask<>(task);
        app.display.callSerially(f);
        return f.get();
    }

    /** Runs task on a fresh game that is paused, so that only the task's own calls tick it. */
    static <T> T fresh(Callable<T> task) throws Exception
    {
        return on(() -> { app.PlayAgain(); app.checkPause = true; app.oc = 10; return task.call(); });
    }

    /** Paints two more frames, as the phone does, and returns the strings they drew. */
    static List<String> drawn(Consumer<Graphics> paint) throws Exception
    {
        // The 176 by 208 image only gives the graphics a surface; the overridden drawString
        // records each string instead of drawing it.
        List<String> strings = new ArrayList<>();
        J2SEMutableImage image = new J2SEMutableImage(176, 208);
        Graphics g = new J2SEDisplayGraphics((Graphics2D) image.getImage().getGraphics(), image)
        {
            public void drawString(String s, int x, int y, int anchor) { strings.add(s); }
        };
        // Both paints run in one serial call, so no other event-thread work falls between them.
        on(() -> { paint.accept(g); paint.accept(g); return null; });
        return strings;
    }

    /** One game tick; returns how far tank 1 moved left. */
    static final Callable<Integer> step = () -> { int x = app.t1x; app.activity(); return x - app.t1x; };

    static void menu() throws Exception
    {
        // As the game does when a game or the game-over screen is left for the menu.
        on(() -> { app.fire = 0; app.screen = 2; app.display.setCurrent(app.intro); return null; });
        // setCurrent takes effect later, so wait until the intro is actually shown.
        waitFor(() -> app.intro.isShown());
    }

    /** Moves the menu's highlight down to item and presses Fire. */
    static void pick(int item) throws Exception
    {
        menu();
        while (app.no != item) app.intro.keyPressed(DOWN);
        app.intro.keyPressed(FIRE);
    }

    static void newGame() throws Exception
    {
        app.gend = 1; // as after a game over, so the game starts fresh from PlayAgain()
        pick(1);
        waitFor(() -> app.gameCanvas.isShown() && app.gamePaint == 2);
    }

    static void deleteStore()
    {
        // A RecordStoreException is swallowed, so deleting a store that does not exist is not an
        // error.
        try { RecordStore.deleteRecordStore(Grenadier.DBNAME); } catch (RecordStoreException e) { }
    }

    @Test
    public void startFillsTheLoadingBarThenShowsTheIntroAndFireGoesToTheMenu() throws Exception
    {
        menu();
        // Stopping the intro sound and zeroing cnt restarts the loading bar, so the test can watch
        // cnt climb to 19 while screen is still 0.
        on(() -> { app.intros.stop(); app.screen = 0; app.cnt = 0; return null; }); // as startApp
        waitFor(() -> app.cnt >= 19);
        assertEquals(0, app.screen);
        waitFor(() -> app.screen == 1 && app.introShown == 5);
        assertTrue(app.intros.playing);
        app.intro.keyPressed(FIRE);
        waitFor(() -> app.screen == 2);
    }

    @Test
    public void menuUpAndDownWrapOverTheSevenItems() throws Exception
    {
        menu();
        while (app.no != 1) app.intro.keyPressed(DOWN);
        // The highlight's y follows sely = 20 * no + 20: UP from item 1 wraps to 7 at 160, DOWN
        // wraps back to 1 at 40, and the next DOWN gives 2 at 60.
        app.intro.keyPressed(UP);
        assertEquals(7, app.no);
        assertEquals(160, app.sely);
        app.intro.keyPressed(DOWN);
        assertEquals(1, app.no);
        assertEquals(40, app.sely);
        app.intro.keyPressed(DOWN);
        assertEquals(60, app.sely);
        assertTrue(drawn(app.intro::paint).containsAll(Arrays.asList("Game2play", "How2play", "Top Score", "About", "Exit")));
    }

    @Test
    public void start2playShowsTheGameWithScoreLevelAndLives() throws Exception
    {
        newGame();
        assertTrue(drawn(app.gameCanvas::paint).containsAll(Arrays.asList("Score 0", "Level 1", "Life 3")));
    }

    @Test
    public void rightWalksAheadAndLeftWalksBackWhileTheBudgetLasts() throws Exception
    {
        newGame();
        // step returns how far tank 1 moved left: 3 while RIGHT is held, 0 once it is released,
        // and -3 when back is 2 and LEFT is pressed.
        assertEquals(3, (int) on(() -> { app.gameCanvas.keyPressed(RIGHT); return step.call(); }));
        assertEquals(0, (int) on(() -> { app.gameCanvas.keyReleased(RIGHT); return step.call(); }));
        assertEquals(-3, (int) on(() -> { app.back = 2; app.gameCanvas.keyPressed(LEFT); return step.call(); }));
        // By the following tick with LEFT still held, tank 1 no longer moves and the back budget
        // is down to 0.
        assertEquals(0, (int) on(step));
        assertEquals(0, app.back);
    }

    @Test
    public void aGrenadeDroppedWhileHangingWrecksATankBelow() throws Exception
    {
        newGame();
        // DOWN lets the player hang, seen as mfr reaching 2; UP later returns mfr to 0.
        app.gameCanvas.keyPressed(DOWN);
        waitFor(() -> app.mfr == 2);
        on(() -> { app.t1x = 80; app.t1o = 10; return null; }); // turret open under the player
        app.gameCanvas.keyPressed(FIRE);
        // A nonzero t1d marks tank 1 as hit, and the grenade's wreck adds 10 to the score.
        waitFor(() -> app.t1d != 0);
        assertEquals(10, app.score);
        app.gameCanvas.keyPressed(UP);
        waitFor(() -> app.mfr == 0);
    }

    @Test
    public void zeroJumpsDownOntoATankAndBack() throws Exception
    {
        newGame();
        Set<Integer> frames = new HashSet<>();
        app.gameCanvas.keyPressed(Canvas.KEY_NUM0);
        // Every jump frame seen before jp reaches 2 is collected; the jump passes through frames
        // 0, 3, 4 and 5, and the second press lands with mfr 1.
        waitFor(() -> { frames.add(app.mfr); return app.jp == 2; });
        assertEquals(new HashSet<>(Arrays.asList(0, 3, 4, 5)), frames);
        app.gameCanvas.keyPressed(Canvas.KEY_NUM0);
        waitFor(() -> app.jp == 0);
        assertEquals(1, app.mfr);
    }

    @Test
    public void aCommanderWhoIsUpShootsAndHisBulletCostsALife() throws Exception
    {
        newGame();
        on(() -> { app.t1x = 80; return null; });
        // Setting t1o inside the condition holds the commander up on every 5 ms poll until a life
        // is lost.
        waitFor(() -> { app.t1o = 40; return app.life == 2; }); // commander held up
        // zh tells the causes apart: 0 after a bullet here, 1 after the zap.
        assertEquals(0, app.zh);
        assertTrue(drawn(app.gameCanvas::paint).contains("Arghh......"));
    }

    @Test
    public void theZapOnLevel2CostsALife() throws Exception
    {
        newGame();
        on(() -> { app.level = 2; app.zx = 40; return null; });
        waitFor(() -> app.life == 2);
        assertEquals(1, app.zh);
        assertTrue(drawn(app.gameCanvas::paint).contains("Zapped....."));
    }

    @Test
    public void aWreckInRangeAt300RaisesTheLevelAndLevel3TanksDrive() throws Exception
    {
        newGame();
        // A wreck at x 50 with score 300 on level 2 raises the level, and the rise also refills
        // life from 1 to 3.
        on(() -> { app.level = 2; app.score = 300; app.t1d = 9; app.t1x = 50; app.life = 1; return null; });
        waitFor(() -> app.level == 3);
        assertEquals(3, app.life);
        assertTrue(drawn(app.gameCanvas::paint).contains("Next Level"));
        // Once the level change and its pause end, tank 1 moves left on its own with no key held.
        waitFor(() -> app.levelch == 0 && !app.checkPause);
        int x = on(() -> app.t1x);
        waitFor(() -> app.t1x < x);
    }

    @Test
    public void rightSoftKeyTogglesPauseAndAHiddenGamePauses() throws Exception
    {
        newGame();
        // -7 is the right soft key; while paused, each of the two paints draws only "PAUSED".
        app.gameCanvas.keyPressed(-7);
        assertEquals(Arrays.asList("PAUSED", "PAUSED"), drawn(app.gameCanvas::paint));
        app.gameCanvas.keyPressed(-7);
        assertFalse(app.checkPause);
        // Showing another displayable hides the canvas, and the game pauses itself.
        on(() -> { app.display.setCurrent(new Form("call")); return null; });
        waitFor(() -> app.checkPause);
        // pauseApp then startApp leaves screen at 10 and keeps the score, so resuming does not
        // restart the game.
        on(() -> { app.score = 20; MIDletBridge.getMIDletAccess(app).pauseApp(); MIDletBridge.getMIDletAccess(app).startApp(); return null; });
        assertEquals(10, app.screen);
        assertEquals(20, app.score);
    }

    @Test
    public void leftSoftKeyLeavesForTheMenuAndContinueResumes() throws Exception
    {
        newGame();
        on(() -> { app.score = 40; return null; });
        // -6 is the left soft key.
        app.gameCanvas.keyPressed(-6);
        waitFor(() -> app.intro.isShown());
        assertTrue(drawn(app.intro::paint).contains("Continue2play"));
        app.intro.keyPressed(FIRE);
        waitFor(() -> app.gameCanvas.isShown());
        assertEquals(40, app.score);
    }

    @Test
    public void noLivesLeftEndsTheGameStoresTheBestAndPlayAgainStartsAfresh() throws Exception
    {
        deleteStore();
        newGame();
        // With no lives left, level() ends the game and sets screen to 15.
        assertEquals(15, (int) on(() -> { app.score = 300; app.life = 0; app.level(); return app.screen; }));
        waitFor(() -> app.gameover.isShown());
        int offset = app.scrollOffset;
        // Waiting for scrollOffset to grow shows that the game-over text is scrolling.
        waitFor(() -> app.scrollOffset > offset);
        assertTrue(drawn(app.gameover::paint).get(0).endsWith("Battle was lost: More than 20 tanks entered the city."));
        // The best is stored as score / 10: 300 points are kept as 30.
        assertEquals(30, app.HighScoreDisplayDB());
        app.gameover.keyPressed(FIRE);
        waitFor(() -> app.intro.isShown());
        assertTrue(drawn(app.intro::paint).contains("Play Again"));
        app.intro.keyPressed(FIRE);
        waitFor(() -> app.gameCanvas.isShown() && app.gamePaint == 2);
        assertEquals(0, app.score);
        assertEquals(3, app.life);
    }

    @Test
    public void topScoreShowsTheStoredBestInPoints() throws Exception
    {
        pick(5);
        waitFor(() -> app.screen == 5);
        // Deleting the store while Top Score is shown, then writing 12, shows that each paint
        // reflects the store: 0, then 120 Points.
        deleteStore();
        assertTrue(drawn(app.intro::paint).contains("0 Points"));
        app.HighScore(12);
        assertTrue(drawn(app.intro::paint).contains("120 Points"));
        app.intro.keyPressed(FIRE);
        waitFor(() -> app.screen == 2);
    }

    @Test
    public void infoScreensShowTheirTextAndFireGoesBack() throws Exception
    {
        // Parallel arrays: menu item 2 opens screen 3, item 3 opens screen 4, and item 6 opens
        // screen 6.
        int[] items = {2, 3, 6}, screens = {3, 4, 6};
        String[] lines = {"Move down the high-wire blasting ", "Fire or 5: Drop Grenade", "About"};
        for (int i = 0; i < 3; i++)
        {
            pick(items[i]);
            // Copied into a local because the lambda needs an effectively final value.
            int screen = screens[i];
            waitFor(() -> app.screen == screen);
            assertTrue(drawn(app.intro::paint).contains(lines[i]));
            app.intro.keyPressed(FIRE);
            waitFor(() -> app.screen == 2);
        }
    }

    @Test
    public void soundTogglesAndTonesPlayOnlyWhileItIsOn() throws Exception
    {
        // Sound only records whether it is playing, so blast clears the flag, forces grenade to 6
        // for one tick and reports whether the blast tone started.
        Callable<Boolean> blast = () -> { app.blast.stop(); app.grenade = 6; app.activity(); return app.blast.playing; };
        pick(4);
        // Item 4 toggles sound; sound 1 reads as "Sound(off)".
        waitFor(() -> app.sound == 1);
        assertTrue(drawn(app.intro::paint).contains("Sound(off)"));
        assertFalse(on(blast));
        app.intro.keyPressed(FIRE);
        waitFor(() -> app.sound == 0);
        assertTrue(drawn(app.intro::paint).contains("Sound(on)"));
        assertTrue(on(blast));
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception
    {
        pick(7);
        waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof Grenadier));
    }

    @Test
    public void publicCallsConvertHexLoadSoundsAndStoreTheBest() throws Exception
    {
        // "19" gives 25, "fF" gives 255 as the byte -1, and "a0" gives 160 as -96, so the parsing
        // ignores case.
        assertArrayEquals(new byte[] {25, -1, -96}, Grenadier.hexToBytes("19fFa0"));
        // The 9 bytes are what /ring.ott holds; a missing resource yields null instead of a Sound.
        assertEquals(9, Grenadier.loadSound(app, "/ring.ott", new byte[200]).data.length);
        assertNull(Grenadier.loadSound(app, "/missing.ott", new byte[200]));
        app.HighScore(42);
        assertEquals(42, app.HighScoreDisplayDB());
    }

    @Test
    public void aGrenadeHitsOnlyAtGrenade6WithAnOpenTurretInRange() throws Exception
    {
        // A hit needs t1x from 68 to 94 inclusive, an open turret and grenade reaching 6 on this
        // tick.
        assertTrue(grenade(5, 68, 1)); // grenade becomes 6 on this tick
        assertTrue(grenade(5, 94, 1));
        assertFalse(grenade(5, 67, 1));
        assertFalse(grenade(5, 95, 1));
        assertFalse(grenade(5, 80, 0)); // turret closed
        assertFalse(grenade(4, 80, 1)); // still falling
    }

    static boolean grenade(int state, int t1x, int t1o) throws Exception
    {
        // The cast is needed because grenade is a byte field.
        return fresh(() -> { app.grenade = (byte) state; app.t1x = t1x; app.t1o = t1o; app.activity(); return app.t1d != 0; });
    }

    @Test
    public void aBulletOrTheZapCostsOneLifeAPassAndTheZapSparesAJumper() throws Exception
    {
        // Two ticks under the same bullet, or in the same zap, cost just one life; with mfr 5 the
        // zap spares the player.
        assertEquals(2, (int) fresh(() -> { app.g1x = 88; app.g1y = 37; app.g1d = 0; app.activity(); app.activity(); return app.life; }));
        assertEquals(2, (int) fresh(() -> { app.level = 2; app.zx = 60; app.activity(); app.activity(); return app.life; }));
        assertEquals(3, (int) fresh(() -> { app.level = 2; app.zx = 60; app.mfr = 5; app.activity(); return app.life; }));
    }

    @Test
    public void theLevelRisesOnlyAt100_300_500WithAWreckInRangeAnd800OnLevel4Wins() throws Exception
    {
        // The level rises only at exactly 100, 300 or 500 with a wreck at x 50; 110 on level 1 or
        // a wreck at x 90 leaves it unchanged.
        assertEquals(2, level(1, 100, 50));
        assertEquals(3, level(2, 300, 50));
        assertEquals(4, level(3, 500, 50));
        assertEquals(1, level(1, 110, 50));
        assertEquals(1, level(1, 100, 90)); // wreck out of range
        assertEquals(4, level(4, 800, 50));
        // This reads the screen left by the last call, 800 on level 4, which ends the game as won.
        assertEquals(15, app.screen);
        assertTrue(drawn(app.gameover::paint).get(0).endsWith("Battle was won: Less than 20 tanks entered the city."));
    }

    static int level(int level, int score, int wreckX) throws Exception
    {
        return fresh(() -> { app.level = level; app.score = score; app.t1d = 9; app.t1x = wreckX; app.level(); return app.level; });
    }

    @Test
    public void theBestScoreIsKeptOnlyWhenBeaten() throws Exception
    {
        // A best of 50 (500 points) survives a game of 400 and is replaced by 60 after a game of
        // 600.
        app.HighScore(50);
        assertEquals(50, gameOverWith(400));
        assertEquals(60, gameOverWith(600));
    }

    static int gameOverWith(int score) throws Exception
    {
        on(() -> { app.PlayAgain(); app.score = score; app.End(); return null; });
        // Two game-over paints run after End() before the store is read, as on the phone.
        drawn(app.gameover::paint);
        return app.HighScoreDisplayDB();
    }

    @Test
    public void everyIntactTankThatWrapsWhileWalkingRightIsCounted() throws Exception
    {
        // With tank 1 wrecked (t1d 9) and the player walking right, a tank that wraps at -114 adds
        // to tr only if it is tank 2 or 3, which are intact.
        assertEquals(0, (int) fresh(() -> { app.t1d = 9; app.t1x = -114; app.rt = 1; app.activity(); return app.tr; }));
        assertEquals(1, (int) fresh(() -> { app.t1d = 9; app.t2x = -114; app.rt = 1; app.activity(); return app.tr; }));
        assertEquals(1, (int) fresh(() -> { app.t1d = 9; app.t3x = -114; app.rt = 1; app.activity(); return app.tr; }));
    }
}
