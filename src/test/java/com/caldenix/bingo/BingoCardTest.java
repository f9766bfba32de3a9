/*
 * Tests BingoCard's logic without an activity: drawing balls from a pool string, turning a ball
 * code into its number, dealing a column, and mapping a press to a cell.
 */
package com.caldenix.bingo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BingoCardTest {
    private final BingoCard card = new BingoCard(R.id.cardImage);

    @Test
    public void pickDrawsDistinctBallsUntilTheSourceRunsOut() {
        // Asking for 3 from a 3-ball source returns all six characters in some order and empties
        // balls.
        String drawn = card.pick(3, "B0B1B2");
        assertEquals(6, drawn.length());
        for (String ball : new String[] {"B0", "B1", "B2"}) {
            assertTrue(drawn, drawn.contains(ball));
        }
        assertEquals("", card.balls);

        String one = card.pick(1, card.whole_set);
        assertEquals(148, card.balls.length());
        assertEquals(-1, card.balls.indexOf(one));

        assertEquals("O3", card.pick(2, "O3"));
        assertEquals("", card.pick(1, ""));
    }

    @Test
    public void ballToNumAddsTheIndexToTheLettersBase() {
        // The second character counts from 0 past the letter's base: B0 is 1, GA is 56, OE is 75;
        // true drops the letter.
        assertEquals("G56", card.ball_to_num("GA", false));
        assertEquals("56", card.ball_to_num("GA", true));
        assertEquals("B1", card.ball_to_num("B0", false));
        assertEquals("O75", card.ball_to_num("OE", false));
    }

    @Test
    public void setupSortsTheColumn() {
        // The values come back joined by - in the order given, while column holds them sorted.
        assertEquals("15-1-8-4-2-", card.setup("BEB0B7B3B1"));
        assertArrayEquals(new int[] {1, 2, 4, 8, 15}, card.column);
    }

    @Test
    public void touchFindsTheCellUnderThePress() {
        assertEquals(200, card.set_top(500, 700));
        assertEquals(200, card.set_top(700, 500));
        // With 100 px cells and a top of 200, x 260 is column 2 and y 330 is row (330-200)/100 =
        // 1.
        card.touch(260, 330, 500, 700);
        assertEquals(card.nTxt[1], card.cursor.text);
        assertEquals(card.nImg[1], card.cursor.image);
        card.touch(10, 690, 500, 700);
        assertEquals(card.bImg[4], card.cursor.image);
        card.touch(502, 702, 503, 703);
        assertEquals(card.oImg[4], card.cursor.image);
    }
}
