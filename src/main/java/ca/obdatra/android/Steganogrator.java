/*
 * insert and extract both call open, which copies the image into an editable bitmap and restarts
 * the seeded walk, and then step through pixels with write or read. Every pixel and every row
 * change uses one random draw, so the two walks match only when seed, starts, deltas and ends are
 * all equal. The walk lives in fields set by open, so open must run before write or read, and one
 * instance serves one call at a time. The altered bitmap is saved as PNG, which is lossless and so
 * keeps the changed low bits.
 */
package ca.obdatra.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.util.Random;

/**
 * Hides a message in an image's pixels and reads it back. A Random seeded from the profile's seed
 * walks the pixels from (startX, startY), and each pixel on the walk holds one value of 0-255:
 * first the message's length as two values, then each character's index in the translation table.
 */
public class Steganogrator {
    private static final String NO_MESSAGE = "No message was found embedded in this image.";

    private StegProfile profile;
    private Bitmap bitmap;
    private Random random;
    private int x;
    private int y;
    /**
     * Last column and row the walk may use, both inclusive.
     */
    private int lastX;
    private int lastY;

    //********************************************************************************
    // insert - this method hides the message in the image at path and saves the altered image,
    // as <name>_steg.png beside it when newFile is set. It returns the path written.
    //********************************************************************************
    public String insert(String path, String message, StegProfile profile, boolean newFile) throws Exception {
        // Upper-casing lets lower-case text match the table, so "Meet at noon" comes back as "MEET
        // AT NOON".
        String text = message.toUpperCase();
        open(path, profile);
        // The length is written as two bytes, high then low: 12 is written as 0 and 12, 300 as 1
        // and 44.
        write(text.length() >> 8);
        write(text.length() & 0xFF);
        for (int i = 0; i < text.length(); i++) {
            // indexOf gives -1 for a character missing from the table, such as '~'.
            int ndx = profile.getTranslationTable().indexOf(text.charAt(i));
            if (ndx < 0) {
                // The pixels changed so far are only in memory; the file is written after the
                // loop, so a failure here saves nothing.
                throw new Exception("The character '" + text.charAt(i) + "' is not in the translation table.");
            }
            write(ndx);
        }

        // "/pics/a.png" becomes "/pics/a_steg.png"; the new file always has a .png ending,
        // matching the PNG data written.
        String alteredImage = newFile ? path.substring(0, path.lastIndexOf('.')) + "_steg.png" : path;
        FileOutputStream out = new FileOutputStream(alteredImage);
        // The finally closes the stream even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return alteredImage;
    }

    //********************************************************************************
    // extract - this method reads back the message hidden with the same profile. It throws where
    // the image holds none.
    //********************************************************************************
    public String extract(String path, StegProfile profile, boolean htmlOn) throws Exception {
        open(path, profile);
        // Java evaluates the operands left to right, so the high byte is read first, in the order
        // insert wrote it.
        int length = (read() << 8) | read();
        // A length of zero means no message.
        if (length == 0) {
            throw new Exception(NO_MESSAGE);
        }
        StringBuilder message = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int ndx = read();
            // A value at or past the table's length means these pixels were not written with this
            // profile.
            if (ndx >= profile.getTranslationTable().length()) {
                throw new Exception(NO_MESSAGE);
            }
            message.append(profile.getTranslationTable().charAt(ndx));
        }
        // htmlEncode escapes characters such as < and &, so ViewMessage's fromHtml shows them as
        // they are.
        return htmlOn ? TextUtils.htmlEncode(message.toString()) : message.toString();
    }

    //********************************************************************************
    // open - this method reads the image into a mutable bitmap and starts the walk.
    //********************************************************************************
    private void open(String path, StegProfile profile) throws Exception {
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded == null) {
            throw new Exception("Unable to read the image " + path);
        }
        this.profile = profile;
        // setPixel needs an editable bitmap and decoded ones are usually not; ARGB_8888 keeps 8
        // bits per channel, so the low bits survive.
        bitmap = decoded.copy(Bitmap.Config.ARGB_8888, true);
        // Random with a given seed always gives the same sequence, so a second walk repeats the
        // first.
        random = new Random(profile.getSeed().hashCode());
        x = profile.getStartX();
        y = profile.getStartY();
        // last clamps the end: with a width of 100, an end of -1 or 150 gives 99, and an end of 50
        // stays 50.
        lastX = last(profile.getEndX(), bitmap.getWidth());
        lastY = last(profile.getEndY(), bitmap.getHeight());
    }

    private static int last(int end, int size) {
        return end == -1 || end >= size ? size - 1 : end;
    }

    //********************************************************************************
    // next - this method wraps a walk that is past the last column to the next row. It
    // returns false once the walk is past the last row.
    //********************************************************************************
    private boolean next() {
        // If startX itself is past lastX, the loop keeps stepping rows until the walk ends, so
        // such a profile has no room at all.
        while (x > lastX && y <= lastY) {
            x = profile.getStartX();
            // Each row change uses one draw, 1 to deltaY rows, in both write and read.
            y += 1 + random.nextInt(profile.getDeltaY());
        }
        return y <= lastY;
    }

    //********************************************************************************
    // write - this method puts a value in the low bits of the walk's pixel and moves on: its top
    // three bits in red, the next three in green and the last two in blue.
    //********************************************************************************
    private void write(int value) throws Exception {
        // Once the walk is past the last row the image is full.
        if (!next()) {
            throw new Exception("The message is too long for this image.");
        }
        int pixel = bitmap.getPixel(x, y);
        // The value's bits are split across the channels and alpha is kept. For 200 (11001000),
        // red gets 6, green gets 2 and blue gets 0 in their cleared low bits.
        bitmap.setPixel(x, y, Color.argb(Color.alpha(pixel), (Color.red(pixel) & 0xF8) | (value >> 5),
                (Color.green(pixel) & 0xF8) | ((value >> 2) & 7), (Color.blue(pixel) & 0xFC) | (value & 3)));
        // The step comes after the write and uses the same draw as read, so both walks stay in
        // step.
        x += 1 + random.nextInt(profile.getDeltaX());
    }

    //********************************************************************************
    // read - this method takes the value from the walk's pixel and moves on.
    //********************************************************************************
    private int read() throws Exception {
        if (!next()) {
            throw new Exception(NO_MESSAGE);
        }
        int pixel = bitmap.getPixel(x, y);
        x += 1 + random.nextInt(profile.getDeltaX());
        // Rebuilds the byte: 6 from red, 2 from green and 0 from blue give 192 + 8 + 0 = 200.
        return ((Color.red(pixel) & 7) << 5) | ((Color.green(pixel) & 7) << 2) | (Color.blue(pixel) & 3);
    }
}
