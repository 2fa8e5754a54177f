/*
 * Looks up an IP address or host name and shows where it is and who runs it. Search() reads the
 * typed text, builds the lookup URL, shows a blocking "Searching..." dialog and hands the URL to
 * getdata(), which sends a GET through a lazily created Volley queue. The response callback
 * dismisses that dialog, parses the JSON into the s-prefixed string fields and copies them into
 * the TextViews. ShareButton() later reads the same fields to build the shared text. Options-menu
 * items open the share sheet, store pages, mail and a web page, and the back key needs two presses
 * to exit.
 */
package com.solnobex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared state lives in fields: onCreate() binds the views, Search() and getdata() set the dialog
 * and queue, and the callbacks and ShareButton() read the parsed strings.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "Facebook";

    EditText txtip;
    /**
     * Result rows, each filled with a label plus one parsed value; Response is the status line
     * above them.
     */
    TextView Response,As,Org,Isp,Timezone, Longitude,Latitute,Zip,City,RegionName,Region,Country,CountryCode,IP;
    Button ShareButton;

    String error1, JsonResult, url;

    /**
     * Created on the first getdata() call and kept for the life of the activity.
     */
    RequestQueue requestQueue;
    AlertDialog.Builder builder;
    /**
     * Set by Search() before getdata() runs; both callbacks call dialog.isShowing(), so it must be
     * assigned before a request is queued.
     */
    AlertDialog dialog;

    String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below needs this layout set first, and all later methods dereference
        // those views without null checks.
        setContentView(R.layout.activity_main);

        txtip = findViewById(R.id.P1_txtIP);
        Response = findViewById(R.id.P1_response);
        IP = findViewById(R.id.P1_IP);
        ShareButton= findViewById(R.id.P1_share_result_Buttom);

        Country=findViewById(R.id.P1_Country);
        CountryCode=findViewById(R.id.P1_CountryCode);
        Region=findViewById(R.id.P1_Region);
        RegionName=findViewById(R.id.P1_RegionName);
        City=findViewById(R.id.P1_City);
        Zip=findViewById(R.id.P1_Zip);
        Latitute=findViewById(R.id.P1_latitude);
        Longitude=findViewById(R.id.P1_longitude);
        Timezone=findViewById(R.id.P1_Timezone);
        Isp=findViewById(R.id.P1_Isp);
        Org=findViewById(R.id.P1_Org);
        As=findViewById(R.id.P1_as);
    }

    //Option menu-----------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.option_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event as consumed; unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.Item1:
                 ShareButton();
                return true;

            case R.id.Item2:
                RateApp();
                return true;

            case R.id.Item3:
                // Opens the developer's store listing in whatever app handles the web link.
                Intent intent_item3= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                startActivity(intent_item3);
                return true;
            case R.id.Item4:
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The mailto URI carries subject, body and recipient as query parameters, and the
                // chooser lets the user pick a mail app.
                Uri data = Uri.parse("mailto:?subject=IP Tracker App Feedback!&body=Write feedback here... &to=feedback@mail.example");
                i.setData(data);
                startActivity(Intent.createChooser(i, "Send mail..."));
                return true;

            case R.id.Item5:
                Intent intent_item5 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-home.example/"));
                startActivity(intent_item5);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    //Search Button ---------------------------------------------------------------------
    public void Search(View view) {

        // Hiding the keyboard is best effort: getCurrentFocus() can return null, and the resulting
        // exception is swallowed so the search still runs.
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }

        // The typed text is trimmed and appended to the URL with no encoding.
        url = "http://ip-api.com/json/" + txtip.getText().toString().trim();
        // A non-cancelable dialog stays up until one of the request callbacks dismisses it.
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Searching...");
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
        getdata(url);

    }

    /**
     * Tries the market: scheme first; if no app handles it, ActivityNotFoundException falls back
     * to the web page for the same package name.
     */
    public void RateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }



    /**
     * The first call builds and starts the cache, network and RequestQueue; later calls reuse that
     * queue, which onDestroy() stops.
     */
    void getdata(String url) {
        // A null check makes the queue build once; repeated searches add to the same queue.
        if (requestQueue == null) {
        // Instantiate the cache
        Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap

        // Set up the network to use HttpURLConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue with the cache and network.
        requestQueue = new RequestQueue(cache, network);

        // Start the queue
        requestQueue.start();
        }

        // Volley delivers both listeners on the main thread, so they can touch the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {



                // A response is only processed while the dialog is showing, so the first reply to
                // dismiss it is the one that fills the screen.
                if (dialog.isShowing()) {
                    dialog.dismiss();

                    try {
                        // Clear all fields before parsing so a malformed body shows no previous
                        // result.
                        reset();
                        // INVISIBLE keeps the button's layout space during parsing; the failure
                        // branches below use GONE, which removes it.
                        ShareButton.setVisibility(View.INVISIBLE);
                        // A body that is not a JSON object throws JSONException here and goes to
                        // the catch below, leaving the fields blank.
                        JSONObject jsonObject = new JSONObject(response);
                        // Each key is read separately, so a missing key becomes the text "Null"
                        // for that field alone and parsing goes on.
                        try{ sIP=jsonObject.getString("query");}catch (Exception e){sIP= "Null";};                         //IP
                        try{ sCountry= jsonObject.getString("country");}catch (Exception e){sCountry= "Null";};             //Country
                        try{ sCountryCode=jsonObject.getString("countryCode");}catch (Exception e){sCountryCode= "Null";};       //countryCode
                        try{ sRegion=jsonObject.getString("region");}catch (Exception e){sRegion= "Null";};                 //Region
                        try{ sRegionName=jsonObject.getString("regionName");}catch (Exception e){sRegionName= "Null";};         //RegionName
                        try{ sCity=jsonObject.getString("city");}catch (Exception e){sCity= "Null";};                   //City
                        try{ sZip=jsonObject.getString("zip");}catch (Exception e){sZip= "Null";};                  //Zip
                        try{ sLatitude=jsonObject.getString("lat");}catch (Exception e){sLatitude= "Null";};            //latitude
                        try{ sLongitude=jsonObject.getString("lon");}catch (Exception e){sLongitude= "Null";};            //longitude
                        try{ sTimezone=jsonObject.getString("timezone");}catch (Exception e){sTimezone= "Null";};          //Timezone
                        try{ sIsp=jsonObject.getString("isp");}catch (Exception e){sIsp= "Null";};                  //Isp
                        try{ sOrg=jsonObject.getString("org");}catch (Exception e){sOrg= "Null";};                  //Org
                        try{ sAs=jsonObject.getString("as");}catch (Exception e){sAs= "Null";};                  //As
                        try{ sStatus=jsonObject.getString("status");}catch (Exception e){sStatus= "Null";};

                        // Only the "status" key decides success; if it is absent, sStatus is
                        // "Null" and the error branch runs. In the error branch the s-fields still
                        // hold the values just parsed, and the share menu item can still send
                        // them.
                        if (sStatus.equals("success")) {

                            IP.setText("IP Address : " + sIP);
                            Country.setText("Country : " + sCountry);
                            CountryCode.setText("CountryCode : " + sCountryCode);
                            Region.setText("State/Region : " + sRegion);
                            City.setText("City : " + sCity);
                            RegionName.setText("State/Region Name : " + sRegionName);
                            Zip.setText("Zip/Pin : " + sZip);
                            Latitute.setText("Latitude : " + sLatitude);
                            Longitude.setText("Longitude : " + sLongitude);
                            Timezone.setText("TimeZone : " + sTimezone);
                            Isp.setText("Internet Service Provider : " + sIsp);
                            Org.setText("Organization : " + sOrg);
                            As.setText("Autonomous Systems (AS) : " + sAs);
                            Response.setTextColor(Color.parseColor("#008577"));
                            Response.setText("Result Found");
                            ShareButton.setVisibility(View.VISIBLE);

                        } else {

                            Response.setTextColor(Color.parseColor("#F31010"));
                            Response.setText("Invalid IP or Domain Name");
                            ShareButton.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // Unlike the non-success branch, this path leaves the share button as
                        // INVISIBLE rather than GONE.
                        e.printStackTrace();
                        Response.setTextColor(Color.parseColor("#F31010"));
                        Response.setText("Invalid IP or Domain Name");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure clears the fields and hides the share button.
                reset();
                // Unlike onResponse, this listener clears the fields even when the dialog is no
                // longer showing.
                ShareButton.setVisibility(View.GONE);
                //error message on screen if user enter invalid IP or Domain Name
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                Response.setTextColor(Color.parseColor("#F31010"));
                Response.setText("Invalid IP or Domain Name");

            }
        });
        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads only if a search ever created it.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    public void Share_Result1(View view) {

        // Same action as the share item in the options menu.
        ShareButton();
    }

    /**
     * Builds plain text from the s-prefixed fields of the last parsed response. Before any lookup
     * those fields are null, and string concatenation writes them as "null".
     */
    public void ShareButton() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "IP Address:   " + sIP + "\n Country:  " + sCountry + "\n"
                + " CountryCode:  " + sCountryCode + " \n State/Region:  " + sRegion + "\n" + " State/Region Name"
                + sRegionName + "\n City:  " + sCity + "\n Zip/Pin: " + sZip + "\n Latitude:"
                + sLatitude + "\n Longitude:" + sLongitude + "\n TimeZone: " + sTimezone + "\n ISP:  "
                + sIsp + " \n Organization: " + sOrg + "\n AS: " + sAs + "\n https://play.google.com/store/apps/details?id=com.solnobex&hl=en_US\n Thanks For Using IP Details App");

        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share a friend via..."));
    }

    /**
     * Clears only the visible text; the s-prefixed strings and the share button's visibility are
     * left for the caller to handle.
     */
    public void reset() {

        IP.setText("");
        Region.setText("");
        RegionName.setText("");
        City.setText("");
        CountryCode.setText("");
        Country.setText("");
        Latitute.setText("");
        Longitude.setText("");
        Org.setText("");
        As.setText("");
        Timezone.setText("");
        Isp.setText("");
        Zip.setText("");
        Response.setText("");
    }
    /**
     * Written only by the response listener and read by ShareButton(), so they always describe the
     * most recently parsed reply.
     */
    String sAs,sOrg,sIsp,sTimezone, sLongitude,sLatitude,sZip,sCity,sRegionName,sRegion,sCountry,sCountryCode,sIP,sStatus;


    //Exit on double back -----------------------------------------------------------------------------------------------------------------------------------
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5 s
        // finds the flag cleared and shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click Back again to exit !!", Toast.LENGTH_SHORT).show();
        // The Handler posts to the main looper, so the flag is reset on the same thread that reads
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
