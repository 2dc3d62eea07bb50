/*
 * Map screen that shows the stored aircraft position and angle and turns the map with the phone's
 * compass heading. onCreate binds the views, routes every button to onClick, initialises the map,
 * sets the ready listener and registers with the heading sensor. The marker is placed only once
 * the map reports ready. Pause, resume and destroy are forwarded to the map view, and destroy also
 * removes the heading listener.
 */
package com.sj.baselibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sj.baselibrary.view.Custom2MapView;
import com.valdelix.baselibrary.widgets.CustomButton;

import app.core.BaseActivity;
import app.drone.HeadingSensor;
import app.drone.PlanePrefs;
import app.log.ViewUtils;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

public class SeekPlaneActivity extends BaseActivity implements HeadingSensor.HeadingListener, View.OnClickListener {

    Custom2MapView mapView;
    CustomButton backButton;
    CustomButton menuToggleButton;
    ImageView normalMapButton;
    ImageView satelliteMapButton;
    ImageView terrainMapButton;
    LinearLayout menuLayout;
    CustomButton zoomInButton;
    CustomButton zoomOutButton;
    /**
     * Read once the map is ready. getPosition returns a pair whose first two elements are passed
     * to the marker as its coordinates.
     */
    private PlanePrefs locator;

    private void initMapReadyListener() {
        mapView.setOnMapReadyListener(new Custom2MapView.MapReadyListener() {
            @Override
            public void onMapReady() {
                double[] loc = locator.getPosition();
                // A zero in either element is treated as no known position. The code then shows a
                // toast and places no marker.
                if (loc[0] == 0 || loc[1] == 0) {
                    showToastResId(ResourceIds.no_plane_location);
                    return;
                }

                mapView.updateDroneMarker(loc[0], loc[1], locator.getAngle());
            }
        });
    }


    /**
     * Types 0, 1 and 2 highlight the normal, satellite and terrain buttons. Any other value leaves
     * all three cleared, and the menu is closed in every case.
     */
    public void selectMapType(int type) {
        mapView.setMapType(type);
        // All three backgrounds are cleared first, so at most one button is highlighted
        // afterwards.
        normalMapButton.setBackgroundResource(0);
        satelliteMapButton.setBackgroundResource(0);
        terrainMapButton.setBackgroundResource(0);
        switch (type) {
            case 0:
                normalMapButton.setBackgroundResource(DrawableRes.map_type_selected_bg);
                break;
            case 1:
                satelliteMapButton.setBackgroundResource(DrawableRes.map_type_selected_bg);
                break;
            case 2:
                terrainMapButton.setBackgroundResource(DrawableRes.map_type_selected_bg);
                break;
        }
        menuLayout.setVisibility(View.GONE);
    }


    //地图随手机旋转
    @Override
    public void onHeadingChanged(float heading) {
        Activity activity = this;
        // The display rotation is read again on each callback, so turning the phone takes effect
        // at the next heading update.
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // Example: a heading of 300 becomes 390, then 30 after the modulo. At ROTATION_270 it
        // becomes -150, and the int cast truncates any fraction toward zero.
        heading += 90;
        heading %= 360;
        if (rotation == Surface.ROTATION_270) {
            heading -= 180;
        }
        if (mapView != null) mapView.setOrientation((int) heading);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.back_button) finish();
            //展开下拉
        else if (id == IdRes.map_type_toggle) {
            if (ViewUtils.isViewVisible(menuLayout))
                menuLayout.setVisibility(View.GONE);
            else menuLayout.setVisibility(View.VISIBLE);
        } else if (id == IdRes.map_type_normal) selectMapType(0);
        else if (id == IdRes.map_type_satellite) selectMapType(1);
        else if (id == IdRes.map_type_terrain) selectMapType(2);
        else if (id == IdRes.zoom_in_button) mapView.centerOnMyLocation();
        else if (id == IdRes.zoom_out_button) mapView.centerOnDrone();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(LayoutIds.activity_seek_plane);
        mapView = findViewById(IdRes.map_view);
        backButton = findViewById(IdRes.back_button);
        menuToggleButton = findViewById(IdRes.map_type_toggle);
        normalMapButton = findViewById(IdRes.map_type_normal);
        satelliteMapButton = findViewById(IdRes.map_type_satellite);
        terrainMapButton = findViewById(IdRes.map_type_terrain);
        menuLayout = findViewById(IdRes.map_type_menu);
        zoomInButton = findViewById(IdRes.zoom_in_button);
        zoomOutButton = findViewById(IdRes.zoom_out_button);
        backButton.setOnClickListener(this);
        menuToggleButton.setOnClickListener(this);
        normalMapButton.setOnClickListener(this);
        satelliteMapButton.setOnClickListener(this);
        terrainMapButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);

        mapView.initMap(this);
        locator = PlanePrefs.getInstance();
        initMapReadyListener();
        //传感器监听的方位
        HeadingSensor.getInstance().addListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Removing the listener stops the shared sensor instance from calling back into this
        // destroyed activity.
        HeadingSensor.getInstance().removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed with the activity because it does not follow the
        // lifecycle by itself.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }


}
