/*
 * Records a flight as one FlyInfoBean summary plus one FlyDetailInfoBean sample per second, and
 * writes both to FlightRecordStore when the flight ends. start creates the summary and schedules a
 * Timer task that copies the FlightActivity's public fields into a sample, raises the summary's
 * maxima and fills in the log date and address while they are empty. finish cancels the timer,
 * stamps the duration and saves the samples and then the summary, while reset drops everything
 * unsaved. Those three methods and the sampling step all lock the recorder, so a sample is never
 * half-added while a flight is saved or cleared.
 */
package app.drone;

import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.sj.baselibrary.model.FlyDetailInfoBean;
import com.sj.baselibrary.model.FlyInfoBean;
import com.valdelix.baselibrary.model.Country;

import app.flight.FlightActivity;
import app.flight.MainApplication;
import app.log.CountryLookup;
import app.log.LogHelper;
import app.log.Logger;
import app.record.FlightRecordStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FlightRecorder {
   private List<FlyDetailInfoBean> details = new ArrayList<FlyDetailInfoBean>();
   private FlyInfoBean flyInfo;
   private long startTime;
   private Timer timer;
   private FlightActivity dataSource;
   private FlightRecordStore recordStore;

   public FlightRecorder(FlightActivity dataSource) {
      this.dataSource = dataSource;
      recordStore = new FlightRecordStore(dataSource.getContext());
   }

   /**
    * Timer.cancel can be called more than once, so leaving the cancelled Timer in the field does
    * not affect a later start or finish.
    */
   public synchronized void reset() {
      details.clear();
      flyInfo = null;
      if (timer != null) {
         timer.cancel();
      }
   }

   /**
    * Calling start again throws away any samples that finish has not yet saved and begins a fresh
    * summary.
    */
   public synchronized void start() {
      flyInfo = new FlyInfoBean();
      details.clear();
      startTime = System.currentTimeMillis();
      if (timer != null) {
         timer.cancel();
      }
      flyInfo.setDroneType(MainApplication.cameraMode);
      timer=new Timer();
      // The Timer runs this task on its own thread, taking the first sample at once and then one
      // every 1000 ms.
      timer.schedule(new TimerTask() {
         @Override
         public void run() {
            FlyInfoBean info;
            Location location = null;
            synchronized (FlightRecorder.this) {
               info = flyInfo;
               if (info == null) {
                  return;
               }
               FlyDetailInfoBean detail = new FlyDetailInfoBean(dataSource.upFlag,
                     dataSource.downFlag, dataSource.leftFlag, dataSource.rightFlag,
                     dataSource.forwardFlag, dataSource.backFlag, dataSource.leftMoveFlag,
                     dataSource.rightMoveFlag, dataSource.distanceY, dataSource.distanceZ,
                     dataSource.distanceX, dataSource.distanceW, dataSource.lat,
                     dataSource.lng, (int) dataSource.droneHeadingF);
               detail.setDetail_id(flyInfo.getDetail_id());
               // maxAltitude tracks distanceY, maxDistance tracks distanceX and maxSpeed tracks
               // distanceZ.
               if (flyInfo.getMaxAltitude() < dataSource.distanceY) {
                  flyInfo.setMaxAltitude(dataSource.distanceY);
               }
               if (flyInfo.getMaxDistance() < dataSource.distanceX) {
                  flyInfo.setMaxDistance(dataSource.distanceX);
               }
               if (flyInfo.getMaxSpeed() < dataSource.distanceZ) {
                  flyInfo.setMaxSpeed(dataSource.distanceZ);
               }
               if (TextUtils.isEmpty(flyInfo.getLogDate())) {
                  DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());//设置日期格式
                  flyInfo.setLogDate(df.format(new Date()));
               }

               // A latitude or longitude of exactly 0 counts as no fix. While the address stays
               // empty, every tick with a fix starts another lookup.
               if (dataSource.lng != 0 && dataSource.lat != 0 && TextUtils.isEmpty(
                     flyInfo.getAddress())) {
                  location = new Location(LocationManager.GPS_PROVIDER);
                  location.setLatitude(dataSource.lat);
                  location.setLongitude(dataSource.lng);
               }

               details.add(detail);
            }
            // The Geocoder lookup may wait on the network, so it runs without the lock that
            // start, finish and reset take on the main thread.
            if (location != null) {
               Country selectedCountry = CountryLookup.findCountry(dataSource.getContext(), location);
               if (selectedCountry != null) {
                  synchronized (FlightRecorder.this) {
                     // Skips setting the address if reset, finish or a new start replaced the
                     // summary while the lookup ran.
                     if (flyInfo == info) {
                        info.setAddress(selectedCountry.getName());
                     }
                  }
               }
            }
         }
      }, 0, 1000);


   }

   public synchronized void finish() {
      Logger.logEvent("保存飞行记录");
      LogHelper.logMessage("保存飞行记录");
      if (timer != null) {
         timer.cancel();
      }
      // Returns early only when nothing was started; a started flight with no samples yet still
      // saves its summary.
      if (details.isEmpty()&&flyInfo==null) {
         return;
      }
      // The duration is in whole seconds, truncated, so a 2999 ms flight records 2.
      int timeInSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
      flyInfo.setFlightDuration(timeInSeconds);
      for (FlyDetailInfoBean detail : details) {
         recordStore.save(detail);
      }
      recordStore.save(flyInfo);
      details.clear();
      flyInfo = null;
   }
}
