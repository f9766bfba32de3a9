/*
 * Holds one square's text and image view IDs; BingoCard reuses one as its cursor.
 */
package com.caldenix.bingo;

public class Cell {
    int image;
    int text;

    Cell(int text, int image) {
        this.set(text, image);
    }

    public void set(int text, int image) {
        this.text = text;
        this.image = image;
    }
}
