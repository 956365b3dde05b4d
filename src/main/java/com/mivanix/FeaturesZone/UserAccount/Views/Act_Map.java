/*
 * Shows a map on which the user picks one point and hands it back to the caller. onResume asks for
 * location permission. On success it either prompts to turn on GPS or calls check, which loads the
 * map fragment asynchronously. onMapReady then builds and connects a location client, and
 * onConnected places a marker and wires map taps and the my-location button. The field latLng is
 * the single shared selection: it is seeded from the caller's extras, otherwise from the device
 * position, and overwritten by taps. The button returns it with result code 2.
 */
package com.mivanix.FeaturesZone.UserAccount.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivanix.AppSetting.App_Setting;
import com.mivanix.AppSetting.pref.Pref;
import com.mivanix.CustomViewes.ToastAlert;
import com.mivanix.FeaturesZone.Language.Helper.MyDirection;
import com.mivanix.Helper.PermissionManager.PermissionManager;
import com.mivanix.aftab8.R;

import java.util.List;
import java.util.Locale;

public class Act_Map extends  AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener{
    private GoogleMap mGoogleMap;
    /**
     * The marker shown for the selection; the tap, my-location and location-update handlers remove
     * it before adding its replacement.
     */
    private Marker currLocationMarker;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Selected point, null until something sets it, and the button refuses to return while it is
     * null. Once set, the location handlers keep it, so a caller-supplied or tapped point wins
     * over the device position.
     */
    private LatLng latLng = null;
    /**
     * Extra keys shared with the caller: lat and lng are read from the incoming intent in
     * onMapReady and written into the result, and Name_Street carries the address text.
     */
    public static final String LAT_MAP="lat";
    public static final String LNG_MAP="lng";
    public static final String Name_Street="name_street";
    public static final String Name_Meta="name_meta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new MyDirection(getBaseContext()).Init();
        Pref p = new Pref(this);

