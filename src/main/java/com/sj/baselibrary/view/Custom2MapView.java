package com.sj.baselibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.drone.ZoneChecker;
import app.log.AppUtils;
import app.log.LocationHelper;
import app.resources.DrawableRes;
import app.resources.ResourceIds2;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sj.baselibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

import u2.a_2;
import u2.b_2;
import u2.c_2;
import u2.d_2;
import u2.i_2;

/**
 * Map wrapper that keeps one marker each for the user, the drone and a target, and listens for
 * location updates itself.
 */
public class Custom2MapView extends FrameLayout implements LocationListener {
    private MapReadyListener mapReadyListener;
    private LocationHelper locationProvider;
    private d_2 mapView;
    private c_2 map;
    private boolean initialized = false, inChina = true;
    private boolean mapReady;
    private Location lastLocation;
    private w2.i_2 locationMarker;
    private w2.i_2 droneMarker;
    private w2.i_2 targetMarker;
    private int headingOffset;

    public interface MapReadyListener {
        void onMapReady();
    }

    public Custom2MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateDistanceText() {
        if (droneMarker != null) {
            String text = String.format(getContext().getString(ResourceIds2.o0), droneMarker.a().c + "", droneMarker.a().b + "", lastLocation == null ? "0" : LocationHelper.distanceMeters(droneMarker.a().c, droneMarker.a().b, lastLocation.getLongitude(), lastLocation.getLatitude()));
            droneMarker.e(text);
        }
    }

