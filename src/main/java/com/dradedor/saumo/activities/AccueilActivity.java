/*
 * Runs the welcome screen: a pager of six images and three ways in, which are Facebook login, the
 * app's own login and account creation. onCreate records whether Wi-Fi was on, turns it on and
 * registers location updates; onDestroy restores that Wi-Fi state and removes the updates. The
 * Facebook path checks GPS and connectivity, shows the waiting screen, stores a fresh Listing with
 * the current coordinates in AppState and opens a session whose callback holds this activity.
 * onActivityResult forwards the login result to that session. Back presses go through an exit
 * confirmation dialog.
 */
package com.dradedor.saumo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dradedor.saumo.R;
import com.dradedor.saumo.adapters.FragmentListAdapter;
import com.dradedor.saumo.fragments.ImageFragment;
import com.dradedor.saumo.model.Listing;
import com.dradedor.saumo.network.AppState;
import com.dradedor.saumo.network.ImageUtils;
import com.dradedor.saumo.network.LocationHelper;
import com.dradedor.saumo.network.ServerClient;
import com.dradedor.saumo.views.ConfirmDialog;
import com.facebook.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AccueilActivity extends FragmentActivity {

    /**
     * Overlay shown while login runs; making it clickable lets it take taps so the buttons beneath
     * do not react.
     */
    RelativeLayout waitingScreen;
    ImageView loadingLogo;
    String pendingText;
    Context activityContext;
    private LocationManager locationManager;
    private WifiManager wifiManager;
    private PagerAdapter pagerAdapter;

    /**
     * Set by onCreate and cleared by the first onWindowFocusChanged, so the logo slide runs once
     * per creation.
     */
    boolean isFirstLaunch = true;
    Handler handler = new Handler();
    boolean needsLayout = false;
    /**
     * Wi-Fi state captured in onCreate, before Wi-Fi is forced on; updateWifiState puts it back on
     * destroy.
     */
    private boolean wifiWasEnabled = false;
    LocationListener locationListener = new GpsLocationListener(this);

    // Used by the exit confirmation listener to run the default back behaviour
    void superOnBackPressed() {
        super.onBackPressed();
    }

    //Check that the birth date is at least 14 years ago
    final boolean isAdultBirthDate(String birthDate) {
        boolean isAdult = false;
        Date birthDateObject;

        // The pattern is month first. A string that fails to parse skips the comparison, so the
        // method returns false.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        try {
            birthDateObject = dateFormat.parse(birthDate);
            Date today = new Date();
            // Fourteen calendar years after the birth date, leap days included. A future date
            // stays false.
            Calendar fourteenth = Calendar.getInstance();
            fourteenth.setTime(birthDateObject);
            fourteenth.add(Calendar.YEAR, 14);

            // The check uses "not after" rather than "before", so on the exact fourteenth
            // anniversary the result is already true.
            if (!fourteenth.getTime().after(today))
                isAdult = true;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isAdult;
    }

    /**
     * Parses the same month/day/year pattern and returns milliseconds since the epoch.
     */
    final long parseBirthDateMillis(String birthDate) {
        Date birthDateObject = null;

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

        try {
            birthDateObject = dateFormat.parse(birthDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return birthDateObject.getTime();
    }

    /**
     * Accepts exactly "1" or "true", case-sensitive; null, "0", "TRUE" and anything else give
     * false.
     */
    final boolean parseBooleanFlag(String flag) {
        boolean parsed = false;

        if (flag != null) {
            if (flag.equals("1")) {
                parsed = true;
            } else if (flag.equals("true")) {
                parsed = true;
            }
        }

        return parsed;
    }

    private void updateWifiState() {

        if (wifiWasEnabled) {
            //If we already had wifi enabled: enable
            //If we had it disabled: disable
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
    }

    private void openFacebookSession() {
        // Replaces any previous current listing before the login starts, so the login flow starts
        // from a new listing that only has coordinates set.
        AppState.getInstance().currentListing = new Listing();
        // Coordinates are read from the "lat" and "lng" keys of the helper's map and cast to
        // Double.
        HashMap locationMap = LocationHelper.getLocationMap();
        AppState.getInstance().currentListing.setLatitude((Double) locationMap.get("lat"));
        AppState.getInstance().currentListing.setLongitude((Double) locationMap.get("lng"));

        // Requests the email and birthday read permissions.
        List<String> permissions = new ArrayList<String>();
        permissions.add("email");
        permissions.add("user_birthday");

        Session.openActiveSession(this, true, permissions, new FacebookSessionCallback(this, this));
    }

    /**
     * Runs FacebookLoginTask on a new thread with its own ServerClient, so the calling thread does
     * not wait for it.
     */
    final void startBackgroundLoad() {
        ServerClient httpClient = new ServerClient();

        Thread t = new Thread(new FacebookLoginTask(this, httpClient, this));

        t.start();
    }

    private void showGpsDisabledDialog() {
        ConfirmDialog builder = new ConfirmDialog(this);

        // "Oui" opens the location settings listener; "Non" goes to the cancel listener.
        builder.setMessage("Pour utiliser Saumo, vous devez activer le GPS.\nVoulez-vous l'activer?");
        builder.setPositiveButton("Oui, Activer", new OpenLocationSettingsListener(this));
        builder.setNegativeButton("Non", new AccueilCancelListener(this));

        builder.create().show();
    }

    /**
     * Hides the options panel with INVISIBLE, so it keeps its place in the layout; plusOptions
     * shows it again.
     */
    public void canceloptions(View targetview) {
        View w1 = findViewById(R.id.ioswin);
        w1.setVisibility(View.INVISIBLE);
    }


    /**
     * Login is refused while GPS is off. When GPS is on, isFiltering is set to true before
     * connectivity is checked, so it is set even when the offline toast is shown.
     */
    public void connectWithFacebook(View targetview) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog();
        } else {
            AppState.getInstance().isFiltering = true;
            //Facebook Login
            if (isInternetAvailable()) {
                waitingScreen.setVisibility(View.VISIBLE);
                waitingScreen.setClickable(true);
                openFacebookSession();
            } else {
                Context context = this;
                CharSequence text1 = context.getString(R.string.internet_requis_ressayer);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text1, duration);
                toast.show();
            }
        }
    }


    /**
     * Unlike the two login buttons, this path does not check GPS. It sets isFiltering to false and
     * passes false under the "isFacebookfalse" extra.
     */
    public void createCompte(View targetview) {

        AppState.getInstance().isFiltering = false;

        if (isInternetAvailable()) {
            Intent createAccount = new Intent(AccueilActivity.this, InscriptionActivity.class);
            createAccount.putExtra("isFacebookfalse", false);
            startActivity(createAccount);
        } else {
            Context context = this;
            CharSequence text1 = context.getString(R.string.internet_requis_ressayer);
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(context, text1, duration);
            toast.show();
        }
    }


    /**
     * With no active network the info is null and the result is false. A connection that is still
     * being set up already counts as available.
     */
    public boolean isInternetAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled activity result hides the waiting screen so the buttons work again. The
        // result is still forwarded to the active Facebook session so it can finish or close the
        // login.
        if (resultCode == Activity.RESULT_CANCELED) {
            waitingScreen.setVisibility(View.GONE);
        }

        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once; only the positive button's listener goes on to the default
        // back behaviour.
        ConfirmDialog dialog = new ConfirmDialog(this);

        //Confirm to exit
        dialog.setMessage("Êtes-vous sûr de vouloir quitter Saumo ?");
        dialog.setPositiveButton("Oui", new AccueilConfirmClickListener(this));
        dialog.setNegativeButton("Non", new ExitCancelListener(this));
        dialog.create().show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accueil);

        waitingScreen = (RelativeLayout) findViewById(R.id.waitingScreen);
        loadingLogo = (ImageView) findViewById(R.id.loadinglogo);
        needsLayout = true;

        activityContext = this;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // wifiWasEnabled is read before the enable request and is what onDestroy restores.
        if (wifiManager.isWifiEnabled()) {
            wifiWasEnabled = true;
        } else {
            wifiWasEnabled = false;
        }

        wifiManager.setWifiEnabled(true);

        try {
            // Minimum time 0 and minimum distance 0 ask for every fix from GPS and from the
            // network provider, both to the same listener. Any exception, such as a missing
            // provider, is printed and the rest of onCreate still runs.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    0, 0, locationListener);
            if (LocationManager.NETWORK_PROVIDER != null) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        0, 0, locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored in a static field of ImageUtils for its later size calculations.
        ImageUtils.displayMetrics = getResources().getDisplayMetrics();

        // The pager shows these six drawables in the order they are added here.
        List fragments = new ArrayList();
        ImageFragment fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueilone);
        fragments.add(fragment);

        fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueiltwo);
        fragments.add(fragment);

        fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueilthree);
        fragments.add(fragment);

        fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueilfour);
        fragments.add(fragment);

        fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueilfive);
        fragments.add(fragment);

        fragment = new ImageFragment();
        fragment.setImageResId(R.drawable.accueilsix);
        fragments.add(fragment);

        this.pagerAdapter = new FragmentListAdapter(super.getSupportFragmentManager(), fragments);
        ViewPager pager = (ViewPager) super.findViewById(R.id.pager);
        pager.setAdapter(this.pagerAdapter);

        AppState.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the Wi-Fi state from onCreate is restored and location
        // updates stop together with the activity.
        updateWifiState();
        locationManager.removeUpdates(locationListener);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When restartApp returns true, none of the resume steps run.
        if (!AppState.restartApp(this)) {
            ConnectSaumoActivity.gpsRequestPending = false;
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDisabledDialog();
            }
            // Shares this activity's location manager with LocationHelper through a static field.
            LocationHelper.locationManager = locationManager;
            wifiManager.setWifiEnabled(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (needsLayout) {
            needsLayout = false;

            // Target offset for the logo slide, computed from the logo's size and position, which
            // are only known once the window is laid out. Example: height 200 and y 240 give (-200
            // - 240) / 2.2 = -200.
            float endY = (-loadingLogo.getHeight() - loadingLogo.getY()) / 2.2f;

            try {
                Thread thread = new Thread(new ShowSlideAnimationTask(this, endY));
                // The calling thread pauses 500 ms before the slide task's thread starts.
                Thread.sleep(500);
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void plusOptions(View targetview) {
        View w1 = findViewById(R.id.ioswin);
        w1.setVisibility(View.VISIBLE);
    }


    /**
     * Same GPS and connectivity checks as the Facebook path, but isFiltering is set to false and
     * ConnectSaumoActivity is opened.
     */
    public void saumoConnect(View targetview) {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDisabledDialog();
        } else {
            AppState.getInstance().isFiltering = false;

            if (isInternetAvailable()) {
                Intent connectSaumo = new Intent(this, ConnectSaumoActivity.class);
                startActivity(connectSaumo);
            } else {
                Context context = this;
                CharSequence text1 = context.getString(R.string.internet_requis_ressayer);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text1, duration);
                toast.show();
            }
        }
    }
}
