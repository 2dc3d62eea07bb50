/*
 * Loads every stored flight from FlightRecordStore once in onCreate and keeps those whose drone
 * type equals MainApplication.cameraMode, in the order getAll returns them. An anonymous adapter
 * binds them to a RecyclerView with one text row per flight. The empty view shows only when
 * nothing matched. Each row shows the log date, the duration in minutes and the maximum distance.
 * A tap passes the whole FlyInfoBean, per-second data included, as a Serializable extra.
 */
package com.sj.baselibrary.flightRecord.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sj.baselibrary.model.FlyInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.core.BaseActivity;
import app.flight.MainApplication;
import app.record.FlightRecordStore;
import app.resources.IdRes;
import app.resources.LayoutIds;

/**
 * The flight record list: the stored flights of the current drone type, newest first. A tap opens
 * DetailActivity with the record under "FLY_INFO".
 */
public class MainActivity extends BaseActivity {

    private final List<FlyInfoBean> flights = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(LayoutIds.activityFlightRecords);
        findViewById(IdRes.backButton).setOnClickListener(v -> finish());
        // Same filter as the totals in FlightStatsFragment.
        for (FlyInfoBean flight : new FlightRecordStore(this).getAll()) {
            // Records of other drone types stay in the store but are not listed.
            if (flight.getDroneType() == MainApplication.cameraMode) {
                flights.add(flight);
            }
        }
        // Decided once here. The list is not reloaded, so a flight stored while this screen is
        // open shows up only after the screen is reopened.
        findViewById(IdRes.emptyView).setVisibility(flights.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemFlightRecord, parent, false);
                // The empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // The root of the row layout must be a TextView, because the cast below uses
                // itemView itself. The duration is stored in seconds, so 150 shows as 2.5 min and
                // a row reads like "date  2.5 min  120.0 m".
                FlyInfoBean flight = flights.get(position);
                ((TextView) holder.itemView).setText(String.format(Locale.getDefault(), "%s  %.1f min  %.1f m",
                        flight.getLogDate(), flight.getFlightDuration() / 60.0f, flight.getMaxDistance()));
                // The listener is set again on every bind, so a recycled row opens the flight that
                // is bound to it now.
                holder.itemView.setOnClickListener(v -> startActivity(
                        new Intent(MainActivity.this, DetailActivity.class).putExtra("FLY_INFO", flight)));
            }

            @Override
            public int getItemCount() {
                return flights.size();
            }
        });
    }
}