    /**
     * Call this before any other method that uses map. updateHeading, centerOnMyLocation and
     * centerOnDrone use map without checking mapReady, so wait for onMapReady first.
     */
    @SuppressLint("MissingPermission")
    public void initMap(Context context) {
        locationProvider = new LocationHelper(context);
        lastLocation = locationProvider.findLastLocation();
        if (lastLocation != null) {
            // Uses the last known fix when there is one. Otherwise it falls back to
            // AppUtils.isChinese().
            inChina = ZoneChecker.isRestrictedZone(context, lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            inChina = AppUtils.isChinese();
        }
        mapView = new d_2(context);
        addView(mapView);
        mapView.b(null);
        mapView.a(readyMap -> {
            map = readyMap;
            i_2 uiSettings = map.f();
            uiSettings.h(false);
            uiSettings.b(false);
            uiSettings.a(true);
            uiSettings.d(true);
            uiSettings.f(true);
            uiSettings.i(true);
            uiSettings.g(true);
            uiSettings.e(true);
            uiSettings.c(false);
            map.j(false);
            // mapReady turns true 1500 ms after the map callback, not at it. Until then
            // updateDroneMarker and updateTargetMarker return early and drop their positions. The
            // Handler posts to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapReady = true;
                    if (lastLocation != null) {
                        setMyLocation(lastLocation);
                        centerOnMyLocation();
                    }
                    if (mapReadyListener != null) {
                        mapReadyListener.onMapReady();
                    }
                }
            }, 1500);
        });
        locationProvider.startLocationUpdates(this);
        initialized = true;
    }

    public void centerOnMyLocation() {
        if (locationMarker != null) {
            CameraPosition camera = map.d();
            float b = camera.c;
            // zoom in to at least level 19
            if (!(b > 19)) {
                b = 19;
            }
            a_2 c = b_2.a(new CameraPosition(locationMarker.a(), b, camera.d, camera.e));
            map.g(c);
        }
    }

    private boolean loaded = false;

    public List<LngLat> getLngLatList() {
        return lngLatList;
    }

    private List<LngLat> lngLatList = new ArrayList<>();

    public void centerOnDrone() {
        if (droneMarker != null) {
            CameraPosition camera = map.d();
            float b = camera.c;
            // zoom in to at least level 19
            if (!(b > 19)) {
                b = 19;
            }
            a_2 c = b_2.a(new CameraPosition(droneMarker.a(), b, camera.d, camera.e));
            map.g(c);
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.c();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.d();
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.e();
        }
    }

    private List<w2.i_2> markers = new ArrayList<>();


    public void updateHeading(float heading) {
        CameraPosition camera = map.d();
        // Camera bearing is heading - 90, so a heading of 90 gives bearing 0. Zoom, tilt and
        // target are kept.
        a_2 c = b_2.a(new CameraPosition(camera.b, camera.c, camera.d, heading - 90));
        map.g(c);
        if (droneMarker != null) {
            // The marker's rotation follows the camera bearing plus the drone offset. For example,
            // (350 + 20) % 360 = 10.
            droneMarker.d((map.d().e + headingOffset) % 360);
        }
    }

    /**
     * Creates the marker, centred on its anchor, on the first call and only moves it afterwards.
     */
    public void updateTargetMarker(double longitude, double latitude, float heading) {
        if (!mapReady) return;
        LatLng loc = new LatLng(latitude, longitude);
        if (targetMarker == null) {
            targetMarker = map.b(new w2.j_2().Q(loc).B(0.5f, 0.5f).M(w2.c_2.a(DrawableRes.d0)));
        } else {
            targetMarker.c(loc);
        }
        targetMarker.d((map.d().e + heading) % 360);
    }

    private int orientation;

    public void updateDroneMarker(double longitude, double latitude, int h) {
        if (!mapReady) return;
        this.headingOffset = h;
        LatLng loc = new LatLng(latitude, longitude);
        if (droneMarker == null) {
            droneMarker = map.b(new w2.j_2().Q(loc).B(0.5f, 0.5f).M(w2.c_2.a(DrawableRes.d0)));
        } else {
            droneMarker.c(loc);
        }
        droneMarker.d((map.d().e + h) % 360);
        // The distance label is refreshed on every drone update. It shows "0" until a user
        // location is known.
        updateDistanceText();
    }

    /**
     * An empty list draws nothing. Each call adds a new polyline and earlier ones stay. The camera
     * jumps to the first point with bearing reset to 0. Start and end markers appear only for more
     * than 3 points.
     */
    public void drawRoute(List<LngLat> points) {
        if (points.isEmpty()) return;
        w2.n_2 options = new w2.n_2().Q(10);
        List<LatLng> pList = new ArrayList<>();
        for (LngLat l : points) {
            LatLng latLngS = new LatLng(l.getLatitude(), l.getLongitude());
            pList.add(latLngS);
        }
        options.D(Color.parseColor("#3875FA"));
        options.C(pList);
        w2.m_2 polyline = map.c(options);
        CameraPosition camera = map.d();
        a_2 c = b_2.a(new CameraPosition(polyline.a().get(0), camera.c, camera.d, 0));
        map.g(c);
        if (points.size() > 3) {
            w2.j_2 startMarker = new w2.j_2();
            startMarker.Q(polyline.a().get(0));
            startMarker.M(w2.c_2.a(DrawableRes.Z));
            map.b(startMarker);
            w2.j_2 endMarker = new w2.j_2();
            endMarker.Q(polyline.a().get(polyline.a().size() - 1));
            endMarker.M(w2.c_2.a(DrawableRes.Y));
            map.b(endMarker);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        setMyLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Types 0, 1 and 2 map to 1, 2 and 3. Other values, and calls before the map exists, are
     * ignored.
     */
    public void setMapType(int type) {
        switch (type) {
            case 0:
                if (map == null) return;
                map.h(1);
                break;
            case 1:
                if (map == null) return;
                map.h(2);
                break;
            case 2:
                if (map == null) return;
                map.h(3);
                break;
        }
    }

    /**
     * location must not be null. It also becomes the origin for the drone distance label.
     */
    public void setMyLocation(Location location) {
        lastLocation = location;
        LatLng loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        if (locationMarker == null) {
            locationMarker = map.b(new w2.j_2().Q(loc).B(0.5f, 0.5f).M(w2.c_2.a(DrawableRes.q0)));
        } else {
            locationMarker.c(loc);
        }
        updateDistanceText();
    }

    public void setOnMapReadyListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    /**
     * Changes of 2 degrees or less are ignored. The stored value updates only when a change is
     * applied, so slow drift builds up until it passes the threshold. Nothing happens before the
     * map is ready.
     */
    public void setOrientation(int orientation) {
        if (mapReady && Math.abs(orientation - this.orientation) > 2) {
            updateHeading(orientation);
            this.orientation = orientation;
        }
    }
}
