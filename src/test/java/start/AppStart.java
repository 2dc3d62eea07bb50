package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;

import dronestandin.DroneStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app: Robolectric creates the manifest's application, this
 * launches the launcher activity (or the one named by -Dstart.activity), prints its view tree and
 * writes a PNG of the screen to target/start/. With -Dstart.drone=true the drone stand-in plays the
 * drone on 127.0.0.1 and the phone's Wi-Fi reports the drone's network. Run by the README's start
 * command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty value, the default, selects the manifest's launcher intent below.
        String name = System.getProperty("start.activity", "");
        // Without a name this is the launcher intent of the app's own package; with a name it is
        // an explicit intent for that class in the app's context.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name)
                        // What nothing in the app starts (the video editor) is handed the album folder.
                        .putExtra("FILE_PATH", new File(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM), app.getPackageManager().getApplicationLabel(app.getApplicationInfo()).toString()) + "/");
        // The activity class is loaded by name so Robolectric can build it by type; asSubclass
        // throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean drone = Boolean.getBoolean("start.drone");
        DroneStandIn standIn = null;
        if (drone) {
            System.setProperty("device.gateway", DroneStandIn.HOST);
            standIn = DroneStandIn.start(1000);
        }
        // setup runs create, start, postCreate, resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (drone) {
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            // Every network callback the app registered so far is told that a network is
            // available, which is how the phone's Wi-Fi reports the drone's network here.
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        }

        View root = activity.getWindow().getDecorView();
        // An explicit exact measure and layout fix the size used by both the tree dump and the
        // PNG, whatever display size Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        System.out.println("Started " + app.getClass().getName() + " / " + type.getName());
        print(root, "");

        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and named after the activity, so another
        // run of the same activity overwrites it.
        File png = new File("target/start/" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        if (standIn != null) {
            System.out.println("The drone stand-in received " + standIn.received(DroneStandIn.BOARD_PORT).size()
                    + " datagrams on its board port");
            standIn.stop();
        }
    }

    /**
     * Prints one line per view: class simple name, "#id" if set, quoted text for TextViews, a
     * visibility marker, with each child indented two spaces deeper than its parent.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // VISIBLE adds nothing, GONE adds "(gone)", and any other value adds "(invisible)".
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + visibility);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            // Ids that are not resource ids make this throw Resources.NotFoundException, a
            // RuntimeException.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // The fallback prints the raw id in hex; an id of 26 prints as "1a".
            return Integer.toHexString(view.getId());
        }
    }
}
