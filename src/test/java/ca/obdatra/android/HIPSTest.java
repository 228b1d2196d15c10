/*
 * Robolectric tests that drive the activity through its screens by clicking buttons found by their
 * text, then check the files, dialogs and shared state that result. Each test starts with a pics
 * folder holding two plain 100-pixel PNGs and a text file, and with no saved message. AsyncTasks
 * run on the serial executor, so waitForTasks puts a marker task after them and then idles the
 * main looper. Clicks and Back also idle the looper, so posted work has run before the next
 * assert.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HIPSTest {
    /**
     * Must equal Steganogrator's text, since dialogs and exceptions are compared exactly.
     */
    private static final String NO_MESSAGE = "No message was found embedded in this image.";
    private HIPS hips;
    private File pics;

    @Before
    public void setUp() throws Exception {
        // The field is static and lasts from one test to the next, so it is cleared to keep
        // prefill and extract checks apart.
        HIPS.messageText = null;
        pics = new File(Environment.getExternalStorageDirectory(), "pics");
        image(pics, "a.png", 100);
        image(pics, "b.png", 100);
        // A file that is not an image, which the lists must leave out.
        new File(pics, "notes.txt").createNewFile();
    }

    // Writes a solid PNG of size by size pixels.
    private static void image(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // A pixel nobody wrote reads back 4<<5 | 6<<2 | 0 = 152, so a clean image's first index,
        // 152, lies past the default table and extraction fails.
        bitmap.eraseColor(Color.rgb(100, 150, 200));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void start() {
        // setup runs onCreate, so the folder scan sees the files made in setUp.
        hips = Robolectric.buildActivity(HIPS.class).setup().get();
    }

    private View content() {
        // The first child of the content frame is the view last given to setContentView.
        return ((ViewGroup) hips.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Depth-first, so the buttons come in the order the screen shows them.
     */
    private static void buttons(View view, List<String> texts) {
        if (view instanceof Button) {
            texts.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                buttons(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private List<String> buttons() {
        List<String> texts = new ArrayList<String>();
        buttons(content(), texts);
        return texts;
    }

    private boolean shows(String text) {
        return find(content(), TextView.class, text) != null;
    }

    // The first view of the type whose text is text, or of any text where text is null.
    private static <T extends TextView> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type, and the first in depth-first order wins.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String text) {
        // A missing button fails through find's null; performClick returns false when no listener
        // is set.
        assertTrue(text, find(content(), Button.class, text).performClick());
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        hips.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    // The EditText beside a prompt, as EditStegProfile.editField lays them out.
    private EditText field(String prompt) {
        // Relies on the prompt and its field being children 0 and 1 of the same parent.
        return (EditText) ((ViewGroup) find(content(), TextView.class, prompt).getParent()).getChildAt(1);
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String dialogMessage() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private void yes() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    // Waits for the AsyncTasks started so far, then runs their onPostExecute.
    private void waitForTasks() throws Exception {
        // The serial executor runs tasks one at a time in order, so once the marker's get returns,
        // every earlier doInBackground has finished.
        FutureTask<Object> after = new FutureTask<Object>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get();
        shadowOf(getMainLooper()).idle();
    }

    private void openImage(String name) {
        start();
        // DirSelector labels each button with a folder's full path.
        click(pics.getPath());
        click(name);
    }

    @Test
    public void startListsTheFoldersThatHoldImages() throws Exception {
        // An upper-case extension in a subfolder must be found, and docs, which holds no image,
        // must not be listed.
        image(new File(pics, "sub"), "c.JPEG", 10);
        new File(Environment.getExternalStorageDirectory(), "docs").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "docs/readme.txt").createNewFile();
        start();
        assertTrue(content() instanceof DirSelector);
        assertEquals(Arrays.asList(pics.getPath(), pics.getPath() + "/sub"), buttons());
    }

    @Test
    public void backPopsTheScreensThenCloses() {
        start();
        click(pics.getPath());
        assertTrue(content() instanceof ImgSelector);
        back();
        assertTrue(content() instanceof DirSelector);
        assertFalse(hips.isFinishing());
        // The list was popped, layouts is empty, so this Back closes the activity.
        back();
        assertTrue(hips.isFinishing());
    }

    @Test
    public void openFolderListsItsImagesWhileTheLoadingDialogShows() throws Exception {
        start();
        click(pics.getPath());
        AlertDialog loading = dialog();
        assertTrue(loading instanceof ProgressDialog);
        assertEquals("Loading Images...", shadowOf(loading).getTitle());
        // The buttons are there while the dialog still shows, since the list is built in the
        // constructor.
        assertEquals(Arrays.asList("a.png", "b.png"), buttons());
        waitForTasks();
        assertFalse(loading.isShowing());
    }

    @Test
    public void openImageShowsItsNameAndActions() {
        openImage("b.png");
        assertTrue(content() instanceof DisplayImage);
        assertTrue(shows("b.png"));
        assertEquals(Arrays.asList("Insert Message", "Extract Message", "Delete", "Rename"), buttons());
    }


    @Test
    public void insertWritesTheMessageAndBackShowsTheNewFile() throws Exception {
        openImage("a.png");
        // The first click is on DisplayImage and the second on InsertMessage's button with the
        // same label; find skips the title, which is not a Button.
        click("Insert Message");
        find(content(), EditText.class, null).setText("Meet at noon");
        click("Insert Message");
        waitForTasks();
        assertTrue(dialogMessage().contains("a_steg.png"));
        // doExtract runs at once and stores the upper-cased text in messageText.
        new ExtractMessage(hips, pics.getPath() + "/a_steg.png").doExtract();
        assertEquals("MEET AT NOON", HIPS.messageText);
        back();
        // Back twice, from the insert screen to the image and then to the list, which is rebuilt
        // because itWorked set refreshImageList.
        back();
        assertEquals(Arrays.asList("a.png", "a_steg.png", "b.png"), buttons());
    }

    @Test
    public void insertRefusesAnEmptyMessageATooLongOneAndAnUnknownCharacter() throws Exception {
        // A 4-pixel-square image has too few pixels on the walk for 2 length values plus 5
        // letters.
        image(pics, "tiny.png", 4);
        openImage("tiny.png");
        click("Insert Message");
        // Clicked while the box is still empty.
        click("Insert Message");
        assertEquals("Please enter a message.", dialogMessage());
        find(content(), EditText.class, null).setText("Hello");
        click("Insert Message");
        waitForTasks();
        assertEquals("The message is too long for this image.", dialogMessage());
        // A failed insert writes no file.
        assertFalse(new File(pics, "tiny_steg.png").exists());
        try {
            new Steganogrator().insert(pics.getPath() + "/a.png", "A~B", hips.stegProfile, true);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("~"));
        }
    }

    @Test
    public void extractFindsTheMessageAndViewMessageShowsIt() throws Exception {
        // With newFile false, a.png itself is overwritten.
        new Steganogrator().insert(pics.getPath() + "/a.png", "Hello, world", new StegProfile(), false);
        openImage("a.png");
        click("Extract Message");
        assertFalse(find(content(), Button.class, "View Message").isEnabled());
        click("Extract Message");
        assertEquals("HELLO, WORLD", HIPS.messageText);
        click("View Message");
        assertTrue(content() instanceof ViewMessage);
        assertTrue(shows("HELLO, WORLD"));
        back();
        assertTrue(content() instanceof ExtractMessage);
    }

    @Test
    public void extractWithoutAMessageOrWithAnotherSeedFails() throws Exception {
        // Only a.png holds a message; b.png is left plain.
        new Steganogrator().insert(pics.getPath() + "/a.png", "Hello", new StegProfile(), false);
        openImage("b.png");
        click("Extract Message");
        click("Extract Message");
        assertEquals(NO_MESSAGE, dialogMessage());
        back();
        // Back to the list to open a.png.
        back();
        click("a.png");
        click("Extract Message");
        // Another seed gives another walk, so the pixels read are not the written ones.
        hips.stegProfile.setSeed("another");
        click("Extract Message");
        assertEquals(NO_MESSAGE, dialogMessage());
        assertFalse(find(content(), Button.class, "View Message").isEnabled());
    }

    @Test
    public void doStegoExtractHandsTheTextToExtractMessage() throws Exception {
        String path = new Steganogrator().insert(pics.getPath() + "/a.png", "Off thread", new StegProfile(), true);
        start();
        ExtractMessage extractMessage = new ExtractMessage(hips, path);
        // Passing EXTRACT and the screen sends the result to ExtractMessage when the task
        // finishes.
        new DoStego().execute(hips.stegProfile, path, DoStego.EXTRACT, extractMessage);
        waitForTasks();
        assertEquals("OFF THREAD", HIPS.messageText);
        assertTrue(find(extractMessage, Button.class, "View Message").isEnabled());
    }

    @Test
    public void editProfileRefusesABadDeltaOrTextAndKeepsTheForm() {
        openImage("a.png");
        click("Extract Message");
        click("Edit Steganography Profile");
        // 2 is below the minimum delta of 3.
        field("Max Delta X").setText("2");
        click("Save");
        assertEquals("Delta X must be 3 or greater.", dialogMessage());
        field("Max Delta X").setText("4");
        field("Start X").setText("x");
        click("Save");
        assertEquals("Start X must be 1 or greater.", dialogMessage());
        field("Start X").setText("1");
        field("End X").setText("x");
        click("Save");
        assertEquals("End X must be a number, or blank.", dialogMessage());
        assertTrue(content() instanceof EditStegProfile);
        // A refused save leaves the profile at its default delta of 3.
        assertEquals(3, hips.stegProfile.getDeltaX());
    }

    @Test
    public void savedProfileIsUsedByInsertAndExtract() throws Exception {
        openImage("a.png");
        click("Extract Message");
        click("Edit Steganography Profile");
        field("Seed").setText("mine");
        field("Start X").setText("4");
        field("Max Delta X").setText("6");
        field("Start Y").setText("2");
        field("Max Delta Y").setText("5");
        click("Save");
        // Save returns to the screen that opened the editor.
        assertTrue(content() instanceof ExtractMessage);
        Steganogrator steganogrator = new Steganogrator();
        String path = steganogrator.insert(pics.getPath() + "/b.png", "Profile", hips.stegProfile, true);
        assertEquals("PROFILE", steganogrator.extract(path, hips.stegProfile, false));
        try {
            // The default profile walks other pixels, so the message is not found.
            steganogrator.extract(path, new StegProfile(), false);
            fail();
        } catch (Exception e) {
            assertEquals(NO_MESSAGE, e.getMessage());
        }
    }

    @Test
    public void deleteFromDisplayImageRebuildsTheList() {
        openImage("a.png");
        click("Delete");
        yes();
        assertFalse(new File(pics, "a.png").exists());
        // The list is rebuilt at once, without a.png.
        assertEquals(Arrays.asList("b.png"), buttons());
    }

    @Test
    public void deleteFromExtractMessageRebuildsTheListOnBack() throws Exception {
        new Steganogrator().insert(pics.getPath() + "/a.png", "Gone", new StegProfile(), false);
        openImage("a.png");
        click("Extract Message");
        click("Extract Message");
        click("Delete Image File");
        yes();
        assertFalse(new File(pics, "a.png").exists());
        // Set here, but the list is rebuilt only when Back reaches it.
        assertTrue(hips.refreshImageList);
        back();
        // Back goes from ExtractMessage to DisplayImage, then to the rebuilt list.
        back();
        assertEquals(Arrays.asList("b.png"), buttons());
    }

    @Test
    public void renameShowsTheListWithTheNewName() {
        openImage("a.png");
        click("Rename");
        find(content(), EditText.class, null).setText("c.png");
        click("Rename");
        assertFalse(new File(pics, "a.png").exists());
        // The list shown is the rebuilt one, in sorted order.
        assertEquals(Arrays.asList("b.png", "c.png"), buttons());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        openImage("a.png");
        click("Rename");
        EditText name = find(content(), EditText.class, null);
        // A space alone trims to an empty name.
        name.setText(" ");
        click("Rename");
        assertEquals("Please enter a new name.", dialogMessage());
        name.setText("b.png");
        click("Rename");
        assertTrue(dialogMessage().contains("already exists"));
        assertTrue(new File(pics, "a.png").exists());
        // Refused names keep the form on screen.
        assertTrue(content() instanceof RenameFile);
    }
}
