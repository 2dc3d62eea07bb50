/*
 * A lazily created singleton that forwards the orientation sensor's azimuth to HeadingListeners.
 * start registers one internal SensorEventListener at UI rate, which stores values[0] in heading
 * and passes it to each listener in turn. stop unregisters it, and listeners stay attached across
 * stop and start until they are removed.
 */
package app.drone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.flight.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class HeadingSensor {
   private List<HeadingListener> listeners;
   private SensorManager sensorManager;
   private float heading;
   private static HeadingSensor instance;

   private HeadingSensor() {
      heading = 0f;
      listeners = new ArrayList<>();
      sensorManager = (SensorManager) MainApplication.getInstance2().getSystemService(Context.SENSOR_SERVICE);
   }

   /**
    * The instance is built on the first call, which needs MainApplication.getInstance2 to return a
    * usable context.
    */
   public static HeadingSensor getInstance() {
      if (instance == null) {
         instance = new HeadingSensor();
      }
      return instance;
   }

   public void addListener(HeadingListener listener) {
      listeners.add(listener);
   }

   private SensorEventListener listener =new SensorEventListener() {
      @Override
      public void onAccuracyChanged(Sensor sensor, int accuracy) {
      }

      @Override
      public void onSensorChanged(SensorEvent event) {
         heading = event.values[0];
         // Listeners must not add or remove themselves from inside onHeadingChanged, because the
         // ArrayList is being iterated and can throw ConcurrentModificationException.
         for(HeadingListener listener:listeners){
            listener.onHeadingChanged(heading);
         }
      }
   };

   public void start() {
      // A device without an orientation sensor gets no registration and so no callbacks.
      Sensor sensor=sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
      if(sensor!=null){
         sensorManager.registerListener(listener,sensor,SensorManager.SENSOR_DELAY_UI);
      }
   }

   public void removeListener(HeadingListener listener) {
      listeners.remove(listener);
   }

   public void stop() {
      sensorManager.unregisterListener(listener);
   }

   public interface HeadingListener {
      void onHeadingChanged(float heading);
   }
}
