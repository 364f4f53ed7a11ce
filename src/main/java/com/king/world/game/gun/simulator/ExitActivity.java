/*
 * Exit screen that lists other apps fetched from a server and lets the user quit or go back.
 * onCreate sets the layout, then the no-argument setContentView wires the buttons, prepares the
 * image loader and, when a network is up, starts AdDataExitFetch. On its worker thread that task
 * calls getAdDataExit, which POSTs this app's package name and parses the JSON reply into
 * arrAdData. It then shuffles the entries into arraydata and posts message 0 to data_handler,
 * whose main-thread handler calls showAd to fill the ListView. Tapping a row asks for confirmation
 * and then opens the store page.
 */
package com.king.world.game.gun.simulator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ExitActivity extends Activity implements View.OnClickListener {
    RelativeLayout btnlay_cancel;
    RelativeLayout btnlay_exit;
    DisplayImageOptions image_loader_options;
    ListView listView;
    linkclass.AdData adData;
    /**
     * Holder of the row most recently bound by ListViewAdapter.getView; it is overwritten on every
     * bind, so it only means something inside that call.
     */
    RecordHolder recordHolder;
    private Context mContext;
    String pakage_name;
    /**
     * Indices of arrAdData already taken during the shuffle in AdDataExitFetch; rebuilt empty at
     * the start of each shuffle.
     */
    ArrayList<Integer> rands;
    /**
     * Raw body of the server reply. It starts null and is set only when the request succeeds, so
     * after a failed request the JSON parse has nothing to read and no rows are added.
     */
    String responseText;
    ArrayList<linkclass.AdData> arrAdData = new ArrayList<>();
    /**
     * Shuffled copy of arrAdData; this is the list the ListView shows and that item clicks index
     * into.
     */
    ArrayList<linkclass.AdData> arraydata = new ArrayList<>();
    int success = 0;
    String exitlink = "http://apps.example/exit/exit_apps.php";
    protected ImageLoader image_loader = ImageLoader.getInstance();
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * views. Message 0 means the fetch finished; 99, sent on any failure, falls to default and is
     * ignored, as is an empty arraydata, leaving the list blank.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (ExitActivity.this.arraydata.size() > 0) {
                        ExitActivity.this.showAd(ExitActivity.this.arraydata);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    private void callWhenAdNotVisible() {
    }

    /**
     * Does the network fetch and the shuffle off the main thread, then reports back through
     * data_handler, because views may only be changed on the main thread.
     */
    private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ExitActivity.this.getAdDataExit();
                if (ExitActivity.this.arrAdData.size() > 0) {
                    Random rand = new Random();
                    // New lists sized to the ad count; rands has to start empty, otherwise indices
                    // still in it could never be drawn and the loop below would not finish.
                    ExitActivity.this.arraydata = new ArrayList<>(ExitActivity.this.arrAdData.size());
                    ExitActivity.this.rands = new ArrayList<>(ExitActivity.this.arrAdData.size());
                    // Copy the ads in random order, drawing again until an unused index comes up
                    for (int j = 0; j < ExitActivity.this.arrAdData.size(); j++) {
                        // With three ads, draws of 2, 2, 0, 1 give rands [2, 0, 1] and arraydata
                        // [ad2, ad0, ad1]; the repeated 2 is simply drawn again. Each index is
                        // taken exactly once, so the while always ends, though the last picks may
                        // need many draws.
                        int randomIndex = 0;
                        boolean found = false;
                        while (!found) {
                            randomIndex = rand.nextInt(ExitActivity.this.arrAdData.size());
                            if (!ExitActivity.this.rands.contains(randomIndex)) {
                                found = true;
                            }
                        }
                        ExitActivity.this.rands.add(randomIndex);
                        ExitActivity.this.arraydata.add(ExitActivity.this.arrAdData.get(randomIndex));
                    }
                }
                // Sent even when no ads came back; the handler then checks the size and shows
                // nothing.
                ExitActivity.this.data_handler.sendMessage(ExitActivity.this.data_handler.obtainMessage(0));
                return null;
            } catch (Exception e) {
                ExitActivity.this.data_handler.sendMessage(ExitActivity.this.data_handler.obtainMessage(99));
                return null;
            }
        }
    }

    /**
     * Runs on the AsyncTask worker thread. It POSTs a form field packagename to exitlink and
     * expects a JSON object whose data array holds rows with app_name, app_desc, package_name and
     * app_icon strings. A row missing any key throws JSONException, which ends the loop but keeps
     * rows already added. Rows whose package equals this app's own are dropped, so three rows with
     * one match yield two entries.
     */
    private void getAdDataExit() {
        if (!this.exitlink.equals("")) {
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
            // Relaxes StrictMode for the calling thread only, here the worker, so the blocking
            // network calls below are not flagged by a thread policy.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            HttpPost httppost = new HttpPost(this.exitlink);
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", this.mContext.getPackageName()));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                try {
                    // A failed request or body read is caught just below and only leaves
                    // responseText unset; execution still goes on to the parse.
                    HttpResponse response = defaultHttpClient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    this.responseText = EntityUtils.toString(entity);
                } catch (Exception e) {
                    e.toString();
                }
                JSONObject jRoot = new JSONObject(this.responseText);
                JSONArray jArray = jRoot.getJSONArray("data");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jRow = jArray.getJSONObject(i);
                    String app_name = jRow.getString("app_name");
                    String app_desc = jRow.getString("app_desc");
                    String package_name = jRow.getString("package_name");
                    String app_icon = jRow.getString("app_icon");
                    this.pakage_name = getApplicationContext().getPackageName().trim();
                    if (!package_name.equals(this.pakage_name)) {
                        linkclass.AdData data = new linkclass.AdData();
                        data.setApp_name(app_name);
                        data.setApp_desc(app_desc);
                        data.setPackage_name(package_name);
                        data.setApp_icon(app_icon);
                        this.arrAdData.add(data);
                        linkclass.AdData.setArrAdDataExit(this.arrAdData);
                    }
                }
            } catch (JSONException e) {
                e.toString();
            } catch (IOException e) {
                e.toString();
            }
        }
    }

    /**
     * Caches the four views of one list row in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class RecordHolder {
        ImageView appIcon;
        TextView appDescription;
        TextView appName;
        ImageView appRating;
    }

    /**
     * Binds each AdData to a row of the layout passed as resourceId. Its context must be an
     * Activity, because getView casts it to get a LayoutInflater; showAd passes the ExitActivity
     * itself.
     */
    private class ListViewAdapter extends ArrayAdapter<linkclass.AdData> {
        Context context;
        ArrayList<linkclass.AdData> data = new ArrayList<>();
        int layoutResourceId;

        public ListViewAdapter(Context mcontext, int resourceId, ArrayList<linkclass.AdData> items) {
            super(mcontext, resourceId, items);
            this.layoutResourceId = resourceId;
            this.context = mcontext;
            this.data = items;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            // A null rowView means no recycled row is available, so one is inflated and given a
            // new holder; otherwise the holder stored on the recycled row is reused.
            if (rowView == null) {
                rowView = ((Activity) this.context).getLayoutInflater().inflate(this.layoutResourceId, parent, false);
                ExitActivity.this.recordHolder = new RecordHolder();
                ExitActivity.this.recordHolder.appIcon = (ImageView) rowView.findViewById(R.id.appicon);
                ExitActivity.this.recordHolder.appRating = (ImageView) rowView.findViewById(R.id.apprating);
                ExitActivity.this.recordHolder.appName = (TextView) rowView.findViewById(R.id.appname);
                ExitActivity.this.recordHolder.appDescription = (TextView) rowView.findViewById(R.id.appdescription);
                rowView.setTag(ExitActivity.this.recordHolder);
            } else {
                ExitActivity.this.recordHolder = (RecordHolder) rowView.getTag();
            }
            linkclass.AdData item = this.data.get(position);
            // The icon loads asynchronously from its URL; until it arrives, or when the URL is
            // empty or the load fails, the placeholder from image_loader_options is shown.
            ExitActivity.this.image_loader.displayImage(item.getApp_icon(), ExitActivity.this.recordHolder.appIcon, ExitActivity.this.image_loader_options);
            ExitActivity.this.recordHolder.appName.setText(item.getApp_name());
            ExitActivity.this.recordHolder.appDescription.setText(item.getApp_desc());
            ExitActivity.this.recordHolder.appName.setTypeface(Typeface.SERIF);
            ExitActivity.this.recordHolder.appDescription.setTypeface(Typeface.SERIF);
            ExitActivity.this.recordHolder.appName.setTextSize(18.0f);
            ExitActivity.this.recordHolder.appDescription.setTextSize(12.0f);
            ExitActivity.this.recordHolder.appRating.setImageResource(R.drawable.ad_star3);
            // nextInt(2) returns only 0 or 1, so each bind picks ad_star3 or ad_star2 at random,
            // and a row scrolled away and back may show a different star image.
            switch (new Random().nextInt(2)) {
                case 0:
                    ExitActivity.this.recordHolder.appRating.setImageResource(R.drawable.ad_star3);
                    break;
                case 1:
                    ExitActivity.this.recordHolder.appRating.setImageResource(R.drawable.ad_star2);
                    break;
                case 2:
                    ExitActivity.this.recordHolder.appRating.setImageResource(R.drawable.ad_star1);
                    break;
                default:
                    ExitActivity.this.recordHolder.appRating.setImageResource(R.drawable.ad_star3);
                    ExitActivity.this.recordHolder = (RecordHolder) rowView.getTag();
                    break;
            }
            return rowView;
        }
    }

    /**
     * The dialog cannot be closed by back or an outside touch, so only Yes or No closes it. Yes
     * first tries a market: link; if no installed app handles it, the ActivityNotFoundException
     * falls back to the web store page for the same package.
     */
    private void gotoAppStore(String app_name, final String package_name) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.mContext);
        alertDialogBuilder.setTitle(app_name);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage("Are you sure you want to open " + app_name + " in Play Store?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                try {
                    ExitActivity.this.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
                } catch (ActivityNotFoundException e) {
                    ExitActivity.this.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
                }
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Must run on the main thread, which the handler provides. The adapter and the click listener
     * share the same data list, so a tapped position maps to the app shown in that row.
     */
    private void showAd(final ArrayList<linkclass.AdData> data) {
        boolean status = true;
        if (status) {
            this.listView = (ListView) findViewById(R.id.listView1);
            ListViewAdapter listViewAdapter = new ListViewAdapter(this, R.layout.exit_listitem, data);
            this.listView.setAdapter(listViewAdapter);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterview, View view, int index, long l) {
                    ExitActivity.this.gotoAppStore(data.get(index).getApp_name(), data.get(index).getPackage_name());
                }
            });
            return;
        }
        callWhenAdNotVisible();
    }

    /**
     * No-argument helper, separate from Activity.setContentView(int). It looks up the buttons, so
     * the layout must already be set; onCreate calls it afterwards.
     */
    private void setContentView() {
        this.btnlay_exit = (RelativeLayout) findViewById(R.id.btnlay_exit);
        this.btnlay_cancel = (RelativeLayout) findViewById(R.id.btnlay_cancel);
        this.btnlay_exit.setOnClickListener(this);
        this.btnlay_cancel.setOnClickListener(this);
        this.image_loader.init(ImageLoaderConfiguration.createDefault(this));
        // One placeholder covers loading, empty URI and failure; icons are cached in memory and on
        // disk and decoded as RGB_565, two bytes per pixel.
        this.image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.exit_sample_loading).showImageForEmptyUri(R.drawable.exit_sample_loading).showImageOnFail(R.drawable.exit_sample_loading).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // When offline only an alert appears; nothing retries later, so the list stays empty for
        // this screen.
        if (isOnline()) {
            new AdDataExitFetch().execute();
        } else {
            dialog_message("Please Check Internet Connection!!!!");
        }
    }

    /**
     * Cancel starts MainActivity and closes this screen; exit sends the task to the background,
     * finishes, and kills this process.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnlay_cancel:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.btnlay_exit:
                moveTaskToBack(true);
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before the content view is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.exit_layout);
        // Has to be set before setContentView(), which starts the fetch; getAdDataExit and
        // gotoAppStore both read mContext.
        this.mContext = this;
        setContentView();
    }

    /**
     * True only when an active network exists and reports connecting or connected, available, and
     * connected. The null check comes first and short-circuits, so having no active network
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Shows msg in a dialog that back or an outside touch cannot close; its single OK button
     * dismisses it.
     */
    public void dialog_message(String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert !");
        alertDialog.setMessage(msg);
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Back never leads to another screen here: after the default handling finishes the activity,
     * it sends the task back and kills the process, as the exit button does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