        Window w = getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Stored colors are hex digits without a leading '#', so one is prefixed before
            // parsing; the default f53600 becomes #f53600.
            w.setStatusBarColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_STATUSBAR_BG", "f53600")));
            if (Build.VERSION.SDK_INT >= 23) {
                // The light status bar flag is set only when App_Setting reports the configured
                // bar color as light.
                if (App_Setting.ColorStatusbarIsLight(getBaseContext()))
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }


        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.act_map);


        Typeface typeface = Pref.GetFontApp(Act_Map.this);
        Typeface fontIcon = Pref.GetFontAwesome(Act_Map.this);

        TextView txt_back = findViewById(R.id.bar_txt_back);
        txt_back.setTypeface(typeface);

        TextView txt_cat = findViewById(R.id.bar_txt_cat);
        txt_cat.setTypeface(typeface);

        LinearLayout rl_back = findViewById(R.id.bar_rl_back);
        rl_back.setOnClickListener(v -> onBackPressed());

        TextView img_cat = findViewById(R.id.bar_img_cat);
        img_cat.setTypeface(fontIcon);

        TextView img_back = findViewById(R.id.bar_img_back);
        img_back.setTypeface(fontIcon);

        txt_back.setTextColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_back.setTextColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        txt_cat.setTextColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        img_cat.setTextColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));
        RelativeLayout bar = findViewById(R.id.bar);
        bar.setBackgroundColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));


        Button btn=findViewById(R.id.act_map_btn);
        btn.setTypeface(typeface);
        btn.setBackgroundColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_BG", "f5363e")));
        btn.setTextColor(Color.parseColor("#" + p.GetValue("COLOR_GENERAL_ACTIONBAR_TXT", "ffffff")));


        btn.setOnClickListener(v ->
        {
            try {
                if(latLng != null) {
                    // Copying the launching intent keeps whatever extras the caller sent, and the
                    // puts below overwrite lat and lng with the chosen point.
                    Intent i = new Intent(getIntent());
                    i.putExtra(LAT_MAP, latLng.latitude);
                    i.putExtra(LNG_MAP, latLng.longitude);
                    i.putExtra(Name_Street, getAddress(this, latLng.latitude, latLng.longitude));
                    // setResult has to come before onBackPressed, which ends the activity and
                    // delivers the result code set here.
                    setResult(2, i);
                    onBackPressed();
                }
                else {
                    ToastAlert.makeText(this, getResources().getString(R.string.location_is_not_selected), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
                ToastAlert.makeText(this, getResources().getString(R.string.location_is_not_selected), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new PermissionManager is made on every resume, so the permission check and map loading
        // rerun each time the activity returns to the front, including after the settings screen.
        PermissionManager permissionManager = new PermissionManager(this);
        permissionManager.setCallBack(new PermissionManager.CallBack() {
            @Override
            public void onDone(Boolean result) {
                // Only a true result goes on; false leaves the map unloaded.
                if(result){
                    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // With the GPS provider off the user is prompted; with it on, the map loads
                    // directly.
                    boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (!enabled) {
                        Dialog_Gps();
                    }else {
                        check();

                    }
                }
            }
        });
        permissionManager.requestPermission(10);
    }

    // onResume builds and connects a new client (onMapReady) each time
    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that happens before onMapReady has built a client.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
    }

    private void Dialog_Gps() {
        final Dialog_Alert_Map dialog = new Dialog_Alert_Map(this,new Dialog_Alert_Map.OnClick() {
            @Override
            public void OnClick_Ok() {
                // Opening the system location settings leaves this activity; coming back runs
                // onResume, which checks the provider again.
                startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 0);
            }

            @Override
            public void OnClick_Cancle() {
                // Cancel loads the map even though GPS stays off.
                check();
            }
        } ,getResources().getString(R.string.turn_on_gps)
                ,getResources().getString(R.string.setting)
                ,getResources().getString(com.pushpole.sdk.R.string.cancel));
        dialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        PermissionManager permissionManager = new PermissionManager(this);

        // The map's own my-location layer and button are enabled when either coarse or fine
        // location permission is held.
        mGoogleMap.setMyLocationEnabled(
                permissionManager.checkCoarseLocationEnabeld() || permissionManager.checkFineLocationEnabeld()
        );
        // The client must exist before connect below, and its callbacks go to this activity.
        buildGoogleApiClient();
        // Missing extras read as 0 from the bundle, and a zero in either coordinate counts as no
        // preset. For example, lat 35.7 with lng 0 is treated as unset, and the device position is
        // used instead.
        if(getIntent().getExtras().getDouble(LAT_MAP) != 0 && getIntent().getExtras().getDouble(LNG_MAP) != 0) {
            latLng = new LatLng(getIntent().getExtras().getDouble(LAT_MAP), getIntent().getExtras().getDouble(LNG_MAP));
        }
        mGoogleApiClient.connect();
    }



    private synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last known location can be null, for example with no recent fix; then no marker is
        // placed here and onLocationChanged places it later.
        Location coarseLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);


        if(coarseLocation != null){
            MarkerOptions markerOptions = new MarkerOptions();
            // A preset selection keeps its position with an empty title; otherwise the device
            // position becomes the selection, titled as the current location.
            if(latLng == null) {
                latLng = new LatLng(coarseLocation.getLatitude(), coarseLocation.getLongitude());
                markerOptions.position(latLng);
                markerOptions.title(getResources().getString(R.string.current_location));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
            }else {
                markerOptions.position(latLng);
                markerOptions.title("");
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

            }
            currLocationMarker = mGoogleMap.addMarker(markerOptions);
        }



        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if(currLocationMarker != null){
                    currLocationMarker.remove();
                }
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                currLocationMarker = mGoogleMap.addMarker(markerOptions);
                Act_Map.this.latLng = latLng;
            }
        });


        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                try {
                    if(currLocationMarker != null){
                        currLocationMarker.remove();
                    }
                    // getMyLocation may have no fix yet; the resulting exception is caught and
                    // latLng keeps its earlier value.
                    LatLng latLng = new LatLng(mGoogleMap.getMyLocation().getLatitude(), mGoogleMap.getMyLocation().getLongitude());

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                    currLocationMarker = mGoogleMap.addMarker(markerOptions);
                    Act_Map.this.latLng = latLng;

                }catch (Exception ex){}
                // Returning false lets the map also run its default behaviour of moving the camera
                // to the device position.
                return false;
            }
        });

        // Asks for updates every 5 s, at most every 3 s, at balanced accuracy. onLocationChanged
        // unsubscribes after the first update, so this mainly centres the camera once.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000); //5 seconds
        mLocationRequest.setFastestInterval(3000); //3 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        ToastAlert.makeText(this, "onConnectionSuspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        ToastAlert.makeText(this, "onConnectionFailed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        if(currLocationMarker != null){
            currLocationMarker.remove();
        }
        MarkerOptions markerOptions = new MarkerOptions();
        // Same choice as in onConnected: the device position is used only while nothing is
        // selected yet.
        if(latLng == null) {
            latLng =  new LatLng(location.getLatitude(), location.getLongitude());
            markerOptions.position(latLng);
            markerOptions.title(getResources().getString(R.string.current_location));
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));

        }else {
            markerOptions.position(latLng);
            markerOptions.title("");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        }

        currLocationMarker = mGoogleMap.addMarker(markerOptions);
        // The camera centres on the selection at zoom 15, so a preset or tapped point is framed
        // rather than the device.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        // Unsubscribing makes this a one-shot: later device movement moves neither the marker nor
        // the camera.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

    }

    private  void check(){
        // The fragment must exist in act_map with id act_map_map; getMapAsync calls onMapReady on
        // this activity once the map is available.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.act_map_map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Builds a comma-joined "area,city,street" text that skips parts which are null or the literal
     * "null". For example, area A, no city and street S give "A,S", and no area, city C and street
     * S give "C,S".
     */
    public static String getAddress(Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // a missing or empty result falls through to the coordinate text below
            List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 1);
            String area= listAddresses.get(0).getAdminArea();
            String city=listAddresses.get(0).getLocality();
            String street=listAddresses.get(0).getThoroughfare();

            // Area is normalised to an empty string so the equals checks below are safe.
            if(area==null || area.equals("null"))
            {
                area="";
            }
            if(city==null || city.equals("null"))
            {
                // Without a city, the city slot takes the area, which may be empty.
                city=area;
            }
            else
            {
                if(!area.equals(""))
                    city=area+","+city;
            }
            if(street==null || street.equals("null"))
            {
                // Without a street, the result is the area/city text alone, possibly empty.
                street=city;
            }
            else
            {

                if(!city.equals(""))
                   street=  city +","+street;
            }

            return street;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Fallback text reads as "label : lat-lng"; for example, 35.7 and 51.4 give "… :
            // 35.7-51.4".
            return context.getResources().getString(R.string.selected_location) + " : "+lat+"-"+lng;
        }
    }





}
