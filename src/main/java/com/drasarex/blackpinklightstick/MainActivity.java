/*
 * Settings screen where the user picks blinking, sound and blink speed, then starts
 * BlackpinkLightStick with those choices as intent extras. It also hosts a banner, a native and an
 * interstitial ad, plus rate and share buttons and a menu item that opens PrivacyPolicy. The three
 * option fields are changed by click listeners and read only when Start is pressed. Each option
 * click and each onResume call openAd and then loadAd, which shows an interstitial if one is ready
 * and then requests the next one.
 */
package com.drasarex.blackpinklightstick;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public class MainActivity extends AppCompatActivity {


    private InterstitialAd interstitial;
    private ImageButton btnStart;
    private ImageButton btnRate;
    private ImageButton btnShare;
    private CheckBox chkBlink;
    private CheckBox chkSqueaky;
    private RadioButton radBlinkS;
    private RadioButton radBlinkF;
    /**
     * These defaults match the values BlackpinkLightStick falls back to when an extra is missing.
     */
    private boolean isBlink=true;
    private boolean isSqueaky=true;
    private boolean blinkFast=false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK is initialized before any of the ad requests below are made.
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        // Create the InterstitialAd and set the adUnitId
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // The first interstitial is requested here. onResume runs right after onCreate and calls
        // openAd, which shows nothing until this request has finished loading.
        loadAd();

        final AdView mAdView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final NativeExpressAdView nativeAdView = findViewById(R.id.nativeAdView);

        final VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        nativeAdView.setVideoOptions(videoOptions);

        // Set video lifecycle callbacks for the native ad view.
        nativeAdView.getVideoController().setVideoLifecycleCallbacks(
                new VideoController.VideoLifecycleCallbacks() {
                    // This callback only calls the superclass and adds no behaviour.
                    @Override
                    public void onVideoEnd() {
                        super.onVideoEnd();
                    }
                });
        final AdRequest nativeAdRequest = new AdRequest.Builder().build();
        nativeAdView.loadAd(nativeAdRequest);

        this.btnStart=this.findViewById(R.id.button1);
        this.btnRate=this.findViewById(R.id.button2);
        this.btnShare=this.findViewById(R.id.button3);
        this.chkBlink=this.findViewById(R.id.checkBox1);
        this.chkSqueaky=this.findViewById(R.id.checkBox2);
        this.radBlinkS=this.findViewById(R.id.radioButton1);
        this.radBlinkF=this.findViewById(R.id.radioButton2);

        // Both radio buttons are set by hand in each listener, so exactly one of them stays
        // checked and blinkFast follows whichever was tapped last.
        this.radBlinkS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radBlinkS.setChecked(true);
                radBlinkF.setChecked(false);
                blinkFast=false;

                openAd();
                loadAd();
            }
        });

        this.radBlinkF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                radBlinkS.setChecked(false);
                radBlinkF.setChecked(true);
                blinkFast=true;

                openAd();
                loadAd();
            }
        });

        this.chkBlink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The click has already toggled the box before onClick runs. setChecked repeats
                // that same state, and isBlink mirrors it.
                if (chkBlink.isChecked()) {
                    isBlink=true;
                    chkBlink.setChecked(true);
                }else{
                    isBlink=false;
                    chkBlink.setChecked(false);
                }

                openAd();
                loadAd();
            }
        });

        this.chkSqueaky.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (chkSqueaky.isChecked()) {
                    isSqueaky=true;
                    chkSqueaky.setChecked(true);
                }else{
                    isSqueaky=false;
                    chkSqueaky.setChecked(false);
                }

                openAd();
                loadAd();
            }
        });

        this.btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // These keys must match the getBooleanExtra keys in BlackpinkLightStick; a
                // mismatched key would fall back to the default there.
                final Intent intent=new Intent(getApplicationContext(), BlackpinkLightStick.class);
                intent.putExtra("isBlink", isBlink);
                intent.putExtra("isSqueaky", isSqueaky);
                intent.putExtra("isBlinkFast", blinkFast);
                startActivity(intent);
            }
        });

        this.btnRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The store app's market URI is tried first. If no activity handles it, the web
                // store page for the same package is opened instead.
                final String link=getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="+link)));
                } catch (final ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="+link)));
                }
            }
        });

        this.btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The share text embeds the web store link and goes out as plain text through a
                // chooser.
                final String strMsg = "http://play.google.com/store/apps/details?id="+getPackageName();

                final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                final String shareBody = "Do you want to install this Blackpink Lightstick? "+strMsg;
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Share Apps");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, "Share using"));

            }
        });
    }

    /**
     * Each call builds a fresh AdRequest and posts the load to the UI thread.
     */
    public void loadAd(){
        runOnUiThread(new Runnable(){

            @Override
            public void run(){
                System.out.println("load ads");
                final AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        });
    }

    public void openAd(){
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                System.out.println("show ads");
                // When no interstitial has loaded yet, nothing is shown and the call does nothing
                // else.
                if(interstitial.isLoaded()){
                    interstitial.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This also runs when the user comes back from the light-stick screen, so returning can
        // show an interstitial.
        openAd();
        loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings menu item opens the privacy policy screen.
            this.startActivity(new Intent(this.getApplicationContext(), PrivacyPolicy.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
