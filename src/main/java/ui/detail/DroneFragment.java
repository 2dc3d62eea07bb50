/*
 * Lists the drones from the activity-scoped ItemsViewModel in a plain ListView. Each change to the
 * observed set rebuilds the list. A tap stores the drone in both view models, then swaps in the
 * detail screen on the back stack.
 */
package ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import model.BluetoothInfo;
import model.CellInfo;
import model.DetailItem;

/**
 * The drones heard (ItemsViewModel's items), one row each with its UAS id and signal. A tap
 * selects the drone and opens its DetailFragment in the same container.
 */
public class DroneFragment extends Fragment {
    /**
     * Kept parallel to the adapter rows, so a clicked position indexes the same drone.
     */
    private final List<DetailItem> drones = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> showDetail(drones.get(position)));
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Observed with the view lifecycle owner, so updates stop when the view is destroyed.
        viewModels().get(ItemsViewModel.class).getItems().observe(getViewLifecycleOwner(), this::showDrones);
    }

    private ViewModelProvider viewModels() {
        // Scoped to the activity, so DetailFragment sees the same view model instances.
        return new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory());
    }

    private void showDrones(Set<DetailItem> items) {
        drones.clear();
        adapter.clear();
        for (DetailItem item : items) {
            // The row shows the cell message if there is one, otherwise the Bluetooth address.
            // Both forms need gpsInfo to hold a value.
            CellInfo id = item.cellInfo.getValue();
            BluetoothInfo bluetooth = item.gpsInfo.getValue();
            drones.add(item);
            adapter.add((id == null ? bluetooth.getAddress() : id.getMessage()) + "  " + bluetooth.getRssi() + " dBm");
        }
    }

    private void showDetail(DetailItem item) {
        viewModels().get(ItemsViewModel.class).setSelectedItem(item);
        viewModels().get(DetailViewModel.class).setItem(item);
        // Replaces this fragment in its own container. addToBackStack lets Back return to the
        // list.
        requireFragmentManager().beginTransaction()
                .replace(getId(), DetailFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }
}
