/*
 * Hosts a Google Maps MapView inside a FrameLayout and keeps markers for the device location, a
 * drone and a target, plus any routes that are drawn. initMap must run first. It reads the last
 * known location, creates the map view, and waits for the asynchronous map; 1.5 s later it sets
 * mapReady, places the location marker, centres on it and notifies the listener. It also registers
 * this view for GPS updates, and each fix moves the location marker and refreshes the drone
 * marker's title. Callers forward lifecycle events through onResume, onPause and onDestroy, and
 * drone and target updates are ignored until mapReady is true.
 */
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
import app.resources.ResourceIds;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sj.baselibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public class Custom2MapView extends FrameLayout implements LocationListener {
    private MapReadyListener mapReadyListener;
    private LocationHelper locationProvider;
    private MapView mapView;
    private GoogleMap map;
    /**
     * initMap derives inChina from ZoneChecker using the last known location, or from
     * AppUtils.isChinese when there is none.
     */
    private boolean initialized = false, inChina = true;
    /**
     * Set only inside the delayed runnable, after map has been assigned, so a true value means map
     * is non-null.
     */
    private boolean mapReady;
    private Location lastLocation;
    private Marker locationMarker;
    private Marker droneMarker;
    private Marker targetMarker;
    /**
     * Last drone heading given to updateDroneMarker; updateHeading reuses it to turn the drone
     * marker again when the camera bearing changes.
     */
    private int headingOffset;

    public interface MapReadyListener {
        void onMapReady();
    }

    public Custom2MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the dronePositionInfo format string with the drone's longitude, its latitude, and the
     * LocationHelper.distanceMeters value to the last fix, or "0" before any fix exists.
     */
    private void updateDistanceText() {
        if (droneMarker != null) {
            String text = String.format(getContext().getString(ResourceIds.dronePositionInfo), droneMarker.getPosition().longitude + "", droneMarker.getPosition().latitude + "", lastLocation == null ? "0" : LocationHelper.distanceMeters(droneMarker.getPosition().longitude, droneMarker.getPosition().latitude, lastLocation.getLongitude(), lastLocation.getLatitude()));
            droneMarker.setTitle(text);
        }
    }

    @SuppressLint("MissingPermission")
    public void initMap(Context context) {
        locationProvider = new LocationHelper(context);
        // findLastLocation may return null; both branches below handle that case.
        lastLocation = locationProvider.findLastLocation();
        if (lastLocation != null) {
            inChina = ZoneChecker.isRestrictedZone(context, lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            inChina = AppUtils.isChinese();
        }
        mapView = new MapView(context);
        addView(mapView);
        // A null bundle means no saved map state is restored.
        mapView.onCreate(null);
        mapView.getMapAsync(readyMap -> {
            map = readyMap;
            UiSettings uiSettings = map.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setCompassEnabled(false);
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(true);
            uiSettings.setScrollGesturesEnabled(true);
            uiSettings.setZoomGesturesEnabled(true);
            uiSettings.setTiltGesturesEnabled(true);
            uiSettings.setIndoorLevelPickerEnabled(true);
            uiSettings.setMapToolbarEnabled(false);
            map.setMyLocationEnabled(false);
            // The map fields are set at once, but readiness, the initial marker, centring and the
            // listener all wait a further 1500 ms on this thread's looper.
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
        // Fixes that arrive before the map exists are only stored in lastLocation; the delayed
        // ready step then places them.
        locationProvider.requestGpsUpdates(this);
        initialized = true;
    }

    /**
     * Moves to the location marker without animation, keeping the current tilt and bearing; for
     * example, zoom 15 becomes 19, while zoom 20 stays 20.
     */
    public void centerOnMyLocation() {
        if (locationMarker != null) {
            CameraPosition camera = map.getCameraPosition();
            float b = camera.zoom;
            // zoom in to at least level 19
            if (!(b > 19)) {
                b = 19;
            }
            CameraUpdate c = CameraUpdateFactory.newCameraPosition(new CameraPosition(locationMarker.getPosition(), b, camera.tilt, camera.bearing));
            map.moveCamera(c);
        }
    }

    private boolean loaded = false;

    /**
     * Returns the field itself, not a copy.
     */
    public List<LngLat> getLngLatList() {
        return lngLatList;
    }

    private List<LngLat> lngLatList = new ArrayList<>();

    /**
     * Same zoom rule as centerOnMyLocation, applied to the drone marker.
     */
    public void centerOnDrone() {
        if (droneMarker != null) {
            CameraPosition camera = map.getCameraPosition();
            float b = camera.zoom;
            // zoom in to at least level 19
            if (!(b > 19)) {
                b = 19;
            }
            CameraUpdate c = CameraUpdateFactory.newCameraPosition(new CameraPosition(droneMarker.getPosition(), b, camera.tilt, camera.bearing));
            map.moveCamera(c);
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Unregistering the listener stops GPS fixes from reaching the view after the map is
     * destroyed.
     */
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationProvider != null) {
            locationProvider.removeListener(this);
        }
    }

    private List<Marker> markers = new ArrayList<>();


    /**
     * No mapReady check, so map must already be assigned; setOrientation calls this only once
     * mapReady is true. The camera bearing becomes heading - 90; for example, heading 90 gives
     * bearing 0.
     */
    public void updateHeading(float heading) {
        CameraPosition camera = map.getCameraPosition();
        CameraUpdate c = CameraUpdateFactory.newCameraPosition(new CameraPosition(camera.target, camera.zoom, camera.tilt, heading - 90));
        map.moveCamera(c);
        if (droneMarker != null) {
            // Reads the bearing back from the map after the move and adds the stored drone
            // heading; for example, 350 + 30 = 380, and 380 % 360 = 20.
            droneMarker.setRotation((map.getCameraPosition().bearing + headingOffset) % 360);
        }
    }

    /**
     * Uses the same icon as the drone marker. The heading is applied relative to the current
     * camera bearing and is not stored, so updateHeading does not turn this marker.
     */
    public void updateTargetMarker(double longitude, double latitude, float heading) {
        if (!mapReady) return;
        LatLng loc = new LatLng(latitude, longitude);
        if (targetMarker == null) {
            targetMarker = map.addMarker(new MarkerOptions().position(loc).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(DrawableRes.mapDrone)));
        } else {
            targetMarker.setPosition(loc);
        }
        targetMarker.setRotation((map.getCameraPosition().bearing + heading) % 360);
    }

    private int orientation;

    public void updateDroneMarker(double longitude, double latitude, int h) {
        if (!mapReady) return;
        // Stored so that later camera turns in updateHeading can re-rotate the drone marker.
        this.headingOffset = h;
        LatLng loc = new LatLng(latitude, longitude);
        if (droneMarker == null) {
            droneMarker = map.addMarker(new MarkerOptions().position(loc).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(DrawableRes.mapDrone)));
        } else {
            droneMarker.setPosition(loc);
        }
        droneMarker.setRotation((map.getCameraPosition().bearing + h) % 360);
        updateDistanceText();
    }

    /**
     * An empty list is ignored, and map must be non-null. Each call adds a new polyline and keeps
     * earlier ones. The camera jumps to the first point at the current zoom and tilt, with bearing
     * reset to 0. Start and end markers are added only for more than three points, so 4 points get
     * them and 3 do not.
     */
    public void drawRoute(List<LngLat> points) {
        if (points.isEmpty()) return;
        PolylineOptions options = new PolylineOptions().width(10);
        List<LatLng> pList = new ArrayList<>();
        for (LngLat l : points) {
            LatLng latLngS = new LatLng(l.getLatitude(), l.getLongitude());
            pList.add(latLngS);
        }
        options.color(Color.parseColor("#3875FA"));
        options.addAll(pList);
        Polyline polyline = map.addPolyline(options);
        CameraPosition camera = map.getCameraPosition();
        CameraUpdate c = CameraUpdateFactory.newCameraPosition(new CameraPosition(polyline.getPoints().get(0), camera.zoom, camera.tilt, 0));
        map.moveCamera(c);
        if (points.size() > 3) {
            MarkerOptions startMarker = new MarkerOptions();
            startMarker.position(polyline.getPoints().get(0));
            startMarker.icon(BitmapDescriptorFactory.fromResource(DrawableRes.mapStart));
            map.addMarker(startMarker);
            MarkerOptions endMarker = new MarkerOptions();
            endMarker.position(polyline.getPoints().get(polyline.getPoints().size() - 1));
            endMarker.icon(BitmapDescriptorFactory.fromResource(DrawableRes.mapEnd));
            map.addMarker(endMarker);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Called for every fix requested in initMap.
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
     * Maps types 0, 1 and 2 to map types 1, 2 and 3; any other value, or a map that is not yet
     * assigned, changes nothing.
     */
    public void setMapType(int type) {
        switch (type) {
            case 0:
                if (map == null) return;
                map.setMapType(1);
                break;
            case 1:
                if (map == null) return;
                map.setMapType(2);
                break;
            case 2:
                if (map == null) return;
                map.setMapType(3);
                break;
        }
    }

    /**
     * Stores the location even before the map exists, so the delayed ready step can place it
     * later. location must be non-null.
     */
    public void setMyLocation(Location location) {
        lastLocation = location;
        if (map == null) return;
        LatLng loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        if (locationMarker == null) {
            locationMarker = map.addMarker(new MarkerOptions().position(loc).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(DrawableRes.mapLocation)));
        } else {
            locationMarker.setPosition(loc);
        }
        updateDistanceText();
    }

    public void setOnMapReadyListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    public void setOrientation(int orientation) {
        // Turns the camera only when the value differs from the last applied one by more than 2;
        // for example, with a last value of 100, 102 is ignored and 103 is applied. Because the
        // stored value changes only when a turn is applied, slow drift builds up until it passes
        // the threshold.
        if (mapReady && Math.abs(orientation - this.orientation) > 2) {
            updateHeading(orientation);
            this.orientation = orientation;
        }
    }
}
