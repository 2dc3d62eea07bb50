/*
 * A Parcelable saved state that keeps the parent's state together with named Bundles. The private
 * constructor must read in exactly the order writeToParcel writes: parent state, count, names
 * array, then Bundles array. Changing one side without the other breaks restoring. CREATOR sends
 * both createFromParcel forms to that constructor.
 */
package savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that carries extra Bundles, keyed by name, alongside the parent state.
 */
public class ExtendableSavedState extends AbsSavedState {
    /**
     * Public and mutable, so callers add their Bundles before the state is written.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(final Parcelable superState) {
        super(superState);
        this.states = new SimpleArrayMap<>();
    }

    private ExtendableSavedState(final Parcel in, final ClassLoader loader) {
        super(in, loader);
        // The count read first sets the size of both arrays. The reads need arrays of the same
        // length that was written.
        final int fragmentCount = in.readInt();
        final String[] tags = new String[fragmentCount];
        in.readStringArray(tags);
        final Bundle[] fragmentStates = new Bundle[fragmentCount];
        in.readTypedArray(fragmentStates, Bundle.CREATOR);

        // Names come from the keys of the saved map, so the pairs rebuild that map one to one.
        this.states = new SimpleArrayMap<>(fragmentCount);
        for (int i = 0; i < fragmentCount; i++) {
            states.put(tags[i], fragmentStates[i]);
        }
    }

    @Override
    public String toString() {
        // The identity hash in hex tells instances apart in logs.
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        final int fragmentCount = states.size();
        out.writeInt(fragmentCount);
        final String[] tags = new String[fragmentCount];
        final Bundle[] fragmentStates = new Bundle[fragmentCount];
        // Using the same index for keyAt and valueAt keeps each name and its Bundle at matching
        // positions in the two arrays.
        for (int i = 0; i < fragmentCount; i++) {
            tags[i] = states.keyAt(i);
            fragmentStates[i] = states.valueAt(i);
        }
        out.writeStringArray(tags);
        out.writeTypedArray(fragmentStates, 0);
    }

    public static final Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(final Parcel in, final ClassLoader loader) {
            return new ExtendableSavedState(in, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(final Parcel in) {
            // Used when no class loader is given, in which case null is passed through to the
            // parent's reading.
            return new ExtendableSavedState(in, null);
        }

        @Override
        public ExtendableSavedState[] newArray(final int size) {
            return new ExtendableSavedState[size];
        }
    };
}
