/*
 * Decodes telemetry frames handed to onFrame by type code into beans and into the inherited
 * display values (position, heading, tilt, distances, speeds), and shows or hides two popups from
 * them. The frame types read each other's last bean: 3001 takes position and distances from the
 * last 3002 GPS bean, 3002 may take height from the last 4042 bean, and 3003 reads stick values
 * from the last 3006 bean and arming from the last 3001 bean. The beans are created before the
 * first frame, so such a read finds a default bean instead of null. onCreate sends the initial
 * settings and creates the distance popup, and onPause dismisses it.
 */
package app.flight;

import android.os.Bundle;

import app.drone.FlightSettingSender;
import app.log.Logger;

import com.sj.baselibrary.view.DistancePopup;
import com.sj.baselibrary.view.TipPopup;
import com.valdelix.macrochip.mode.LGInfo3BHyBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean;
import com.valdelix.macrochip.mode.LGPlaneGpsBean2;
import com.valdelix.macrochip.mode.LGPlaneSjBean;
import com.valdelix.macrochip.mode.SJHyInfo9BBean;
import com.valdelix.macrochip.mode.SJHyInfo9CBean;
import com.valdelix.macrochip.mode.SJHyInfoBFBean;
import com.valdelix.macrochip.sdk.LGDataUtils;

public class PlaneActivity extends FlightActivity {
    public SJHyInfo9BBean hyInfo9B;
    public SJHyInfo9CBean hyInfo9C;
    public SJHyInfoBFBean hyInfoBF;
    public LGPlaneGpsBean gpsInfo = new LGPlaneGpsBean();
    public LGPlaneGpsBean2 gpsInfo2 = new LGPlaneGpsBean2();
    public LGPlaneSjBean sjInfo = new LGPlaneSjBean();
    public LGInfo3BHyBean hyInfo3B;

    protected int displayMode = 1;
    protected int selectedIndex = 0;
    protected int counter = 0;
    /**
     * Created in onCreate. During 3003 frames it is shown while the drone is armed and an obstacle
     * is reported, and hidden otherwise.
     */
    public DistancePopup distancePopup;
    /** Obstacle warnings (3003) show only while this is set. */
    protected boolean obstacleWarningEnabled = true;
    /** Drone battery in volts, from the 3013 frame. */
    protected float batteryValue;

