/*
 * Shows a panel of action buttons and routes every click through one onClick that switches on the
 * view id. Some ids call MainApplication directly and give feedback on the button itself; other
 * ids close the parent dialog and hand the click to the hosting FlightActivity. Event-bus messages
 * of types 100, 101 and 102 rewrite button labels. Delayed label resets run on uiHandler, which
 * onDestroyView clears. The fragment receives messages only between onStart and onStop.
 */
package app.zone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.sj.baselibrary.model.EventMessage;
import com.valdelix.baselibrary.model.PlayInfo;

import app.drone.BuildVariant;
import app.drone.FirmwareUpgrader2;
import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.log.ViewUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.ResourceIds;

import org.greenrobot.eventbus.ThreadMode;

public class ActionPanelFragment extends Fragment implements View.OnClickListener
{


    private Button startButton;
    private Button stopButton;
    private Button pauseButton;
    private Button sendButton;
    private Button readButton;
    private Button extraButton;

    private Button lockButton;
    private Button statusButton;
    private Button rebootButton;

    private Button toggleButton;

    /**
     * lastTapTime and tapCount track rapid taps on the lock button, and debugEnabled holds the
     * last value passed to sendMute. All three live as long as the fragment instance.
     */
    private long lastTapTime = 0;
    private int tapCount = 0;
    private boolean debugEnabled = false;
    /**
     * Bound to the looper of the thread that constructs the fragment. onDestroyView drops
     * everything pending on it.
     */
    private final Handler uiHandler = new Handler(Looper.myLooper());

    // ===========================================================================================

    private void enableButtons()
    {
        // lockButton and extraButton are not in this list, so the delayed re-enable after the lock
        // sequence leaves them as they are.
        ViewUtils.setButtonsEnabled(true, startButton, stopButton, pauseButton, sendButton, statusButton, rebootButton, readButton, toggleButton);
    }

    // ===========================================================================================


    private void resetStatusLabel()
    {
        // Runs 3000 ms after a type-101 message, putting back the label that the message replaced.
        if (rebootButton != null)
            rebootButton.setText(ResourceIds.rebootLabel);
    }


    // ===========================================================================================

