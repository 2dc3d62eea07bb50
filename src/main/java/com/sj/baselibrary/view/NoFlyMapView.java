/*
 * Hosts a map inside a FrameLayout that shows the operator's GPS position with a range circle, the
 * aircraft's position and heading, a target point with a line to the aircraft, and up to 16
 * numbered waypoints that the user taps or draws. init must run first: it creates the MapView,
 * inflates the overlay controls and registers this view as a GPS LocationListener. The map arrives
 * asynchronously, and mapReady is set 1500 ms later; that flag gates flight, target and
 * orientation updates. Waypoints live in the parallel lists lngLatList and pointMarkers, which
 * addPoint, removeLastPoint and clearPoints keep in step. Each flight update is also tested
 * against the fixed no-fly shapes, and the result is posted on EventBus at most once per 10
 * seconds.
 */
package com.sj.baselibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sj.baselibrary.model.EventMessage;
import com.sj.baselibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import app.drone.CoordTransform;
import app.drone.ZoneChecker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.Polyline;
import maputils.PolygonUtils;
import nofly.NoFlyZoneData;
import nofly.NoFlyZoneMessage;
import resources.DrawableIds;
import app.resources.LayoutIds;
import res.StringIds;
import resources.ViewIds;
import app.log.AppUtils;
import app.log.LocationHelper;
import app.log.LogHelper;
import app.log.Logger;
import app.log.ViewUtils;

public class NoFlyMapView extends FrameLayout implements LocationListener {
    /**
     * Radius in meters, shared by all instances. It is the farthest a waypoint may be from
     * lastLocation, and it is also the radius of the circle drawn around the operator. init resets
     * it to 300.
     */
    public static int noFlyRadius = 300;

    /**
     * Throttle flag for checkNoFlyArea. It is cleared when a check runs, and a Timer thread sets
     * it back 10 seconds later.
     */
    private boolean canNotifyFly = true;

