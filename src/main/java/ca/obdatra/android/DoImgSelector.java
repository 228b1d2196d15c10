package ca.obdatra.android;

import android.app.ProgressDialog;
import android.os.AsyncTask;

//####################################################################################
// The task brings up a waiting message and sleeps in the background until
// setDone() sets the done flag.
//####################################################################################
public class DoImgSelector extends AsyncTask {
    private HIPS context;
    private ProgressDialog pd;
    /**
     * doInBackground polls this flag, and setDone sets it. The wait only ends when setDone is
     * called.
     */
    public boolean done = false;
    protected ImgSelector imgSelector;

    public DoImgSelector(HIPS context) {
        pd = new ProgressDialog(context);
        pd.setTitle("Loading Images...");
        pd.setMessage("Please wait.");
        pd.setCancelable(true);
        pd.setIndeterminate(true);
        pd.setIcon(R.drawable.icon);
    }

    @Override
    protected Object doInBackground(Object...values) {
        // The first value passed to execute must be the HIPS activity.
        this.context = (HIPS) values[0];
        pd.show();
        // Checks the flag every 100 ms. An interrupted sleep is ignored and the loop keeps
        // waiting.
        while (!done) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
            }
        }
        // This string only reaches the log line in onPostExecute.
        return "running";
    }

    //********************************************************************************
    // setDone - this method sets the done flag.
    //********************************************************************************
    public void setDone() {
        done = true;
    }

    //********************************************************************************
    // onPreExecute - this method is called before the doInBackground method is called.
    // We'll show the progress dialog here.
    //********************************************************************************
    @Override
    protected void onPreExecute() {
        pd.show();
    }

    //********************************************************************************
    // onPostExecute - this method is called after doInBackground is finished.
    //********************************************************************************
    @Override
    protected void onPostExecute(Object result) {
        // Dismissed here, once the wait has ended.
        pd.dismiss();

        System.out.println("DoImgSelector.onPostExecute()<" + result.toString() + ">");
    }
}
