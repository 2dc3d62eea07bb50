/*
 * Checks that DetailFragment renders a DeviceState handed to the activity's DetailViewModel. The
 * test adds the fragment to a bare FragmentActivity and gives one value to each of the state's
 * live-data fields. It then sets the state on the model, drains the main looper, and reads the
 * text views and the clipboard.
 */
package ui.detail;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.valdelix.macrochip.sj.de.gps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import device.DeviceState;
import model.CellInfo;
import model.GpsInfo;
import model.SensorInfo;
import model.SimInfo;

import static org.robolectric.Shadows.shadowOf;

/** The detail screen shows what its activity's DetailViewModel is given. */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {

    @Test
    public void showsTheSelectedItemsSections() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, before any item is set on the model.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DetailFragment.newInstance()).commitNow();
        DeviceState item = new DeviceState("00:00:00:00:00:02");
        // A Remote-ID location message: latitude 47.3769 and longitude 8.5417 in units of 1e-7 degrees.
        item.update("drone", -45, ByteBuffer.allocate(25).order(ByteOrder.LITTLE_ENDIAN)
                .put(0, (byte) 0x10).putInt(5, 473769000).putInt(9, 85417000).array(), 0);
        item.cellInfo.setValue(new CellInfo("Basic ID", "UAS ID", 1, 2, "ABCDEFGHIJKLMNOPQRSTU"));
        item.bluetoothInfo.setValue(new SimInfo("SIM", "slot 1", 26201, "+49 555 0100", null, "Telekom"));
        Location fix = new Location("gps");
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        fix.setAltitude(40);
        item.sensorInfo.setValue(new GpsInfo("GPS", "phone", fix, 9, 1000L, "fixed", null));
        item.locationInfo.setValue(new SensorInfo("Sensor", "baro", 3, "hPa"));
        // NewInstanceFactory builds the model with its no-argument constructor if the activity
        // holds none yet; otherwise the existing instance is returned.
        new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(DetailViewModel.class).setItem(item);
        // Idling the main looper delivers the pending main-thread work before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.primary_cell_message_text);
        // getTextSize is in pixels; dividing by scaledDensity converts it to sp, expected to be 10
        // within 0.01.
        assertEquals(10f, message.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        assertEquals("26201", text(activity, R.id.carrier_text));
        assertEquals("Unknown", text(activity, R.id.sim_status_text));
        // The latitude comes from the phone fix (52.5), while the second value below comes from
        // the Remote-ID message: 85417000 × 1e-7 = 8.5417, not the fix's 13.4.
        assertEquals("52.5", text(activity, R.id.latitude_text));
        assertEquals("8.5417", text(activity, R.id.second_value_text));
        // The fix's altitude 40 is expected as a double with one decimal and a metre suffix.
        assertEquals("40.0 m", text(activity, R.id.altitude_text));
        // The fix never had setAccuracy called, and the screen is expected to show Unknown.
        assertEquals("Unknown", text(activity, R.id.accuracy_text));
        assertEquals("9", text(activity, R.id.satellites_text));
        assertEquals("hPa", text(activity, R.id.unit_text));

        activity.findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The copied text is expected to be the last argument given to the CellInfo above.
        assertEquals("ABCDEFGHIJKLMNOPQRSTU", clipboard.getText().toString());
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