    private final Runnable resetReadingTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (readButton != null)
            {
                readButton.setText(ResourceIds.readLabel);
                readButton.setEnabled(true);
            }
        }
    };

    // ===========================================================================================

    @Override
    public void onClick(View v)
    {
        if (v.getId() == IdRes.layout_lock)
        {
            // While flying, lock taps are ignored completely, and lastTapTime is not updated
            // either.
            if (FlightActivity.flying)
                return;

            // Count quick successive taps
            long now = System.currentTimeMillis();

            // The first tap after a pause of 700 ms or more sets the count to 0, and each quicker
            // tap adds one. Eight taps, each less than 700 ms after the last, therefore reach 7.
            if (now - lastTapTime < 700)
                tapCount++;
            else
                tapCount = 0;

            lastTapTime = now;

            // On the eighth quick tap, the three status buttons and the lock are hidden and the
            // main group is disabled. The group is re-enabled after 1500 ms.
            if (tapCount >= 7)
            {
                tapCount = 0;

                ViewUtils.setButtonsHidden(statusButton, rebootButton, readButton);
                lockButton.setVisibility(View.GONE);

                ViewUtils.setButtonsEnabled(false, startButton, stopButton, pauseButton, sendButton, statusButton, rebootButton, readButton, toggleButton);

                uiHandler.postDelayed(() -> enableButtons(), 1500);
            }
        }
        else if (v.getId() == IdRes.label_status)
        {
            // Flips debugEnabled before the call, so the first click passes true and the next
            // passes false.
            MainApplication.sendMute(debugEnabled = !debugEnabled);
        }
        else if (v.getId() == IdRes.label_reboot)
        {
            MainApplication.sendWhiteBalance();
        }
        else if (v.getId() == IdRes.label_read)
        {
            // Appends to whatever text the button has now. The text is replaced later either by
            // the 102 handler or by resetReadingTask. Disabling the button prevents a second
            // append before then.
            readButton.append("(reading)");
            readButton.setEnabled(false);
            MainApplication.sendFormatCard();
            uiHandler.postDelayed(resetReadingTask, 5000);
        }
        else if (v.getId() == IdRes.label_extra) {
            FirmwareUpgrader2.getInstance().startUpgrade(getContext());
        }
        else
        {
            // Remaining ids are handled only when not flying. The parent fragment must be a DialogFragment
            // and the activity a FlightActivity, or the casts throw.
            if (!FlightActivity.flying)
            {
                // Let the parent fragment and the activity handle the remaining buttons
                ((androidx.fragment.app.DialogFragment) getParentFragment()).dismiss();

                ((FlightActivity) getActivity()).callBackClick(v);
            }
        }
    }

    // ===========================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.fragmentActionPanel, container, false);
    }

    // ===========================================================================================

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Passing null removes every pending callback, including the label resets, so none of them
        // runs against a destroyed view.
        uiHandler.removeCallbacksAndMessages(null);
    }


    /**
     * ThreadMode.MAIN delivers messages on the main thread, so the handler can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage msg)
    {
        switch (msg.type)
        {
            case 100:
                // msg.data must be a Boolean here; otherwise the cast throws. For true, the text
                // becomes the status label followed by "：ON".
                boolean flag = (boolean) msg.data;
                statusButton.setText(String.format(getString(ResourceIds.statusLabel) + "：%s", flag ? "ON" : "OFF"));
                break;
            case 101:
                rebootButton.setText(ResourceIds.rebootDoneLabel);
                // Shows the done label for 3000 ms before resetStatusLabel restores the normal
                // one.
                uiHandler.postDelayed(this::resetStatusLabel, 3000);
                break;

            case 102:
                // Cancels the 5000 ms fallback so it cannot overwrite the value shown below.
                // msg.data must be an Integer. For example, 512 gives the read label followed by
                // ":512".
                uiHandler.removeCallbacks(resetReadingTask);
                readButton.setEnabled(true);
                int free = (int) msg.data;
                readButton.setText(ResourceIds.readLabel);
                readButton.append(":");
                readButton.append(String.valueOf(free));
                break;

            default:
                break;
        }
    }

    // ===========================================================================================

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with unregister in onStop. Messages posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    // ===========================================================================================

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    // ===========================================================================================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain every one of these ids; a missing one leaves a null field, and
        // the setOnClickListener calls below then throw.
        startButton = (Button) view.findViewById(IdRes.button_start);

        stopButton = (Button) view.findViewById(IdRes.button_stop);

        pauseButton = (Button) view.findViewById(IdRes.button_pause);

        toggleButton = (Button) view.findViewById(IdRes.button_toggle);

        sendButton = (Button) view.findViewById(IdRes.button_send);

        lockButton = (Button) view.findViewById(IdRes.layout_lock);

        statusButton = (Button) view.findViewById(IdRes.label_status);

        rebootButton = (Button) view.findViewById(IdRes.label_reboot);

        readButton = (Button) view.findViewById(IdRes.label_read);

        extraButton = (Button) view.findViewById(IdRes.label_extra);


        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        rebootButton.setOnClickListener(this);

        lockButton.setOnClickListener(this);
        readButton.setOnClickListener(this);

        extraButton.setOnClickListener(this);


        // Reduces to: (isFPro or isExtendedBuild) and cameraMode is 3 or 5. In that case the
        // toggle button takes the start button's place.
        if((BuildVariant.isFPro() || BuildVariant.isExtendedBuild()) && MainApplication.cameraMode == 3 || (BuildVariant.isFPro() || BuildVariant.isExtendedBuild()) && MainApplication.cameraMode == 5) {

            toggleButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
        else {
            toggleButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }

        if(MainApplication.cameraMode == 9 || MainApplication.cameraMode == 10) {

            extraButton.setVisibility(View.VISIBLE);

        }
        else {

            extraButton.setVisibility(View.GONE);

        }

        // Runs after the extraButton check above, so on this platform the extra button is hidden
        // even when cameraMode is 9 or 10.
        if (PlayInfo.isHisi())
        {
            stopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            extraButton.setVisibility(View.GONE);

        }


    }

    // ===========================================================================================

}
