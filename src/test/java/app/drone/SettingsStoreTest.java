package app.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sj.baselibrary.model.ZoneSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.flight.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    /** Flight limits are kept per camera mode: a mode switch reads its own values or the defaults. */
    @Test
    public void limitsFollowCameraMode() {
        SettingsStore store = SettingsStore.getInstance();
        MainApplication.cameraMode = 2;
        store.setDistance(120);
        store.setNovice(false);
        assertEquals(120, store.getDistance());
        assertFalse(store.isNovice());
        MainApplication.cameraMode = 0;
        assertEquals(30, store.getDistance());
        assertTrue(store.isNovice());
    }

    /** Zone categories are all shown until one is turned off, and a saved choice is read back. */
    @Test
    public void zoneSettingRoundTrips() {
        SettingsStore store = SettingsStore.getInstance();
        ZoneSetting setting = store.getZoneSetting();
        assertTrue(setting.isShowMilitary());
        setting.setShowMilitary(false);
        store.saveZoneSetting(setting);
        assertFalse(store.getZoneSetting().isShowMilitary());
        assertTrue(store.getZoneSetting().isShowPrison());
    }
}
