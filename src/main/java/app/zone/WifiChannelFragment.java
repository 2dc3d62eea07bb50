/*
 * Offers a fixed list of Wi-Fi channel numbers in a spinner and preselects the one saved under the
 * wifi_channel preference. When the user picks another channel, it saves the choice, passes the
 * number to MainApplication.sendBrightness and shows a confirmation dialog. The initialSelection
 * flag swallows the first selection callback after each view is built. The whole row is visible
 * only for the HACK_FLY and FEI_SHA protocols.
 */
package app.zone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.flight.MainApplication;
import app.log.SharedPrefs;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import com.sj.baselibrary.model.ProtocolEnum;

public class WifiChannelFragment extends Fragment {

    /**
     * The array order is the spinner order and the position seen in callbacks, and every entry
     * must parse as an int.
     */
    private String[] channels = new String[] { "36", "40", "44", "48", "149", "153", "157", "161" };
    private Spinner channelSpinner;
    private RelativeLayout channelLayout;
    private boolean initialSelection = true;

    /**
     * Linear search by exact string. An unknown value falls back to index 0, so "149" gives 4 and
     * "165" gives 0; a null target throws NullPointerException.
     */
    public int indexOfChannel(String target) {
        for(int i = 0; i < this.channels.length; i++) {
            if (target.equals(this.channels[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentWifiChannel, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        channelSpinner = (Spinner) view.findViewById(IdRes.channelSpinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), LayoutIds.spinnerItemLayout, this.channels);

        this.channelSpinner.setAdapter(adapter);

        // Falls back to the first channel when nothing is saved.
        int index = this.indexOfChannel(SharedPrefs.getInstance(this.getContext()).getString("wifi_channel", this.channels[0]));

        this.channelSpinner.setSelection(index);

        // Reset for each new view, so each view skips exactly one callback: the one caused by the
        // restored selection.
        this.initialSelection = true;

        this.channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The first callback comes from restoring the saved selection, not from the user
                if (WifiChannelFragment.this.initialSelection) {
                    WifiChannelFragment.this.initialSelection = false;
                    return;
                }

                // The position indexes channels directly, so position 5 saves "153" and sends 153.
                final int parsedId = Integer.parseInt(WifiChannelFragment.this.channels[position]);

                SharedPrefs.getInstance(WifiChannelFragment.this.getContext()).putString("wifi_channel", WifiChannelFragment.this.channels[position]);

                MainApplication.getInstance2();
                MainApplication.sendBrightness(parsedId);

                // The dialog cannot be closed with back or an outside touch; its confirm button
                // only closes it.
                new AlertDialog.Builder(WifiChannelFragment.this.getContext())
                        .setTitle(ResourceIds.wifiChannelDialogTitle)
                        .setCancelable(false)
                        .setMessage(ResourceIds.wifiChannelDialogMessage)
                        .setPositiveButton(ResourceIds.confirmButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.channelLayout = (RelativeLayout) view.findViewById(IdRes.channelLayout);

        // Only these two protocols show the channel row.
        if (MainApplication.protocol == ProtocolEnum.HACK_FLY
                || MainApplication.protocol == ProtocolEnum.FEI_SHA) {
            this.channelLayout.setVisibility(View.VISIBLE);
        } else {
            this.channelLayout.setVisibility(View.GONE);
        }
    }
}