    /**
     * Built with only a callback, so it runs on the looper of the thread that constructs the view.
     * Codes 100 and 101 are routed by msg.what, and any other code is ignored. Returning false
     * lets the Handler's own handleMessage run too.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {


            switch (msg.what) {
                case 100: {
                    NoFlyZoneMessage noFlyZoneMessage = (NoFlyZoneMessage) msg.obj;
                    handleNoFlyZone(noFlyZoneMessage);
                }
                break;
                case 101: {
                    NoFlyZoneMessage noFlyZoneMessage = (NoFlyZoneMessage) msg.obj;
                    handleNoFlyZoneChange(noFlyZoneMessage);
                }
                break;
            }

            return false;
        }
    });

    private void handleNoFlyZone(NoFlyZoneMessage noFlyZoneMessage) {
        noFlyZoneMessage.getData();
        throw null;
    }

    private void handleNoFlyZoneChange(NoFlyZoneMessage noFlyZoneMessage) {
        noFlyZoneMessage.getData();
        throw null;
    }

    public void refreshNewNoFlyZones() {

    }

    public void refreshNoFlyZones() {
    }

    /**
     * Appends one waypoint. It returns silently while a point flight is running or while fly-line
     * mode is off. A point farther than noFlyRadius meters from lastLocation is refused with a
     * toast. When no location is known yet, the range check is skipped.
     */
    private void addPoint(LngLat lngLat) {
        if (pointFlying) return;
        if (!flyLineMode) return;

        if (lastLocation != null) {
            double distance = LocationHelper.distanceMeters(
                    lastLocation.getLongitude(),
                    lastLocation.getLatitude(),
                    lngLat.getLongitude(),
                    lngLat.getLatitude()
            );
            // Example: with noFlyRadius 300, a point 320 m from the operator is rejected, and the
            // toast text gets 300 filled into its format placeholder.
            if (distance > noFlyRadius) {
                String text = String.format(getResources().getString(StringIds.pointOutOfRange), noFlyRadius);
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The cap of 16 matches the length of MARKER_ICON_IDS, so the icon index below can never
        // run past the array.
        if (lngLatList.size() < 16) {
            LatLng latLng = new LatLng(lngLat.getLatitude(), lngLat.getLongitude());

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            // The icon is chosen by the count before this point is added, so the first point gets
            // pointMarker1 and the sixteenth gets pointMarker16.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(MARKER_ICON_IDS[lngLatList.size()]));
            Marker markerWrapper = googleMap.addMarker(markerOptions);
            pointMarkers.add(markerWrapper);

            PolylineOptions pointsLineOptions = new PolylineOptions();
            pointsLineOptions.color(Color.parseColor("#FF959595"));
            pointsLineOptions.width(8f);

            // The line is rebuilt from every marker, not extended, so it always follows the
            // current marker order.
            for (Marker marker : pointMarkers) {
                pointsLineOptions.add(marker.getPosition());
            }

            if (pointsPolyline != null) {
                pointsPolyline.remove();
            }
            pointsPolyline = googleMap.addPolyline(pointsLineOptions);

            // lngLatList is appended only after the marker, which keeps the index used above equal
            // to the new point's position.
            lngLatList.add(lngLat);
        } else {
            Toast.makeText(getContext(), StringIds.pointLimitReached, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts an EventMessage with code 501 whose data is true when the position lies inside any
     * fixed polygon or circle, and false otherwise. Polygons are tested first, and the first hit
     * ends the check. Calls made within 10 seconds of the last check return with no message.
     */
    private void checkNoFlyArea(double longitude, double latitude) {
        // 每10秒最多检查一次
        if (!canNotifyFly) {
            return;
        }
        canNotifyFly = false;
        // A new Timer is created per check. Its task runs on the Timer's own thread and only
        // re-opens the gate.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                canNotifyFly = true;
            }
        }, 10 * 1000);

        for (Polygon polygon : fixedPolygons) {
            // LatLng takes latitude first, while this method receives longitude first, so the
            // arguments are swapped here.
            if (PolygonUtils.containsLocation(new LatLng(latitude, longitude), polygon.getPoints(), false)) {
                Logger.log("飞机正在禁飞区的多边形里面");
                LogHelper.logMessage("飞机正在禁飞区的多边形里面");
                EventMessage eventMessage = new EventMessage(501);
                eventMessage.data = true;
                EventBus.getDefault().post(eventMessage);
                return;
            }
        }

        for (Circle circle : fixedCircles) {
            LatLng center = circle.getCenter();
            double distance = LocationHelper.distanceMeters(longitude, latitude, center.longitude, center.latitude);
            // The boundary counts as inside. For example, with a 500 m circle, a distance of
            // exactly 500 m posts true.
            if (distance <= circle.getRadius()) {
                Logger.log("飞机正在禁飞区的圆形里面");
                LogHelper.logMessage("飞机正在禁飞区的圆形里面");
                EventMessage eventMessage = new EventMessage(501);
                eventMessage.data = true;
                EventBus.getDefault().post(eventMessage);
                return;
            }
        }
        // Reached only when no shape matched, so listeners also learn when the aircraft is outside
        // every zone.
        EventMessage eventMessage = new EventMessage(501);
        eventMessage.data = false;
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * Undoes the newest waypoint by dropping the last entry of both lngLatList and pointMarkers.
     * It does nothing while a point flight is running. On an empty list no entry is removed.
     */
    private void removeLastPoint() {
        if (pointFlying) return;
        if (lngLatList.size() > 0) {
            lngLatList.remove(lngLatList.size() - 1);
        }

        if (pointMarkers != null && pointMarkers.size() > 0) {
            Marker removeMarker = pointMarkers.get(pointMarkers.size() - 1);
            removeMarker.remove();
            pointMarkers.remove(removeMarker);
        }

        // When points remain, the existing polyline is reshaped in place. When the last one is
        // gone, the polyline is removed and nulled so that addPoint creates a fresh one.
        if (pointsPolyline != null) {
            if (pointMarkers != null && pointMarkers.size() > 0) {
                List<LatLng> markers = new ArrayList<>();
                for (Marker marker : pointMarkers) {
                    markers.add(marker.getPosition());
                }
                pointsPolyline.setPoints(markers);
            } else {
                pointsPolyline.remove();
                pointsPolyline = null;
            }
        }
    }

    /**
     * Converts density-independent pixels to whole screen pixels using the current display
     * metrics; the fraction is truncated by the int cast.
     */
    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }


    /**
     * This view's own map-type codes. setMapType translates them to GoogleMap's values 1, 2 and 3,
     * which are MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE and MAP_TYPE_TERRAIN.
     */
    private static final int MAP_TYPE_NORMAL = 0;
    private static final int MAP_TYPE_SATELLITE = 1;
    private static final int MAP_TYPE_TERRAIN = 2;

    /**
     * One icon per waypoint slot, indexed by how many waypoints already exist.
     */
    private static final int[] MARKER_ICON_IDS = new int[]{
            DrawableIds.pointMarker1,
            DrawableIds.pointMarker2,
            DrawableIds.pointMarker3,
            DrawableIds.pointMarker4,
            DrawableIds.pointMarker5,
            DrawableIds.pointMarker6,
            DrawableIds.pointMarker7,
            DrawableIds.pointMarker8,
            DrawableIds.pointMarker9,
            DrawableIds.pointMarker10,
            DrawableIds.pointMarker11,
            DrawableIds.pointMarker12,
            DrawableIds.pointMarker13,
            DrawableIds.pointMarker14,
            DrawableIds.pointMarker15,
            DrawableIds.pointMarker16};

    /**
     * Only builds the FrameLayout. The map, the controls and the location listener exist only
     * after init(Context) has been called.
     */
    public NoFlyMapView(Context context) {
        super(context);
    }

    /**
     * Notified 1500 ms after the map has loaded, in the same step that sets mapReady.
     */
    public interface OnMapReadyListener {
        void onMapReady();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Moves the camera at once, without animation, to the operator marker, keeping tilt and
     * bearing. The zoom is raised to at least 19, so zoom 15 becomes 19 while zoom 20 stays 20.
     * Nothing happens until setMyLocation has drawn the marker.
     */
    public void centerOnMyLocation() {
        if (myLocationMarker != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            float zoom = cameraPosition.zoom > 19 ? cameraPosition.zoom : 19;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(myLocationMarker.getPosition(),
                    zoom, cameraPosition.tilt, cameraPosition.bearing));
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Same camera move as centerOnMyLocation, but aimed at the aircraft marker. It does nothing
     * before the first updateFlightPosition call after mapReady.
     */
    private void centerOnFlight() {
        if (flightMarker != null) {
            CameraPosition cameraPosition = googleMap.getCameraPosition();
            float zoom = cameraPosition.zoom > 19 ? cameraPosition.zoom : 19;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(flightMarker.getPosition(),
                    zoom, cameraPosition.tilt, cameraPosition.bearing));
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * The MapView needs the host's lifecycle calls forwarded. These methods are null-safe before
     * init.
     */
    public void onMapResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onMapPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Besides destroying the map, it stops the updates that this LocationListener receives from
     * LocationManager.
     */
    public void onMapDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Screen-drawn trail points in map coordinates, filled by addAreaPoint and consumed and
     * cleared by createAreaFromSelection.
     */
    private List<LatLng> areaLatLngs = new ArrayList<>();
    private List<String> areaNames = new ArrayList<>();
    private List<NoFlyZoneMessage> noFlyZoneMessages = new ArrayList<>();
    private boolean flagUnused = false;

    /**
     * Clears the stored trail points only when a drawn trail polyline exists.
     */
    public void clearAreaPolygon() {
        if (areaPolygon != null) {
            areaLatLngs.clear();
            areaPolygon.remove();
            areaPolygon = null;
        }
    }

    /**
     * Sets the camera bearing to the given angle minus 90 and keeps target, zoom and tilt. For
     * example, orientation 30 gives bearing -60, and rotateCamera(0) gives -90.
     */
    public void rotateCamera(float bearing) {
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                cameraPosition.target,
                cameraPosition.zoom,
                cameraPosition.tilt,
                bearing - 90));
        googleMap.moveCamera(cameraUpdate);
    }

    /**
     * Converts a touch position in view pixels to map coordinates through the current projection.
     * The float coordinates are truncated to int first. This needs googleMap to be loaded.
     */
    public void addAreaPoint(float x, float y) {
        Point point = new Point();
        point.x = (int) x;
        point.y = (int) y;
        LatLng latLng = googleMap.getProjection().fromScreenLocation(point);

        areaLatLngs.add(latLng);
    }


    /**
     * Ignored until mapReady. The aircraft marker is created on the first call and moved on later
     * calls. It is anchored at its center so that rotation turns it in place.
     */
    public void updateFlightPosition(double longitude, double latitude, float heading) {
        if (!mapReady) {
            return;
        }

        LatLng latLng = new LatLng(latitude, longitude);

        if (flightMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(DrawableIds.aircraftMarker));
            flightMarker = googleMap.addMarker(markerOptions);
        } else {
            flightMarker.setPosition(latLng);
        }

        CameraPosition cameraPosition = googleMap.getCameraPosition();
        // The camera bearing is added so the icon points the right way on a rotated map. For
        // example, bearing 350 and heading 20 give 370 % 360 = 10.
        heading = (cameraPosition.bearing + heading) % 360;
        flightMarker.setRotation(heading);

        // The red line runs from the target to the aircraft and is reshaped on each update. It is
        // created lazily, so it reappears after clearTargetLines or after setShowToFlyLine turns
        // it back on.
        if (showToFlyLine) {
            //从目标点到飞机之间画线
            if (targetMarker != null) {
                List<LatLng> points = new ArrayList<>();
                points.add(targetMarker.getPosition());
                points.add(latLng);

                if (flyLine == null) {
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .addAll(points)
                            .width(10f)
                            .color(Color.parseColor("#ceff0000"));
                    flyLine = googleMap.addPolyline(polylineOptions);
                } else {
                    flyLine.setPoints(points);
                }
            }
        }

        //检查是否在禁飞区
        checkNoFlyArea(longitude, latitude);
    }


    /**
     * Replaces any previous target: the old marker and fly line are removed first, so at most one
     * target exists. The line to the aircraft is drawn on the next flight update.
     */
    public void setTargetPoint(LngLat lngLat) {
        if (!mapReady) {
            return;
        }
        clearTargetLines();
        LatLng latLng = new LatLng(lngLat.getLatitude(), lngLat.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(DrawableIds.targetPointMarker));
        targetMarker = googleMap.addMarker(markerOptions);
    }


    /** The drone's take-off point, set once its motors unlock (FEI_SHA). */
    public void setHomePoint(LngLat lngLat) {
        // There is no mapReady check, so googleMap must already be loaded. Each call adds a new
        // marker, and homeMarker keeps only the newest one.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lngLat.getLatitude(), lngLat.getLongitude()));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(DrawableIds.homePointMarker));
        homeMarker = googleMap.addMarker(markerOptions);
    }

    public boolean hasHomePoint() {
        return homeMarker != null;
    }

    /**
     * True as soon as a target is set, even before any flight update has drawn the line.
     */
    public boolean hasTargetLine() {
        return targetMarker != null || flyLine != null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (roundClip) {
            // The clip path is built from the current size, with 5 dp corners, and reused until
            // the size changes.
            if (clipPath == null) {
                clipPath = new Path();
                clipPath.setFillType(Path.FillType.EVEN_ODD);
                clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), dpToPx(5), dpToPx(5),
                        Path.Direction.CW);
            }
            // The clip applies only to children drawn after it, so the map and the overlay
            // controls all get the rounded corners.
            canvas.clipPath(clipPath);
        }
        super.dispatchDraw(canvas);
    }


