/*
 * Base activity for the Cordova shell that checks connectivity before loading launchUrl. When
 * offline, it replaces the content with a grey full-screen image and shows an indefinite red
 * snackbar; dismissing it with OK or a downward swipe either loads the URL or opens the system
 * settings. isComingFromSettings is set on each dismissal and cleared by loadUrl, so a subclass
 * can retry when it resumes. onCreate also starts App Center analytics, crash reporting and
 * distribution, using a token from the manifest meta-data. Subclasses should call tryLoadUrl
 * rather than loadUrl to get the connectivity check.
 */
package com.mirilix.leocasino;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;

import org.apache.cordova.CordovaActivity;

/*
This class control the ERROR SCREEN NO INTERNET CONNECTION
 */
public abstract class BaseActivity extends CordovaActivity {

    /**
     * Offline placeholder; non-null only while it is shown, and loadUrl detaches it and sets it
     * back to null.
     */
    private ImageView      noInternetImageView;
    /**
     * y1 and y2 hold the vertical touch positions of press and release on the snackbar;
     * MIN_DISTANCE is the swipe threshold in pixels.
     */
    private       float  y1, y2;
    private final int    MIN_DISTANCE = 50;
    /**
     * Set by a downward swipe so onDismissed treats that dismissal like an OK tap.
     */
    private       boolean isSnackBarDismissed = false;

    /**
     * Set on each snackbar dismissal and cleared by loadUrl, so it is true only when no page has
     * loaded since the user dismissed the offline message.
     */
    protected boolean isComingFromSettings = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        Distribute.setEnabledForDebuggableBuild(true);
        // Add here, after Distribute is enabled.
        AppCenter.start(getApplication(), getAppCenterToken(),
                        Analytics.class, Crashes.class, Distribute.class);

        // Runs after App Center has started, so the first page load or offline screen comes last.
        tryLoadUrl();
    }

    protected void tryLoadUrl() {
        if (!isConnected(this)) {
            createErrorImage();
            // display alert message
            showNoInternetError(this);
        } else {
            loadUrl(launchUrl);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Clearing this stops a later onResume retry from loading the page a second time.
        isComingFromSettings = false;

        // check whether we have upgraded to online mode
        if (noInternetImageView != null) {
            ((ViewGroup) noInternetImageView.getParent()).removeView(noInternetImageView);
            noInternetImageView = null;
        }

        super.loadUrl(url);
    }

    /*
    check if phone is connected to a network(WiFi or Cellular)
     */
    protected boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as offline.
        if (cm == null) return false;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as online.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    protected void createErrorImage() {
        noInternetImageView = new ImageView(this);
        noInternetImageView.setImageResource(R.drawable.screen);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noInternetImageView.setLayoutParams(layoutParams);
        // Sized from the system display metrics so the image covers the whole screen even if its
        // parent is smaller.
        noInternetImageView.setMinimumHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        noInternetImageView.setMinimumWidth(Resources.getSystem().getDisplayMetrics().widthPixels);

        // Set the Background Color
        noInternetImageView.setBackgroundColor(preferences.getInteger("backgroundColor", Color.BLACK));

        // True keeps the image's proportions and crops the edges with CENTER_CROP; otherwise
        // FIT_XY stretches it to fill.
        if (preferences.getBoolean("SplashMaintainAspectRatio", false))
            noInternetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else noInternetImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        //make the image grey
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 drops all colour, leaving a greyscale image.
        cm.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        noInternetImageView.setColorFilter(cf);

        // Replaces the whole content view, so the WebView is not shown until a later load.
        setContentView(noInternetImageView);
    }

    protected void showNoInternetError(Activity activity) {
        // The snackbar needs the content view of a live activity, so nothing is shown for a
        // missing, finishing or destroyed one.
        if(activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        else{
            // Reset so that a swipe on an earlier snackbar is not counted for this one.
            isSnackBarDismissed = false;
            // create the alert message
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please connect to any network", Snackbar.LENGTH_INDEFINITE);

            // change snackbar text color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(Color.RED);

            // Detects a downward swipe: ACTION_DOWN stores y1 and ACTION_UP stores y2, and the
            // snackbar is dismissed only when y2 exceeds y1 by more than 50, e.g. 100 to 180
            // dismisses while 100 to 130 does not. Returning false leaves the view's own touch
            // handling in place.
            sbView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        if(y2 > y1) {
                            if(Math.abs(y2 - y1) > MIN_DISTANCE) {
                                isSnackBarDismissed = true;
                                snackbar.dismiss();
                            }
                        }
                        // Reports the release as a click, as Android expects of touch listeners
                        // that handle ACTION_UP.
                        v.performClick();
                        break;
                }
                return false;
            });

            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.setActionTextColor(Color.WHITE);
            // The listener is empty, but tapping OK still dismisses the snackbar with
            // DISMISS_EVENT_ACTION, which onDismissed handles.
            snackbar.setAction(android.R.string.ok, v -> {
                // nothing special should happen here
            });
            snackbar.addCallback(new Snackbar.Callback() {

                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // Set for every dismissal reason, so a subclass can retry on resume even when
                    // no retry happens here.
                    isComingFromSettings = true;

                    // if is dismissed because of button click
                    if(event == Snackbar.Callback.DISMISS_EVENT_ACTION || isSnackBarDismissed) {

                        if (isConnected(BaseActivity.this)) {
                            loadUrl(launchUrl);
                        }
                        else { // else open settings to enable WiFi
                            // Opens the general settings screen; after the user comes back, the
                            // flag set above lets onResume retry the load.
                            startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        }
                    }
                    // Detaches this callback so it does not run again.
                    snackbar.removeCallback(this);
                }
            });
            snackbar.show();
        }
    }

    /**
     * Utility method to load App Center token from manifest.
     *
     * @return App Center application token or null.
     */
    private String getAppCenterToken() {
        // Returns the manifest token, or null when the package lookup fails, the meta-data bundle
        // is null or the token is missing or empty.
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            String token = bundle.getString("com.appcenter.android.token");
            if ((token != null) && (token.length() > 0)) {
                return token;
            } else {
                return null;
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load metadata, NameNotFound: " + e.getMessage());
            return null;
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load metadata, NullPointer: " + e.getMessage());
            return null;
        }
    }
}
