/*
 * Holds the values that Steganogrator reads at the start of each insert or extract. The activity
 * keeps one instance and hands it to Steganogrator and EditStegProfile. Each walk is rebuilt from
 * these values, so a message can be read back only with the profile it was written with.
 */
package ca.obdatra.android;

/**
 * The settings that Steganogrator walks an image with. A new profile holds values that pass
 * EditStegProfile's checks. An end of -1 means the image's last column or row.
 */
public class StegProfile {
    /**
     * Its String hashCode seeds the Random, so equal seed texts give the same walk.
     */
    private String seed = "HIPS";
    /**
     * It has upper-case letters only, which is why insert upper-cases the message; every index
     * must fit in one byte, 0-255.
     */
    private String translationTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZ 0123456789.,;:!?'\"()-";
    private int insertionMode = 1;
    /**
     * First column of each row. Column steps are 1 + nextInt(deltaX), so a delta of 3 steps 1, 2
     * or 3 pixels.
     */
    private int startX = 1;
    private int deltaX = 3;
    private int endX = -1;
    /**
     * First row, which is also the row the walk starts on. Row steps follow the same rule with
     * deltaY.
     */
    private int startY = 1;
    private int deltaY = 3;
    private int endY = -1;

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    // The translation table: a character's index in it is the value hidden for that character.
    public String getTranslationTable() {
        return translationTable;
    }

    public void setTranslationTable(String translationTable) {
        this.translationTable = translationTable;
    }

    public void setInsertionMode(int insertionMode) {
        this.insertionMode = insertionMode;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(int deltaX) {
        this.deltaX = deltaX;
    }

    public int getEndX() {
        return endX;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(int deltaY) {
        this.deltaY = deltaY;
    }

    public int getEndY() {
        return endY;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }
}
