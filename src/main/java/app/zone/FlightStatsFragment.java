/*
 * Summarises the stored flight history for the current aircraft type. onViewCreated reads every
 * record from FlightRecordStore and keeps those whose drone type equals
 * MainApplication.cameraMode. It folds them into a count, total time, summed distance, top speed,
 * top distance, top altitude and a count of distinct non-empty addresses. updateStats turns the
 * metric figures into text in the unit chosen in SettingsStore, and runs again each time the
 * fragment is shown after being hidden. Three buttons open MainActivity, SeekPlaneActivity and
 * SJLogListActivity; the log button appears only for some build variants.
 */
package app.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.drone.BuildVariant;
import app.drone.SettingsStore;
import app.drone.UnitAndByteUtils;
import app.flight.MainApplication;
import app.log.Logger;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.sj.baselibrary.activity.SJLogListActivity;
import com.sj.baselibrary.activity.SeekPlaneActivity;
import com.sj.baselibrary.flightRecord.ui.MainActivity;
import com.sj.baselibrary.model.FlyInfoBean;

import java.util.ArrayList;
import java.util.List;

import app.record.FlightRecordStore;

public class FlightStatsFragment extends Fragment {

    private FlightRecordStore dbHelper;

    private List<FlyInfoBean> flights;

    TextView durationView;
    TextView distanceView;
    TextView countView;
    TextView addressView;
    TextView maxDistanceView;
    TextView maxAltitudeView;
    TextView speedView;
    Button flightRecordButton;
    Button seekPlaneButton;
    Button logButton;
    /**
     * Running totals and maxima in metres and seconds. They belong to the fragment, not the view,
     * so onViewCreated zeroes them before every recount.
     */
    private int totalDuration = 0;
    private float totalDistance = 0;
    private float maxSpeed = 0;
    private float maxDistance = 0;
    private float maxAltitude = 0;

