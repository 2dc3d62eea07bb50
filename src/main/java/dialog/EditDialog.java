/*
 * A non-cancelable DialogFragment shown as a full-width bar at the bottom of the screen, whose
 * three buttons call the Listener. The window is neither dimmed nor touch-modal, so touches
 * outside the bar reach the album beneath.
 */
package dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.valdelix.macrochip.sj.de.gps.R;

/**
 * The bar at the bottom of the album in edit mode: select all (a second tap clears), share and
 * delete, each handed to the Listener. The album above stays usable.
 */
public class EditDialog extends DialogFragment {

    public interface Listener {
        void setFragmentsSelectable(boolean selectable);

        void onFragmentAction();

        void refreshCurrentFragment();
    }

    /**
     * Must be set before any button is tapped, because the click handlers call it without a null
     * check.
     */
    private Listener listener;
    private boolean allSelected;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        // Reset each time the view is created, so the first tap after showing always selects
        // everything.
        allSelected = false;
        Window window = getDialog().getWindow();
        // A window feature has to be requested before the dialog's content is set, which is why
        // this happens in onCreateView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_edit, container, false);
        view.findViewById(R.id.select_all_button).setOnClickListener(v -> {
            allSelected = !allSelected;
            // Passes the new state: true selects all, false clears the selection.
            listener.setFragmentsSelectable(allSelected);
        });
        view.findViewById(R.id.share_button).setOnClickListener(v -> listener.onFragmentAction());
        view.findViewById(R.id.delete_button).setOnClickListener(v -> listener.refreshCurrentFragment());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with FLAG_NOT_TOUCH_MODAL, this leaves the album visible and touchable while
        // the bar is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }
}
