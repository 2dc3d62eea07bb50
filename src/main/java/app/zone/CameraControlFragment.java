/*
 * Lets the user switch the camera recording resolution between two modes and shows which one is
 * active. onViewCreated binds views, creates the Handler, fills the UI and then registers with
 * EventBus; onDestroyView unregisters and ends any pending switch. A tap on a mode that is not
 * current disconnects the video stream, sends the mode through MainApplication.sendExposure, shows
 * a blocking progress dialog and schedules dismissTimeout. Either the 15 s delay or an EventBus
 * message of type 104 runs that Runnable, which closes the dialog and restarts the stream's
 * connection monitor.
 */
package app.zone;

import org.greenrobot.eventbus.Subscribe;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.drone.BuildVariant;
import app.drone.SettingsStore;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.stream.VideoStreamManager;

import com.sj.baselibrary.model.EventMessage;
import com.valdelix.baselibrary.model.PlayInfo;

import org.greenrobot.eventbus.ThreadMode;

public class CameraControlFragment extends Fragment {

    private Button backButton;
    private RelativeLayout resolutionLayout;
    private TextView hdResolutionView;
    private TextView uhdResolutionView;
    /**
     * Created in onViewCreated, so posted Runnables run on the main thread. It is null before
     * then, which onMessage and onDestroyView check for.
     */
    private Handler handler;
    /**
     * Non-null only while a switch is pending; dismissTimeout sets it back to null.
     */
    private ProgressDialog progressDialog;

    /**
     * Closes the dialog if it is showing, then restarts the connection monitor even when there is
     * no dialog. Every path that runs this Runnable therefore brings the monitor back.
     */
    private final Runnable dismissTimeout = new Runnable() {
        @Override
        public void run() {
            if (CameraControlFragment.this.progressDialog != null
                    && CameraControlFragment.this.progressDialog.isShowing()) {
                CameraControlFragment.this.progressDialog.dismiss();
                CameraControlFragment.this.progressDialog = null;
            }
            VideoStreamManager.getInstance().startConnectionMonitor();
        }
    };

    private void setupClickListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {

            // When hosted by FlightActivity, the activity is told about the click first; the
            // parent is dismissed in every case.
            @Override
            public void onClick(View v) {
                // The parent fragment must be an androidx.fragment.app.DialogFragment, or the cast throws.
                if (CameraControlFragment.this.getActivity() instanceof FlightActivity) {
                    ((FlightActivity) CameraControlFragment.this.getActivity()).callBackClick(v);
                }
                ((androidx.fragment.app.DialogFragment) CameraControlFragment.this.getParentFragment()).dismiss();
            }
        });

        // Resolution modes: 1 = 2.7K, 3 = 4K
        this.hdResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mode that is already stored does nothing, so the stream is not
                // interrupted.
                if (SettingsStore.getInstance().getTfResolution() != 1) {
                    VideoStreamManager.getInstance().disconnect();
                    MainApplication.sendExposure(1);

                    // The user cannot cancel the dialog, so it stays up until dismissTimeout runs.
                    CameraControlFragment.this.progressDialog = new ProgressDialog(CameraControlFragment.this.getContext());
                    CameraControlFragment.this.progressDialog.setCancelable(false);
                    CameraControlFragment.this.progressDialog.setMessage(CameraControlFragment.this.getString(ResourceIds.resourceIdSwitching));
                    CameraControlFragment.this.progressDialog.show();

                    // 15*1000l is 15000 ms. If no type 104 message arrives in that time,
                    // dismissTimeout closes the dialog anyway.
                    CameraControlFragment.this.handler.postDelayed(CameraControlFragment.this.dismissTimeout, 15*1000l);
                }
            }
        });

        this.uhdResolutionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SettingsStore.getInstance().getTfResolution() != 3) {
                    VideoStreamManager.getInstance().disconnect();
                    MainApplication.sendExposure(3);

                    CameraControlFragment.this.progressDialog = new ProgressDialog(CameraControlFragment.this.getContext());
                    CameraControlFragment.this.progressDialog.setCancelable(false);
                    CameraControlFragment.this.progressDialog.setMessage(CameraControlFragment.this.getString(ResourceIds.resourceIdSwitching));
                    CameraControlFragment.this.progressDialog.show();

                    // Same fallback wait as the 2.7K path.
                    CameraControlFragment.this.handler.postDelayed(CameraControlFragment.this.dismissTimeout, 15*1000l);
                }
            }
        });
    }

    private void updateUi() {
        // The back button shows only in the GPS build variant.
        if (BuildVariant.isGpsVariant()) {
            this.backButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.GONE);
        }

        // The resolution row appears only for camera modes 3, 5 and 7, and the frame-rate labels
        // depend on the device id.
        if (MainApplication.cameraMode == 3 ||
                MainApplication.cameraMode == 5||
                MainApplication.cameraMode == 7){
            this.resolutionLayout.setVisibility(View.VISIBLE);


            if (PlayInfo.deviceId == 52 ||
                    PlayInfo.deviceId == 64) {
                this.uhdResolutionView.setText("4K/20fps");
                this.hdResolutionView.setText("2.7K/30fps");
            } else {
                this.uhdResolutionView.setText("4K/15fps");
                this.hdResolutionView.setText("2.7K/25fps");
            }
        } else {
            this.resolutionLayout.setVisibility(View.GONE);
        }

        // The highlight follows the mode SettingsStore holds when the view is built.
        int currentMode = SettingsStore.getInstance().getTfResolution();

        this.updateModeHighlight(currentMode);
    }

    /**
     * Index 1 highlights the 2.7K view and 3 the 4K view; any other value leaves both on the
     * normal background.
     */
    private void updateModeHighlight(int index) {
        this.hdResolutionView.setBackgroundResource(index == 1 ?
                DrawableRes.selectedBackground : DrawableRes.normalBackground);

        this.uhdResolutionView.setBackgroundResource(index == 3 ?
                DrawableRes.selectedBackground : DrawableRes.normalBackground);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.fragmentCameraControl, container, false);
        return root;
    }

    @Override
    public void onDestroyView() {
        // Unregistering stops events reaching views that are gone. The queued timeout is
        // cancelled, and if a dialog reference is still held the Runnable runs at once, so the
        // dialog closes and the monitor restarts without waiting.
        super.onDestroyView();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.dismissTimeout);
            if (this.progressDialog != null) {
                this.dismissTimeout.run();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {
        // Type 104 carries the current resolution mode
        if (event.type == 104) {
            // The 15 s fallback is dropped and the Runnable is posted rather than called, so the
            // dialog closes on the next pass of the main loop. The highlight follows the mode in
            // event.data, not SettingsStore.
            if (this.handler != null) {
                this.handler.removeCallbacks(this.dismissTimeout);
                this.handler.post(this.dismissTimeout);
            }
            this.updateModeHighlight((int) event.data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.backButton = view.findViewById(IdRes.backButton);
        this.resolutionLayout = view.findViewById(IdRes.resolutionLayout);
        this.hdResolutionView = view.findViewById(IdRes.hdResolutionView);
        this.uhdResolutionView = view.findViewById(IdRes.uhdResolutionView);
        // The Handler exists before the listeners that post to it are wired. Registering with
        // EventBus last means a type 104 message only arrives once the views it updates are bound.
        this.handler = new Handler();

        this.updateUi();
        this.setupClickListeners();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
}
