/*
 * Runs a steganography insert or extract off the UI thread and reports the outcome to the screen
 * that started it. doInBackground reads its arguments by position: profile, image path, mode, the
 * calling screen and, for INSERT only, the message text. It keeps results in fields, and
 * onPostExecute, which AsyncTask runs on the UI thread afterwards, calls itWorked or itFailed on
 * that screen.
 */
package ca.obdatra.android;

import android.os.AsyncTask;

public class DoStego extends AsyncTask {

    public static final int EXTRACT = 1;
    public static final int INSERT = 2;

    private StegProfile stegProfile;
    private String extractedMessage;
    private ExtractMessage extractMessage;
    private InsertMessage insertMessage;
    private int mode;
    private boolean succeeded = false;
    private String alteredImage;
    private String failureMessage;

    protected Object doInBackground(Object... params) {

        stegProfile = (StegProfile) params[0];
        String path = (String) params[1];
        // The mode is unboxed from an Integer; a value other than EXTRACT or INSERT matches no
        // case here or in onPostExecute, so nothing runs and nothing is reported.
        mode = (Integer) params[2];

        String message = null;

        switch (mode) {
            case EXTRACT:
                extractMessage = (ExtractMessage) params[3];
                break;
            case INSERT:
                insertMessage = (InsertMessage) params[3];
                message = (String) params[4];
                break;
        }

        Steganogrator steganogrator = new Steganogrator();

        try {
            switch (mode) {
                case EXTRACT:
                    extractedMessage = steganogrator.extract(path, stegProfile, HIPS.htmlOn);
                    succeeded = true;
                    break;
                case INSERT:
                    alteredImage = steganogrator.insert(path, message, stegProfile, true);
                    succeeded = true;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Insert failures pass on the exception's own message, while any extraction failure
            // gets the same fixed text.
            failureMessage = mode == INSERT ? e.getMessage() : "No message was found embedded in this image.";
        }

        return "done_stego";
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        switch (mode) {
            case EXTRACT:
                if (succeeded) {
                    extractMessage.itWorked(extractedMessage);
                } else {
                    extractMessage.itFailed(failureMessage);
                }
                break;
            case INSERT:
                if (succeeded) {
                    insertMessage.itWorked(alteredImage);
                } else {
                    insertMessage.itFailed(failureMessage);
                }
                break;
        }
    }
}
