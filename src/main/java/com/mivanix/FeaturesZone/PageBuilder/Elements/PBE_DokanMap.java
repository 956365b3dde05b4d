/*
 * Shows Dokan vendors on an embedded Google map inside a scrolling page. The constructor creates
 * the MapView, gives it a fixed height and asks for the map. onMapReady then sets the marker click
 * and fetches the vendor list, adding a tagged marker per located vendor. Attach and detach
 * forward the MapView lifecycle, and Setup supplies the page scroll view that dispatchTouchEvent
 * blocks while the map is touched.
 */
package com.mivanix.FeaturesZone.PageBuilder.Elements;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivanix.API.FetchData;
import com.mivanix.API.LinkMaker;
import com.mivanix.AppSetting.ActionManager;
import com.mivanix.FeaturesZone.Dokan.Objects.ObjVendor;

// Page element 50: a map with a marker per Dokan vendor; a marker opens the vendor's profile.
public class PBE_DokanMap extends FrameLayout implements OnMapReadyCallback {

    private final Activity act;
    private final MapView mapView;
    private NestedScrollView parentScroll;

    /**
     * context is used for the view and the MapView; act is used for the marker action and the
     * fetch.
     */
    public PBE_DokanMap(Activity context, Activity act) {
        super(context);
        this.act = act;
        mapView = new MapView(context);
        // Height is 250 dp converted to pixels; for example, density 2.0 gives 500 px.
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (250 * getResources().getDisplayMetrics().density)));
        // MapView needs its host lifecycle forwarded by hand; null means no saved state is
        // restored.
        mapView.onCreate(null);
        mapView.getMapAsync(this);
    }

    /**
     * Optional; until it is called, parentScroll is null and touches on the map are not kept from
     * the page.
     */
    public void Setup(NestedScrollView parentScroll) {
        this.parentScroll = parentScroll;
    }

    // while a finger is on the map the page does not scroll
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScroll != null) {
            int a = ev.getActionMasked();
            // Passes true for every event except UP and CANCEL, where it passes false and hands
            // scrolling back to the page.
            parentScroll.requestDisallowInterceptTouchEvent(a != MotionEvent.ACTION_UP && a != MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        map.setOnMarkerClickListener(marker -> {
            // The tag is the ObjVendor set when the marker was added below.
            new ActionManager(act).goDokanVendorProfile((ObjVendor) marker.getTag());
            // Returning true consumes the click, so the map's default marker behaviour does not
            // run.
            return true;
        });
        FetchData fd = new FetchData(act);
        fd.setCallBack(new FetchData.onComplete() {
            @Override
            public void onDone(String result) {
                LatLng first = null;
                for (ObjVendor v : ObjVendor.GetList(result)) {
                    // A coordinate of exactly 0,0 counts as no location; such vendors get no
                    // marker.
                    if (v.get_lat() == 0 && v.get_lng() == 0)
                        continue; // vendor without a location
                    LatLng pos = new LatLng(v.get_lat(), v.get_lng());
                    map.addMarker(new MarkerOptions().position(pos).title(v.get_store_name())).setTag(v);
                    if (first == null)
                        first = pos;
                }
                // The camera moves only if at least one marker was added, centring on the first
                // one at zoom 11.
                if (first != null)
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(first, 11));
            }

            @Override
            public void onError(Exception ex) {
                // A failed fetch is only logged, and the map stays without markers.
                ex.printStackTrace();
            }
        });
        // The request is sent only once the map is ready, so the callback always has a map to add
        // markers to.
        fd.excute(LinkMaker.getVendor(act));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Start and resume run on each attach, to match the pause, stop and destroy done on
        // detach.
        mapView.onStart();
        mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        mapView.onPause();
        mapView.onStop();
        // The map is destroyed every time the view leaves the window.
        mapView.onDestroy();
        super.onDetachedFromWindow();
    }
}
