/*
 * Abstract Fragment base whose getContext override only delegates to the superclass, adding
 * nothing.
 */
package app.album;

import android.content.Context;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    @Override
    public Context getContext() {
        return super.getContext();
    }
}
