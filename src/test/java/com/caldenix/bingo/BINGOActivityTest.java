/*
 * Drives BINGOActivity under Robolectric: each test builds and starts a fresh activity, presses
 * the card view with synthetic touches, clicks menu items through the shadow, and checks the
 * images, text, sounds and timer that result. Balls are called from the activity's timer on
 * another thread, so waitForTick sleeps past one delay and then drains the main looper to run what
 * the task posted. Sound checks compare the shadow sound pool against the card's sound_ids table
 * and clear it after each check, so counts never carry over. The timer is cancelled after every
 * test.
 */
package com.caldenix.bingo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.security.Permission;
import java.util.HashSet;
import java.util.Set;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class BINGOActivityTest {
    private ActivityController<BINGOActivity> controller;
    private BINGOActivity activity;
    private View cardView;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(BINGOActivity.class).setup();
        activity = controller.get();
        cardView = activity.findViewById(R.id.cardImage);
    }

    @After
    public void stop() {
        // Cancelled after every test so one activity's timer thread cannot keep firing into the
        // next test.
        activity.timer.cancel();
    }

    private int drawable(int viewId) {
        // Gives the resource id the view's drawable was made from, so image checks compare ids
        // rather than bitmaps.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    private void press(float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN with no UP after it, so the card must react on the down itself.
        cardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** A press in the band above the grid. */
    private void pressBand() {
        // y = 10 lands in the band above the square grid, where a press toggles sound.
        press(cardView.getWidth() / 2, 10);
    }

    /** A press in the middle of the cell at column col, row row (0-4). */
    private void pressCell(int col, int row) {
        int side = cardView.getWidth() / 5;
        // The grid is a square whose side is the view's width, set at the bottom of the view, so
        // its top is height - width; for a 500×700 view, cell (2, 1) is pressed at x = 250, y =
        // 200 + 150 = 350.
        press(col * side + side / 2, cardView.getHeight() - cardView.getWidth() + row * side + side / 2);
    }

    private void waitForTick() throws InterruptedException {
        // The extra 500 ms gives the timer task time to run and post its UI work before the looper
        // is drained.
        Thread.sleep(BINGOActivity.delay + 500);
        long start = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
        // The drain must finish within a second, so a call that blocks the main thread while
        // sounding fails here.
        assertTrue("the call held the UI thread", System.currentTimeMillis() - start < 1000);
    }

    /**
     * With sound on and the pool set to pool, the next call shows shown and says exactly words.
     * The voice plays on its own thread, so this waits until the last word has played.
     */
    private void callAloud(String pool, String shown, int... words) throws InterruptedException {
        pressBand();
        // Setting the pool after the sound press fixes which ball the next tick draws; "GA" alone
        // means the call must be G56.
        activity.card.balls = pool;
        waitForTick();
        assertEquals(shown, text(R.id.ballText));
        // Polls for up to 5 s (50 × 100 ms) for the last word, since the voice plays on its own
        // thread.
        for (int i = 0; i < 50 && !sounds().wasResourcePlayed(words[words.length - 1]); i++) {
            Thread.sleep(100);
        }
        assertPlayed(words);
    }

    private ShadowSoundPool sounds() {
        return shadowOf(activity.soundPool);
    }

    /** Exactly these resources were played, as many times as they are named. */
    private void assertPlayed(int... resources) {
        // sound_ids is read from index 1 through sounds, so slot 0 is never checked.
        for (int i = 1; i <= activity.card.sounds; i++) {
            int expected = 0;
            for (int r : resources) {
                if (r == activity.card.sound_ids[i]) expected++;
            }
            assertEquals("plays of sound " + i, expected, sounds().getResourcePlaybacks(activity.card.sound_ids[i]).size());
        }
        // Clearing makes each check count only the plays since the previous one.
        sounds().clearPlayed();
    }

    private void assertTimerCancelled() {
        // java.util.Timer throws IllegalStateException on schedule once cancelled, so the throw
        // proves cancel ran.
        assertThrows(IllegalStateException.class, () -> activity.timer.schedule(new TimerTask() {
            @Override public void run() {}
        }, 1));
    }

    /**
     * 24 distinct numbers, each column in its letter's range and ascending, the centre free and
     * marked. Returns the numbers in order.
     */
    private String assertDealt() {
        BingoCard card = activity.card;
        int[][] txt = {card.bTxt, card.iTxt, card.nTxt, card.gTxt, card.oTxt};
        Set<Integer> seen = new HashSet<Integer>();
        String dealt = "";
        for (int col = 0; col < 5; col++) {
            int last = 0;
            for (int row = 0; row < 5; row++) {
                // The centre cell, column 2 row 2, is free and carries no number.
                if (col == 2 && row == 2) continue;
                int n = Integer.parseInt(text(txt[col][row]));
                // Column col holds 15*col+1 to 15*col+15, so G (col 3) holds 46 to 60, and each
                // number must exceed the one above it.
                assertTrue(n + " in column " + col, n >= 15 * col + 1 && n <= 15 * col + 15 && n > last);
                assertTrue(seen.add(n));
                dealt += n + " ";
                last = n;
            }
        }
        assertEquals("", text(R.id.n3Text));
        assertEquals(R.drawable.bloop, drawable(R.id.n3Image));
        return dealt;
    }

    @Test
    public void startDealsACardAndLoadsTheAd() {
        assertDealt();
        BINGOActivity.AdFragment ad = (BINGOActivity.AdFragment)
            activity.getSupportFragmentManager().findFragmentById(R.id.adFragment);
        assertNotNull(((AdView) ad.getView().findViewById(R.id.adView)).getRequest());
        // Sound starts off, shown by the muted ball.
        assertEquals(R.drawable.muted_ball, drawable(R.id.ballImage));
    }

    @Test
    public void callsABallEachDelay() throws InterruptedException {
        assertEquals("", text(R.id.ballText));
        waitForTick();
        // One tick draws one two-character ball from the 150-character full set, leaving 148, and
        // says nothing while sound is off.
        assertTrue(text(R.id.ballText).matches("[BINGO]\\d+"));
        assertEquals(148, activity.card.balls.length());
        assertPlayed();
        controller.pause().stop().destroy();
        assertTimerCancelled();
    }

    @Test
    public void callsAloudWhenSoundIsOn() throws InterruptedException {
        // "GA" is shown as G56 and said as g, fifty, six.
        callAloud("GA", "G56", R.raw.g, R.raw.fifty, R.raw.six);
    }

    @Test
    public void saysEachKindOfNumber() {
        activity.say("I17");
        // Teens are said as the unit then teen, twenty as one word, and numbers below ten as one
        // word.
        assertPlayed(R.raw.i, R.raw.seven, R.raw.teen);
        activity.say("I20");
        assertPlayed(R.raw.i, R.raw.twenty);
        activity.say("B7");
        assertPlayed(R.raw.b, R.raw.seven);
    }

    @Test
    public void emptyPoolSaysBingoAndStops() throws InterruptedException {
        // An empty pool shows nothing and spells out b, i, n, g, o, after which the timer is
        // cancelled.
        callAloud("", "", R.raw.b, R.raw.i, R.raw.n, R.raw.g, R.raw.o);
        assertTimerCancelled();
    }

    @Test
    public void pressAboveTheGridSwitchesSound() {
        // The first press turns sound on from the muted start; the second turns it off again.
        pressBand();
        assertTrue(activity.sound_enabled);
        assertEquals(R.drawable.unmuted_ball, drawable(R.id.ballImage));
        pressBand();
        assertTrue(!activity.sound_enabled);
        assertEquals(R.drawable.muted_ball, drawable(R.id.ballImage));
    }

    @Test
    public void pressOnACellMarksIt() {
        // Column 2 row 1 is the N column's second cell, n2Image; with the free centre already
        // marked, two cells carry the mark.
        pressCell(2, 1);
        assertEquals(R.drawable.bloop, drawable(R.id.n2Image));
        int[][] img = {activity.card.bImg, activity.card.iImg, activity.card.nImg, activity.card.gImg, activity.card.oImg};
        int marked = 0;
        for (int[] column : img) {
            for (int id : column) {
                if (drawable(id) == R.drawable.bloop) marked++;
            }
        }
        assertEquals(2, marked);
    }

    @Test
    public void newCardClearsMarksDealsAndRefillsThePool() {
        String before = assertDealt();
        pressCell(0, 0);
        // Drawing one ball first shrinks the pool, so its refill to whole_set can be seen.
        activity.card.pick(1, activity.card.balls);
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals(R.drawable.clear, drawable(R.id.b1Image));
        assertNotEquals(before, assertDealt());
        assertEquals(activity.card.whole_set, activity.card.balls);
    }

    @Test
    public void themesChangeTheCard() {
        int[][] themes = {
            {R.id.blue_bingo_theme, R.drawable.blue_bingo},
            {R.id.capitol_bingo_theme, R.drawable.capitol_bingo},
            {R.id.classic_bingo_theme, R.drawable.classic_bingo},
            {R.id.bingo_theme, R.drawable.bingo}};
        for (int[] theme : themes) {
            shadowOf(activity).clickMenuItem(theme[0]);
            assertEquals(theme[1], drawable(R.id.cardImage));
        }
    }

    @Test
    public void quitStopsTheCallsAndExits() {
        // The exit code goes in an array so the anonymous SecurityManager can write it.
        final int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything else; checkExit records the code and throws, so quit's
        // System.exit returns control instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> shadowOf(activity).clickMenuItem(R.id.action_quit));
        } finally {
            // Restored in finally so a failed click cannot leave later tests unable to exit.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTimerCancelled();
    }

    @Test
    public void aboutOpensTheAboutScreen() {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        // The started intent is resolved through the package manager to prove it targets
        // AboutActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(),
            activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The content root's first child must be the about layout's single text view.
        View shown = ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_text), ((TextView) shown).getText().toString());
    }
}
