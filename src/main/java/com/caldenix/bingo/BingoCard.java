/*
 * Keeps the card's state: each letter's 15 balls as a string of two-character codes (the letter
 * plus one of 0–9, A–E), the pool not yet drawn, the column being filled, and a cursor naming one
 * square's views. pick removes random codes from a pool, ball_to_num and setup turn codes into
 * numbers, and setCursor and touch choose the square the cursor names. Callers read column and
 * cursor straight after the call that sets them, since each later call overwrites them.
 */
package com.caldenix.bingo;

import java.util.Arrays;
import java.util.Random;

// handles state and such

public class BingoCard {

    int[] column = {0,0,0,0,0};
    /**
     * First number of each letter's range: B 1–15, I 16–30, N 31–45, G 46–60, O 61–75.
     */
    int[] base = {1,16,31,46,61};
    String b_set = "B0B1B2B3B4B5B6B7B8B9BABBBCBDBE";
    String i_set = "I0I1I2I3I4I5I6I7I8I9IAIBICIDIE";
    String n_set = "N0N1N2N3N4N5N6N7N8N9NANBNCNDNE";
    String g_set = "G0G1G2G3G4G5G6G7G8G9GAGBGCGDGE";
    String o_set = "O0O1O2O3O4O5O6O7O8O9OAOBOCODOE";
    String whole_set = b_set+i_set+n_set+g_set+o_set;
    int[] bImg = {R.id.b1Image, R.id.b2Image, R.id.b3Image, R.id.b4Image, R.id.b5Image};
    int[] iImg = {R.id.i1Image, R.id.i2Image, R.id.i3Image, R.id.i4Image, R.id.i5Image};
    int[] nImg = {R.id.n1Image, R.id.n2Image, R.id.n3Image, R.id.n4Image, R.id.n5Image};
    int[] gImg = {R.id.g1Image, R.id.g2Image, R.id.g3Image, R.id.g4Image, R.id.g5Image};
    int[] oImg = {R.id.o1Image, R.id.o2Image, R.id.o3Image, R.id.o4Image, R.id.o5Image};
    int[] bTxt = {R.id.b1Text, R.id.b2Text, R.id.b3Text, R.id.b4Text, R.id.b5Text};
    int[] iTxt = {R.id.i1Text, R.id.i2Text, R.id.i3Text, R.id.i4Text, R.id.i5Text};
    int[] nTxt = {R.id.n1Text, R.id.n2Text, R.id.n3Text, R.id.n4Text, R.id.n5Text};
    int[] gTxt = {R.id.g1Text, R.id.g2Text, R.id.g3Text, R.id.g4Text, R.id.g5Text};
    int[] oTxt = {R.id.o1Text, R.id.o2Text, R.id.o3Text, R.id.o4Text, R.id.o5Text};
    String balls;
    String pick;
    /**
     * How many sounds onCreate loads: sound_ids entries 1 to 28.
     */
    int sounds = 28;
    int[] sound_ids = {0, R.raw.b, R.raw.i, R.raw.n, R.raw.g, R.raw.o,
        R.raw.zero, R.raw.one, R.raw.two, R.raw.three,
        R.raw.four, R.raw.five, R.raw.six, R.raw.seven,
        R.raw.eight, R.raw.nine, R.raw.ten, R.raw.eleven,
        R.raw.twelve, R.raw.thirteen, R.raw.fourteen,
        R.raw.fifteen, R.raw.teen, R.raw.twenty, R.raw.thirty,
        R.raw.forty, R.raw.fifty, R.raw.sixty, R.raw.seventy};
    int top;
    int image_id;
    Cell cursor;

    BingoCard(int image_id)
    {
        this.image_id = image_id;
        this.cursor = new Cell(nTxt[2], nImg[2]);
        this.zap();
    }

    /**
     * Draws how_many codes without repeats. from is stored as balls and shrunk, so afterwards
     * balls holds what is left; an empty pool adds nothing, so fewer codes can come back than
     * asked for.
     */
    public String pick(int how_many, String from)
    {
    Random rnd = new Random();
    String ans = ""; // holds the string of picks
    balls = from;
    for(int i = 0; i < how_many; i++) {
        int len = balls.length();
        String result;
        if (len == 0) {
            pick = "";
        } else if (len == 2) {
            pick = balls;
            ans += pick;
            balls = "";
        } else {
            int num = len/2;
            // An even offset keeps the cut on code boundaries, e.g. for "B0B1B2" which is 0, 2 or
            // 4, and 2 leaves "B0B2" and picks "B1".
            int which = rnd.nextInt(num)*2;
            if (which == 0) {
                result = balls.substring(2);
            } else if (which == len-2) {
                result = balls.substring(0, len-2);
            } else {
                result = balls.substring(0, which) + balls.substring(which+2);
            }
            pick = balls.substring(which, which+2);
            ans += pick;
            balls = result;
        }
    }
    return ans;
    }

    public void setCursor(int col, int row) { 
        switch (col) {
            case 0:
                this.cursor.set(this.bTxt[row], this.bImg[row]);
                break;
            case 1:
                this.cursor.set(this.iTxt[row], this.iImg[row]);
                break;
            case 2:
                this.cursor.set(this.nTxt[row], this.nImg[row]);
                break;
            case 3:
                this.cursor.set(this.gTxt[row], this.gImg[row]);
                break;
            case 4:
                this.cursor.set(this.oTxt[row], this.oImg[row]);
                break;
        }
    }

    public void touch(float x, float y, int width, int height) {
        this.set_top(width, height);
        // The card is a width-by-width square starting top pixels down, each square width/5
        // across; e.g. a 1000 by 1400 view gives top 400, and a tap at (450, 900) lands on column
        // 2, row 2.
        int whichX = (int)(x / (width/5f));
        int whichY = (int)((y - this.top) / (width/5f));
        this.setCursor(whichX, whichY);
    }

    public String ball_to_num(String ball, boolean hide_letter) {
        String lets = "BINGO";
        String prefix = ball.substring(0, 1);
        int lndx = lets.indexOf(prefix);
        String set = "0123456789ABCDE";
        // nndx is the digit's place in set, e.g. "OE" gives 61 + 14 = 75.
        int nndx = set.indexOf(ball.substring(1));
        if (hide_letter) {
            prefix = "";
        }
        return prefix+String.valueOf(this.base[lndx]+nndx);
    }

    /**
     * Converts the codes into numbers in column and sorts it ascending so the column reads in
     * order top to bottom; the returned dash-joined text keeps the unsorted order.
     */
    public String setup(String picks) {
        String result = "";
        int len = (picks.length()/2);
        for(int i = 0; i<len; i++)
        {
            this.column[i] = Integer.valueOf(this.ball_to_num(
                picks.substring(i*2, (i*2)+2), true));
            result += String.valueOf(this.column[i]) + "-";
        }
        Arrays.sort(this.column);
        return result;
    }
        
    /**
     * Refills the pool and resets pick, the last-picked code, to a marker.
     */
    public void zap() {
        this.balls = this.whole_set;
        this.pick = "[++]";
    }

    public int set_top(int width, int height) {
        // Takes the absolute difference of the two sides, e.g. 1000 by 1400 gives 400.
        top = height - width;
        if (top < 0) {
            top = (-top);
        }
        return top;
    }

}
