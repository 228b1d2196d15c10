/*
 * Runs the HIPS activity under Robolectric with native graphics, after optionally copying a folder
 * tree into the emulated external storage directory before the activity is built. It then prints
 * the text of every TextView on the activity's window and draws the whole window into a PNG.
 */
package ca.obdatra.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Starts the app as a phone would, with Robolectric standing in for the phone:
 * mvn -q test -Dtest=Start [-Dpictures=FOLDER]. The folder is copied into the external storage
 * directory first. The texts on the first screen are printed and the screen drawn into
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String pictures = System.getProperty("pictures");
        if (pictures != null) {
            Path from = Paths.get(pictures);
            Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.getFileName());
            try (Stream<Path> paths = Files.walk(from)) {
                // Files.walk lists the folder itself first and each directory before its contents,
                // so copying a directory creates it before its files land inside; Files.copy fails
                // if a target already exists.
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Files.copy(path, to.resolve(from.relativize(path).toString()));
                }
            }
        }

        // setup() moves the activity through create, start and resume and makes it visible, which
        // lays out the decor view.
        HIPS hips = Robolectric.buildActivity(HIPS.class).setup().get();
        View screen = hips.getWindow().getDecorView();
        print(screen);

        // The size comes from that layout; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first in child order, so texts print top-down as declared; TextView
     * subclasses such as Button print too.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