    /**
     * Returns the internal waypoint list itself, so callers see later edits, and changes they make
     * bypass the marker list.
     */
    public List<LngLat> getLngLatList() {
        return lngLatList;
    }

    /**
     * GPS fixes registered in init arrive here and refresh the operator marker, the range circle
     * and lastLocation.
     */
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
     * Dropping clipPath makes the next dispatchDraw rebuild the rounded clip for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        clipPath = null;
    }

    private boolean initialized = false;

    /**
     * Starts true. init overwrites it with ZoneChecker's verdict for the last known location, or
     * with AppUtils.isChinese() when no location is known.
     */
    private boolean locationReady = true;

    private com.valdelix.baselibrary.widgets.CustomButton compassButton;
    private com.valdelix.baselibrary.widgets.CustomButton menuToggleButton;
    private com.valdelix.baselibrary.widgets.CustomButton clearButton;
    private com.valdelix.baselibrary.widgets.CustomButton undoButton;
    private com.valdelix.baselibrary.widgets.CustomButton centerHomeButton;
    private com.valdelix.baselibrary.widgets.CustomButton centerFlightButton;
    private com.valdelix.baselibrary.widgets.CustomButton sendPointButton;
    private LinearLayout mapTypeMenu;
    private LinearLayout zoomMenu;
    private ImageView normalMapTypeView;
    private ImageView satelliteMapTypeView;
    private ImageView terrainMapTypeView;

    private CompassView compassView;
    private boolean fullScreen = false;

    /**
     * Parallel to pointMarkers: entry i is the position of marker i, in the order the points were
     * added.
     */
    private List<LngLat> lngLatList = new ArrayList<>();
    private GoogleMap googleMap;
    private boolean roundClip = false;

    /**
     * Whether updateFlightPosition draws the target-to-aircraft line.
     */
    private boolean showToFlyLine = true;
    /**
     * Whether map taps and drawn trails create waypoints. setFullScreen(false) also turns it off,
     * but without hiding the buttons that setFlyLineMode shows.
     */
    private boolean flyLineMode = false;
    /**
     * While true, waypoints are frozen: addPoint, removeLastPoint and clearPoints all return
     * early.
     */
    private boolean pointFlying = false;

    private List<Marker> pointMarkers = new ArrayList<>();

    /**
     * Despite the name this is a polyline: the red trail from createAreaFromSelection.
     */
    private Polyline areaPolygon;
    private Polyline pointsPolyline;

    /**
     * 固定禁飞区
     */
    private List<Polygon> fixedPolygons = new ArrayList<>();
    private List<Circle> fixedCircles = new ArrayList<>();

    private boolean noFlyEnabled = true;

    private LocationHelper locationHelper;
    /**
     * The operator's last known fix. It is the reference point for the waypoint range check, and
     * the camera first centers on it.
     */
    private Location lastLocation;

    private Marker targetMarker;
    private Marker homeMarker;
    private Marker flightMarker;
    private Polyline flyLine;
    private Marker myLocationMarker;
    private Circle myLocationCircle;

    protected Polyline flyLineExtra;

    private MapView mapView;
    private int viewWidth;
    private int viewHeight;

    private Path clipPath;
    private int lastOrientation;
    /**
     * Set 1500 ms after the map loads, never at the moment googleMap is assigned, so code that
     * needs a settled map checks this flag rather than googleMap.
     */
    private boolean mapReady;

    private OnMapReadyListener mapReadyListener;

    /**
     * Sets up the view in a fixed order. The last location is read first so the ready callback can
     * center on it. The MapView is added before the layout is inflated, so the controls sit on top
     * of it. The buttons are looked up before their listeners are bound. Location permission is
     * assumed to be granted already.
     */
    @SuppressLint("MissingPermission")
    public void init(Context context) {
        noFlyRadius = 300;


        locationHelper = new LocationHelper(context);
        lastLocation = locationHelper.findLastLocation();
        if (lastLocation != null) {
            locationReady = ZoneChecker.isRestrictedZone(context, lastLocation.getLatitude(),
                    lastLocation.getLongitude());
        } else {
            locationReady = AppUtils.isChinese();
        }

        // onCreate receives no saved state, so camera and map type are not restored across
        // recreation.
        mapView = new MapView(context);
        addView(mapView);
        mapView.onCreate(null);

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMapWrapper) {
                googleMap = googleMapWrapper;

                UiSettings uiSettings = googleMap.getUiSettings();

                uiSettings.setZoomControlsEnabled(false);
                uiSettings.setCompassEnabled(false);
                uiSettings.setAllGesturesEnabled(true);
                uiSettings.setRotateGesturesEnabled(true);
                uiSettings.setScrollGesturesEnabled(true);
                uiSettings.setZoomGesturesEnabled(true);
                uiSettings.setTiltGesturesEnabled(true);
                uiSettings.setIndoorLevelPickerEnabled(true);
                uiSettings.setMapToolbarEnabled(false);

                // Zoom cannot go below 12, which keeps the view close to the operator's
                // surroundings.
                googleMap.setMinZoomPreference(12);
                googleMap.setMyLocationEnabled(false);

                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Map taps become waypoints, offset like the drawn ones; LngLat takes
                        // longitude first.
                        double[] wgsDoubles = CoordTransform.offset(latLng.longitude, latLng.latitude);
                        // CoordTransform.offset returns a two-element array, used as longitude at
                        // index 0 and latitude at index 1.
                        addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
                    }
                });

                // This Handler is created inside the map callback and posts to that thread's
                // looper. The 1500 ms delay is the only place mapReady becomes true, and the
                // listener is told in the same step.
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


            }
        });


        // Inflating with this view as root attaches the overlay controls as children after the
        // MapView.
        inflate(context, LayoutIds.noFlyMapView, this);

        compassButton = findViewById(ViewIds.compassButton);
        menuToggleButton = findViewById(ViewIds.menuToggleButton);
        clearButton = findViewById(ViewIds.clearButton);
        undoButton = findViewById(ViewIds.undoButton);

        mapTypeMenu = findViewById(ViewIds.mapTypeMenu);
        zoomMenu = findViewById(ViewIds.zoomMenu);
        normalMapTypeView = findViewById(ViewIds.normalMapType);
        satelliteMapTypeView = findViewById(ViewIds.satelliteMapType);
        terrainMapTypeView = findViewById(ViewIds.terrainMapType);

        centerHomeButton = findViewById(ViewIds.centerHomeButton);
        centerFlightButton = findViewById(ViewIds.centerFlightButton);
        clearButton = findViewById(ViewIds.clearButton);
        sendPointButton = findViewById(ViewIds.sendPointButton);

        compassView = findViewById(ViewIds.compassView);

        bindClickListeners();

        // Registers this view for GPS fixes; onMapDestroy removes the registration.
        locationHelper.requestGpsUpdates(this);
        // Starts in compact mode, with every overlay control hidden and fly-line mode off.
        setFullScreen(false);

        initialized = true;
    }

    private void bindClickListeners() {
        // The compass button and the menu toggle button each show their own menu and hide the
        // other, so at most one menu is open at a time.
        compassButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomMenu.setVisibility(GONE);
                if (ViewUtils.isVisible(mapTypeMenu)) {
                    mapTypeMenu.setVisibility(GONE);
                } else {
                    mapTypeMenu.setVisibility(VISIBLE);
                }
            }
        });

        menuToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mapTypeMenu.setVisibility(GONE);
                if (ViewUtils.isVisible(zoomMenu)) {
                    zoomMenu.setVisibility(GONE);
                } else {
                    zoomMenu.setVisibility(VISIBLE);
                }
            }
        });

        normalMapTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(MAP_TYPE_NORMAL);
            }
        });

        satelliteMapTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(MAP_TYPE_SATELLITE);
            }
        });

        terrainMapTypeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMapType(MAP_TYPE_TERRAIN);
            }
        });

        centerHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnMyLocation();
                mapTypeMenu.setVisibility(GONE);
            }
        });

        centerFlightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                centerOnFlight();
                mapTypeMenu.setVisibility(GONE);
            }
        });

        undoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastPoint();
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPoints();
            }
        });

        compassView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles whether setOrientation rotates the map. When it is off, the next
                // orientation update resets the camera bearing through rotateCamera(0).
                compassView.setAutoRotate(!compassView.isAutoRotate());
                compassView.invalidate();
            }
        });
    }

    /**
     * Removes the target marker and the fly line. Each field is nulled even if it was already
     * null, so the method can be called repeatedly.
     */
    public void clearTargetLines() {
        if (targetMarker != null) {
            targetMarker.remove();
        }
        targetMarker = null;
        if (flyLine != null) {
            flyLine.remove();
        }
        flyLine = null;
    }

    /**
     * Shows or hides the edit buttons in step with the mode. Turning the mode off does not remove
     * waypoints already placed.
     */
    public void setFlyLineMode(boolean flyLineMode) {
        this.flyLineMode = flyLineMode;
        if (flyLineMode) {
            ViewUtils.showViews(clearButton, undoButton, sendPointButton);
        } else {
            ViewUtils.hideViews(clearButton, undoButton, sendPointButton);
        }
    }

    /**
     * Compact mode hides every overlay control and also ends fly-line mode, so waypoint entry
     * stops until setFlyLineMode(true) is called again.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            ViewUtils.showViews(compassButton, menuToggleButton, compassView);
        } else {
            flyLineMode = false;

            ViewUtils.hideViews(compassButton, menuToggleButton,
                    clearButton, undoButton, sendPointButton, compassView);
        }
    }

    /**
     * Clears all three highlights, then highlights only the chosen type. An unknown code leaves
     * none selected and the map unchanged. Before the map loads, only the highlight changes. The
     * zoom menu is closed in every case.
     */
    public void setMapType(int type) {
        normalMapTypeView.setBackgroundResource(0);
        satelliteMapTypeView.setBackgroundResource(0);
        terrainMapTypeView.setBackgroundResource(0);
        switch (type) {
            case MAP_TYPE_NORMAL:
                normalMapTypeView.setBackgroundResource(DrawableIds.mapTypeSelectedBg);
                if (googleMap != null) {
                    googleMap.setMapType(1);
                }
                break;
            case MAP_TYPE_SATELLITE:
                satelliteMapTypeView.setBackgroundResource(DrawableIds.mapTypeSelectedBg);
                if (googleMap != null) {
                    googleMap.setMapType(2);
                }
                break;
            case MAP_TYPE_TERRAIN:
                terrainMapTypeView.setBackgroundResource(DrawableIds.mapTypeSelectedBg);
                if (googleMap != null) {
                    googleMap.setMapType(3);
                }
                break;
        }

        zoomMenu.setVisibility(GONE);
    }


    /**
     * Before the map is loaded only the location is stored; the marker and circle are added
     * through googleMap once it exists.
     * The radius is set again on each update, so a changed noFlyRadius takes effect on the next
     * fix.
     */
    public void setMyLocation(Location location) {
        this.lastLocation = location;
        if (googleMap == null) {
            return;
        }

        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        if (myLocationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(DrawableIds.myLocationMarker));
            myLocationMarker = googleMap.addMarker(markerOptions);
        } else {
            myLocationMarker.setPosition(latLng);
        }

        if (myLocationCircle == null) {
            CircleOptions circleOptions = new CircleOptions();
            circleOptions.center(latLng);
            circleOptions.radius(NoFlyMapView.noFlyRadius);
            // A fill color of 0 is fully transparent, so only the outline ring shows.
            circleOptions.fillColor(0);
            circleOptions.strokeColor(Color.parseColor("#ceff0000"));
            circleOptions.strokeWidth(6);
            myLocationCircle = googleMap.addCircle(circleOptions);
        } else {
            myLocationCircle.setCenter(latLng);
            myLocationCircle.setRadius(NoFlyMapView.noFlyRadius);
        }
    }

    public void setNoFlyZoneData(NoFlyZoneData noFlyZoneData) {
        refreshNoFlyZones();
    }

    public void setNoFlyZoneNewData(NoFlyZoneData noFlyZoneData) {
        refreshNewNoFlyZones();
    }

    public void setOnMapReadyListener(OnMapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    public void setOnSendPointClickListener(OnClickListener listener) {
        sendPointButton.setOnClickListener(listener);
    }

    /**
     * Ignored until mapReady. The compass dial is turned by 360 minus the orientation.
     */
    public void setOrientation(int orientation) {
        if (compassView != null) {
            if (mapReady) {
                compassView.setOrientation(360 - orientation);
                if (compassView.isAutoRotate()) {
                    // A change of more than 2 degrees is needed before the camera turns again. For
                    // example, with lastOrientation 10, a value of 12 is ignored and 13 rotates to
                    // bearing 13 - 90 = -77.
                    if (Math.abs(orientation - lastOrientation) > 2f) {
                        rotateCamera(orientation);
                        lastOrientation = orientation;
                    }
                } else {
                    // Without auto-rotate the bearing is reset on every update, and
                    // lastOrientation is left untouched.
                    rotateCamera(0);
                }
            }
        }
    }

    public void setPointFlying(boolean pointFlying) {
        this.pointFlying = pointFlying;
    }

    public void setRound(boolean round) {
        roundClip = round;
        invalidate();
    }

    /**
     * Hiding removes both the main and the extra fly line right away. Showing again draws nothing
     * until the next flight update.
     */
    public void setShowToFlyLine(boolean showToFlyLine) {
        this.showToFlyLine = showToFlyLine;
        if (!showToFlyLine) {
            if (flyLine != null) {
                flyLine.remove();
            }
            flyLine = null;
            if (flyLineExtra != null) {
                flyLineExtra.remove();
            }
            flyLineExtra = null;
        }
    }

    /**
     * Removes all waypoints, their markers and the joining line, unless a point flight is running.
     */
    public void clearPoints() {
        if (pointFlying) return;

        lngLatList.clear();
        if (pointMarkers != null) {
            for (Marker marker : pointMarkers) {
                marker.remove();
            }
            pointMarkers.clear();
        }

        if (pointsPolyline != null) {
            pointsPolyline.remove();
            pointsPolyline = null;
        }
    }

    /**
     * Turns the trail drawn through addAreaPoint into waypoints by sampling it at fixed fractions.
     * The red trail is added and then removed again by clearAreaPolygon at the end of this same
     * call. At least one trail point is needed, because get(0) throws on an empty list.
     */
    public void createAreaFromSelection() {
        areaPolygon = googleMap.addPolyline(new PolylineOptions()
                .addAll(areaLatLngs)
                .width(10f)
                .geodesic(true)
                .color(Color.parseColor("#ceff0000")));

        // 从画出的轨迹中取样作为航点
        if (areaLatLngs.size() < 100) {
            double[] wgsDoubles = CoordTransform.offset(areaLatLngs.get(0).longitude,
                    areaLatLngs.get(0).latitude);
            // Each sample goes through addPoint, so samples beyond range, beyond the 16-point cap,
            // or taken while fly-line mode is off are dropped one by one.
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() / 4).longitude,
                    areaLatLngs.get(areaLatLngs.size() / 4).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() / 2).longitude,
                    areaLatLngs.get(areaLatLngs.size() / 2).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() * 3 / 4).longitude,
                    areaLatLngs.get(areaLatLngs.size() * 3 / 4).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() - 1).longitude,
                    areaLatLngs.get(areaLatLngs.size() - 1).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
        } else {
            // At 100 or more trail points, nine samples are taken at eighths. For example, size
            // 160 picks 0, 20, 40, 60, 80, 100, 120, 140 and 159.
            double[] wgsDoubles = CoordTransform.offset(areaLatLngs.get(0).longitude,
                    areaLatLngs.get(0).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() / 8).longitude,
                    areaLatLngs.get(areaLatLngs.size() / 8).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() / 4).longitude,
                    areaLatLngs.get(areaLatLngs.size() / 4).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() * 3 / 8).longitude,
                    areaLatLngs.get(areaLatLngs.size() * 3 / 8).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));

            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() / 2).longitude,
                    areaLatLngs.get(areaLatLngs.size() / 2).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));

            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() * 5 / 8).longitude,
                    areaLatLngs.get(areaLatLngs.size() * 5 / 8).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() * 6 / 8).longitude,
                    areaLatLngs.get(areaLatLngs.size() * 6 / 8).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() * 7 / 8).longitude,
                    areaLatLngs.get(areaLatLngs.size() * 7 / 8).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
            wgsDoubles = CoordTransform.offset(areaLatLngs.get(areaLatLngs.size() - 1).longitude,
                    areaLatLngs.get(areaLatLngs.size() - 1).latitude);
            addPoint(new LngLat(wgsDoubles[0], wgsDoubles[1]));
        }

        // The list is emptied before clearAreaPolygon runs, so the next drawing starts fresh even
        // though that method would clear it too.
        areaLatLngs.clear();
        clearAreaPolygon();
    }

    /**
     * Same as clearPoints, including its early return while a point flight is running.
     */
    public void resetPoints() {
        clearPoints();
    }

}