    /**
     * Formats only the distance, altitude and speed fields; count, duration and place count are
     * set once in onViewCreated.
     */
    private void updateStats() {
        int unit = SettingsStore.getInstance().getUnit();
        // 5: imperial units, 15: metric with km/h, anything else: metric with m/s
        switch (unit) {
            default:
                this.distanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.totalDistance));
                this.maxDistanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.maxDistance));
                this.maxAltitudeView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.maxAltitude));
                this.speedView.setText(UnitAndByteUtils.formatOneDecimal( "%s m/s", this.maxSpeed));
                break;
            case 5:
                this.distanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s ft", UnitAndByteUtils.metersToFeet(this.totalDistance)));
                this.maxDistanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s ft", UnitAndByteUtils.metersToFeet(this.maxDistance)));
                this.maxAltitudeView.setText(UnitAndByteUtils.formatOneDecimal( "%s ft", UnitAndByteUtils.metersToFeet(this.maxAltitude)));
                this.speedView.setText(UnitAndByteUtils.formatOneDecimal( "%s ft/s", UnitAndByteUtils.metersToFeet(this.maxSpeed)));
                break;
            case 15:
                this.distanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.totalDistance));
                this.maxDistanceView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.maxDistance));
                this.maxAltitudeView.setText(UnitAndByteUtils.formatOneDecimal( "%s m", this.maxAltitude));
                this.speedView.setText(UnitAndByteUtils.formatOneDecimal( "%s km/h", UnitAndByteUtils.scaleToPerHour(this.maxSpeed)));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentFlightStats, container, false);
        return root;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the stored figures are reformatted so a changed unit
        // setting takes effect; the records are not reread.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            this.updateStats();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        durationView = view.findViewById(IdRes.durationView);
        distanceView = view.findViewById(IdRes.distanceView);
        countView = view.findViewById(IdRes.countView);
        maxDistanceView = view.findViewById(IdRes.maxDistanceView);
        maxAltitudeView = view.findViewById(IdRes.maxAltitudeView);
        speedView = view.findViewById(IdRes.speedView);
        flightRecordButton = view.findViewById(IdRes.flightRecordButton);
        addressView = view.findViewById(IdRes.addressView);
        seekPlaneButton = view.findViewById(IdRes.seekPlaneButton);
        logButton = view.findViewById(IdRes.logButton);

        // The log list button is visible only for these build variants.
        if (BuildVariant.isFPro()
                || BuildVariant.isLogEnabledBuild()
                || BuildVariant.isCedarDroneF11()
                || BuildVariant.isCedarDrone()
                || BuildVariant.isLogViewerBuild()
                || BuildVariant.isLogListBuild()) {
            this.logButton.setVisibility(View.VISIBLE);
        } else {
            this.logButton.setVisibility(View.GONE);
        }

        this.dbHelper = new FlightRecordStore(this.getContext());

        this.flights = new ArrayList<FlyInfoBean>();

        // These fields outlive the view, so without zeroing a recreated view would add the records
        // onto the old totals.
        this.totalDuration = 0;
        this.totalDistance = 0;
        this.maxSpeed = 0;
        this.maxDistance = 0;
        this.maxAltitude = 0;

        List<FlyInfoBean> allFlights = this.dbHelper.getAll();

        if (!allFlights.isEmpty()) {
            // Each record's drone type is logged, and only records whose drone type equals the
            // current camera mode are kept.
            for (int i=0; i<allFlights.size(); i++) {
                Logger.log("drone_type", allFlights.get(i).getDroneType());
                if (MainApplication.cameraMode == allFlights.get(i).getDroneType()) {
                    this.flights.add(allFlights.get(i));
                }
            }
        }

        if (!this.flights.isEmpty()) {

            this.countView.setText(String.format( "%s",this.flights.size()));

            List<String> airports = new ArrayList<String>();

            for (FlyInfoBean flight : flights) {
                this.totalDuration += flight.getFlightDuration();
                // Each flight's getMaxDistance value is added, so flights of 300 m and 450 m give
                // a 750 m total and a 450 m maximum.
                this.totalDistance += flight.getMaxDistance();

                // The maxima start at 0, so a field stays 0 when no flight has a larger value.
                if (this.maxSpeed < flight.getMaxSpeed()) {
                    this.maxSpeed = flight.getMaxSpeed();
                }

                if (this.maxDistance < flight.getMaxDistance()) {
                    this.maxDistance = flight.getMaxDistance();
                }

                if (this.maxAltitude < flight.getMaxAltitude()) {
                    this.maxAltitude = flight.getMaxAltitude();
                }

                // Addresses are compared as exact strings and empty ones are skipped; for A, A and
                // an empty address the count is 1.
                if (!TextUtils.isEmpty(flight.getAddress()) && !airports.contains(flight.getAddress())) {
                    airports.add(flight.getAddress());
                }
            }

            // Duration is summed in seconds and shown in minutes: 120 s plus 90 s gives 210 s,
            // shown as 3.5 min.
            float minutes = this.totalDuration / 60.0f;

            this.durationView.setText(UnitAndByteUtils.formatOneDecimal( "%s min", minutes));

            this.addressView.setText(String.format(this.getString(ResourceIds.placeCountFormat), airports.size()));

            this.updateStats();

        } else {

            // With no matching flights only the place count is set. The other fields keep the
            // layout's text until a later show runs updateStats with the zero totals.
            this.addressView.setText(String.format(this.getString(ResourceIds.placeCountFormat), 0));
        }

        this.flightRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightStatsFragment.this.startActivity(new Intent(FlightStatsFragment.this.getContext(),
                        MainActivity.class));
            }
        });

        this.seekPlaneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightStatsFragment.this.startActivity(new Intent(FlightStatsFragment.this.getContext(),
                        SeekPlaneActivity.class));
            }
        });

        this.logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FlightStatsFragment.this.getContext(), SJLogListActivity.class));
            }
        });
    }

}