    /**
     * Creates the beans that other frame types read before their own frame has arrived.
     */
    public PlaneActivity() {
        super();
        hyInfo9B = new SJHyInfo9BBean();
        hyInfo9C = new SJHyInfo9CBean();
        hyInfoBF = new SJHyInfoBFBean();
        hyInfo3B = new LGInfo3BHyBean();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, so a recreated activity sends the settings again.
        FlightSettingSender.getInstance().sendInitSettings();
        distancePopup = new DistancePopup(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // If the warning conditions still hold after resume, the next 3003 frame shows the popup
        // again.
        if (distancePopup != null && distancePopup.isShowing()) {
            distancePopup.dismiss();
        }

    }

    @Override
    public void onFrame(int type, byte[] frameBuffer) {
        // The parent handles the frame first, and then this class decodes the types it knows.
        super.onFrame(type, frameBuffer);
        switch (type) {
            case 3001: {
                sjInfo = LGDataUtils.convertGetPlaneSjInfo(frameBuffer);
                // Uses the GPS bean from the last 3002 frame, not data from this frame.
                // Coordinates are divided by 1e7, e.g. 1234567890 gives 123.456789.
                lng = gpsInfo.AirplaneLon / 1E07;
                lat = gpsInfo.AirplaneLat / 1E07;
                // Yaw arrives in hundredths, e.g. -9000 gives -90.0, which the next step turns
                // into 270.0.
                droneHeadingF = sjInfo.AttitudeYaw / 100f;
                Logger.record("nowPlaneAngle", droneHeadingF);
                if (droneHeadingF < 0)
                    droneHeadingF = droneHeadingF + 360;
                leftRightTilt = sjInfo.AttitudeRoll;
                frontBackTilt = sjInfo.AttitudePitch;
                distanceX = gpsInfo.Distance;
                // Raw altitude has an offset of 1000 and is in tenths, e.g. 1500 gives
                // (1500-1000)/10 = 50.0.
                distanceY = (gpsInfo.Altitude - 1000) / 10f;
                distanceZ = gpsInfo.Speed / 10f;
                distanceW = gpsInfo.Velocity / 10f;
            }
            break;
            case 3006:
                hyInfo9B = LGDataUtils.convertSjGetHyInfo9B(frameBuffer);
                break;
            case 3002:
                gpsInfo = LGDataUtils.convertGetPlaneGpsInfo(frameBuffer);
                lng = gpsInfo.AirplaneLon / 1E07;
                lat = gpsInfo.AirplaneLat / 1E07;
                distanceY = (gpsInfo.Altitude - 1000) / 10f;
                // above this value the ground distance reported by the BF info is used instead
                if (distanceY > 309) {
                    // Raw altitude 4200 gives 320, which is above 309, so the value comes from the
                    // last 4042 frame instead, or from the default bean if no 4042 frame has
                    // arrived yet.
                    distanceY = hyInfoBF.ground_distance_m;
                }
                distanceZ = gpsInfo.Speed / 10f;
                distanceW = gpsInfo.Velocity / 10f;
                break;
            case 3008:
                gpsInfo2 = LGDataUtils.convertGetPlaneGpsInfo2(frameBuffer);
                lng = gpsInfo2.AirplaneLon / 1E07;
                lat = gpsInfo2.AirplaneLat / 1E07;
                // This altitude has no 1000 offset and no ground-distance swap, e.g. raw 500 gives
                // 50.0.
                distanceY = gpsInfo2.Altitude / 10f;
                distanceZ = gpsInfo2.Speed / 10f;
                distanceW = gpsInfo2.Velocity / 10f;
                break;

            case 3003:
                hyInfo9C = LGDataUtils.convertSjGetHyInfo9C(frameBuffer);
                distanceX = hyInfo9C.Distance;
                // The tip shows only in force mode and only when the distance from this frame is
                // over 2000.
                if (MainApplication.isForce() && distanceX > 2000.0F) {
                    if (tipPopup == null) {
                        tipPopup = new TipPopup(this);
                    }
                    if (!tipPopup.isShowing()) {
                        tipPopup.show(topLayout);
                    }
                } else {
                    // The popup is dropped after it is dismissed, and a new one is built the next
                    // time it is needed.
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismissIfShowing();
                        tipPopup = null;
                    }
                }
                // All flags are cleared on each 3003 frame, so only the stick positions of the
                // current frame set them.
                upFlag = 0;
                downFlag = 0;
                leftFlag = 0;
                rightFlag = 0;
                forwardFlag = 0;
                backFlag = 0;
                rightMoveFlag = 0;
                leftMoveFlag = 0;
                // Stick values from 125 to 131 count as centred. For example, 140 sets upFlag, 120
                // sets downFlag and 128 sets neither. The values come from the last 3006 frame.
                if (hyInfo9B.getThor() > 131) {
                    upFlag = 1;
                } else if (hyInfo9B.getThor() < 125) {
                    downFlag = 1;
                }
                if (hyInfo9B.getYaw() > 131) {
                    rightFlag = 1;
                } else if (hyInfo9B.getYaw() < 125) {
                    leftFlag = 1;
                }
                if (hyInfo9B.getPitch() > 131) {
                    forwardFlag = 1;
                } else if (hyInfo9B.getPitch() < 125) {
                    backFlag = 1;
                }
                if (hyInfo9B.getRoll() > 131) {
                    rightMoveFlag = 1;
                } else if (hyInfo9B.getRoll() < 125) {
                    leftMoveFlag = 1;
                }
            {
                // Armed comes from the last 3001 frame and OAWarn from this frame. The
                // obstacleWarningEnabled switch can block the popup even when both match.
                if (sjInfo.Armed == 2 && hyInfo9C.OAWarn == 1 && obstacleWarningEnabled) {
                    if (distancePopup != null && !distancePopup.isShowing()) {
                        // Every matching frame refreshes the shown distance in the current
                        // unitType.
                        distancePopup.show(topLayout);
                    }
                    if (distancePopup != null)
                        distancePopup.update(hyInfo9C.OADis, unitType);
                } else {
                    if (distancePopup != null && distancePopup.isShowing()) {
                        distancePopup.dismiss();
                    }
                }
            }
            break;
            case 4042: {
                hyInfoBF = LGDataUtils.convertSjHyBfInfo(frameBuffer);
            }
            break;
            case 3013: {
                hyInfo3B = LGDataUtils.convertGetHyInfo3B(frameBuffer);
                // Battery arrives in hundredths of a volt, e.g. 1180 gives 11.8.
                batteryValue = (float) hyInfo3B.BatVal / 100f;
            }
            break;
        }
    }

}
