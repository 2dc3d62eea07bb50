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
    public DistancePopup progressView2;

    /**
     * Beans exist up front because onFrame reads hyInfo9B, hyInfoBF and sjInfo from other frame
     * types; before their own frames arrive, the defaults are read.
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
        FlightSettingSender.getInstance().start();
        progressView2 = new DistancePopup(this);
    }

    @Override
    protected void onPause() {
        // A later 3003 frame shows the obstacle popup again if its conditions still hold.
        super.onPause();
        if (progressView2 != null && progressView2.isShowing()) {
            progressView2.dismiss();
        }

    }

    @Override
    public void onFrame(int type, byte[] frameBuffer) {
        super.onFrame(type, frameBuffer);
        switch (type) {
            case 3001: {
                // Position, distance and altitude here come from the last 3002 frame, without the
                // over-309 substitution that case 3002 applies.
                sjInfo = LGDataUtils.convertGetPlaneSjInfo(frameBuffer);
                // Coordinates arrive as degrees times 10^7: 1234567890 becomes roughly 123.4568.
                planeLon = gpsInfo.AirplaneLon / 1E07F;
                planeLat = gpsInfo.AirplaneLat / 1E07F;
                // Yaw arrives in hundredths of a degree and is logged before wrapping: -9000 is
                // logged as -90 and stored as 270.
                planeAngle = sjInfo.AttitudeYaw / 100f;
                Logger.record("nowPlaneAngle", planeAngle);
                if (planeAngle < 0)
                    planeAngle = planeAngle + 360;
                planeRoll = sjInfo.AttitudeRoll;
                planePitch = sjInfo.AttitudePitch;
                distance = gpsInfo.Distance;
                // Raw altitude is in tenths with a 1000 offset: 1250 gives 25.0.
                altitude = (gpsInfo.Altitude - 1000) / 10f;
                speed = gpsInfo.Speed / 10f;
                velocity = gpsInfo.Velocity / 10f;
            }
            break;
            case 3006:
                hyInfo9B = LGDataUtils.convertSjGetHyInfo9B(frameBuffer);
                break;
            case 3002:
                gpsInfo = LGDataUtils.convertGetPlaneGpsInfo(frameBuffer);
                planeLon = gpsInfo.AirplaneLon / 1E07F;
                planeLat = gpsInfo.AirplaneLat / 1E07F;
                altitude = (gpsInfo.Altitude - 1000) / 10f;
                // above this value the ground distance reported by the BF info is used instead
                if (altitude > 309) {
                    // hyInfoBF is the last 4042 frame, or the default bean before one arrives.
                    altitude = hyInfoBF.ground_distance_m;
                }
                speed = gpsInfo.Speed / 10f;
                velocity = gpsInfo.Velocity / 10f;
                break;
            case 3008:
                gpsInfo2 = LGDataUtils.convertGetPlaneGpsInfo2(frameBuffer);
                planeLon = gpsInfo2.AirplaneLon / 1E07F;
                planeLat = gpsInfo2.AirplaneLat / 1E07F;
                // This frame type has no 1000 offset, unlike 3001 and 3002.
                altitude = gpsInfo2.Altitude / 10f;
                speed = gpsInfo2.Speed / 10f;
                velocity = gpsInfo2.Velocity / 10f;
                break;

            case 3003:
                hyInfo9C = LGDataUtils.convertSjGetHyInfo9C(frameBuffer);
                distance = hyInfo9C.Distance;
                // After dismissal the popup is dropped, so a fresh one is built the next time the
                // condition holds.
                if (MainApplication.isForce() && distance > 2000.0F) {
                    if (tipPopup == null) {
                        tipPopup = new TipPopup(this);
                    }
                    if (!tipPopup.isShowing()) {
                        tipPopup.show(popupAnchor);
                    }
                } else {
                    if (tipPopup != null && tipPopup.isShowing()) {
                        tipPopup.dismissIfShowing();
                        tipPopup = null;
                    }
                }
                // All flags are cleared on every frame. Values 125 to 131 from the last 3006 frame
                // leave both flags 0; 140 sets High, 120 sets Low.
                throttleHigh = 0;
                throttleLow = 0;
                yawLow = 0;
                yawHigh = 0;
                pitchHigh = 0;
                pitchLow = 0;
                rollHigh = 0;
                rollLow = 0;
                if (hyInfo9B.getThor() > 131) {
                    throttleHigh = 1;
                } else if (hyInfo9B.getThor() < 125) {
                    throttleLow = 1;
                }
                if (hyInfo9B.getYaw() > 131) {
                    yawHigh = 1;
                } else if (hyInfo9B.getYaw() < 125) {
                    yawLow = 1;
                }
                if (hyInfo9B.getPitch() > 131) {
                    pitchHigh = 1;
                } else if (hyInfo9B.getPitch() < 125) {
                    pitchLow = 1;
                }
                if (hyInfo9B.getRoll() > 131) {
                    rollHigh = 1;
                } else if (hyInfo9B.getRoll() < 125) {
                    rollLow = 1;
                }
            {
                // While all three conditions hold, the popup is shown and refreshed with the
                // latest OADis on every frame. sjInfo comes from the last 3001 frame.
                if (sjInfo.Armed == 2 && hyInfo9C.OAWarn == 1 && obstacleWarningEnabled) {
                    if (progressView2 != null && !progressView2.isShowing()) {
                        progressView2.show(popupAnchor);
                    }
                    if (progressView2 != null)
                        progressView2.update(hyInfo9C.OADis, distanceUnit);
                } else {
                    if (progressView2 != null && progressView2.isShowing()) {
                        progressView2.dismiss();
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
                // Battery arrives in hundredths: 1185 becomes 11.85.
                batteryValue = (float) hyInfo3B.BatVal / 100f;
            }
            break;
        }
    }

}
