/*
 * Connects a ControlHyActivity to the views of its inflated layout and later disconnects it. The
 * constructor looks up each required view by id and stores it in the matching activity field,
 * checking its type. For clickable views it also keeps the view in a private field and installs a
 * debouncing listener that forwards each click to target.onClick. Views that only some layouts
 * contain are looked up without failing and get a listener only when found. unbind must run once,
 * after binding: it clears the activity's fields and uses the private view fields to find which
 * listeners to detach.
 */
package com.valdelix.hsfly.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sj.baselibrary.view.VerticalSeekBar;
import com.sj.baselibrary.view.VoltageSeekBar;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.hsfly.view.TrackView;
import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

/**
 * Holds the bound activity plus one private reference for each view that received a click
 * listener, so unbind can detach exactly those listeners after the activity's own fields are
 * cleared.
 */
public class ControlHyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as a second call and throws.
   */
  private ControlHyActivity target;

  /**
   * These view fields exist only so listeners can be removed later; the typed fields the activity
   * uses live on the target. The constructor always sets the required ones, from cameraShutView
   * through deleteTrackBtnView, or it throws.
   */
  private View cameraShutView;

  private View albumBtnView;

  private View audioBtnView;

  private View remoteControlIvView;

  private View backBtnView;

  /**
   * The activity sees this as an ImageView, but a plain View is enough here because only
   * setOnClickListener is called on it.
   */
  private View moreBtnView;

  private View goHomeBtnView;

  private View functionBtnView;

  private View windowsBtnView;

  private View ptzBtnView;

  private View showAngleBtnView;

  private View sendPointTrackView;

  private View pointTrackBtnView;

  private View pointFlyView;

  private View deleteTrackBtnView;

  /**
   * The optional views, from shutBtnView to cameraModeTimeLapseView, stay null when the layout
   * lacks their id, so every use in unbind is null-checked.
   */
  private View shutBtnView;

  private View toFlyBtnView;

  private View sdStreamTvView;

  private View zoomUpBtnView;

  private View zoomDownBtnView;

  private View cameraModePhotoView;

  private View cameraModeVideoView;

  private View cameraModeTimeLapseView;

  /**
   * target receives the fields and source is the root searched by id. Each required lookup throws
   * an IllegalStateException naming the quoted field if the id is missing or the view has the
   * wrong class. Assignments happen one after another, so a failure partway leaves the earlier
   * fields already set on the target.
   */
  public ControlHyActivity_ViewBinding(final ControlHyActivity target, View source) {
    this.target = target;

    // view is reused for every lookup; each listener captures the final target rather than view,
    // so reassigning view does not redirect earlier listeners.
    View view;
    // Lookup and cast are separate steps so the same View object can be stored typed on the
    // activity and untyped here for unbind.
    view = Utils.findRequiredView(source, R.id.camera_shut, "field 'cameraShut'");
    target.cameraShut = Utils.castView(view, R.id.camera_shut, "field 'cameraShut'", CustomButton.class);
    cameraShutView = view;
    // DebouncingOnClickListener drops clicks that arrive before the re-enable posted after a
    // previous debounced click has run, so a double tap reaches onClick once. Every button here
    // shares that single handler, which must tell them apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.album_btn, "field 'albumBtn'");
    target.albumBtn = Utils.castView(view, R.id.album_btn, "field 'albumBtn'", CustomButton.class);
    albumBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_btn, "field 'audioBtn'");
    target.audioBtn = Utils.castView(view, R.id.audio_btn, "field 'audioBtn'", CustomButton.class);
    audioBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id is remote_control_iv but the activity field is remoteControlVIv; the error text
    // follows the field name.
    view = Utils.findRequiredView(source, R.id.remote_control_iv, "field 'remoteControlVIv'");
    target.remoteControlVIv = Utils.castView(view, R.id.remote_control_iv, "field 'remoteControlVIv'", ImageView.class);
    remoteControlIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views get a type check but no listener and no private reference, so unbind only
    // nulls their activity fields.
    target.remoteControlTv = Utils.findRequiredViewAsType(source, R.id.remote_control_tv, "field 'remoteControlTv'", TextView.class);
    target.gpsStatusIv = Utils.findRequiredViewAsType(source, R.id.gps_status_iv, "field 'gpsStatusIv'", ImageView.class);
    target.planeVoltageIv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_iv, "field 'planeVoltageIv'", ImageView.class);
    target.planeVoltageTv = Utils.findRequiredViewAsType(source, R.id.plane_voltage_tv, "field 'planeVoltageTv'", TextView.class);
    target.planeAlertTv = Utils.findRequiredViewAsType(source, R.id.plane_alert_tv, "field 'planeAlertTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", CustomButton.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn'");
    target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageView.class);
    moreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Container layouts are bound the same way as display-only views, with no click handling.
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.go_home_btn, "field 'goHomeBtn'");
    target.goHomeBtn = Utils.castView(view, R.id.go_home_btn, "field 'goHomeBtn'", CustomButton.class);
    goHomeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.function_btn, "field 'functionBtn'");
    target.functionBtn = Utils.castView(view, R.id.function_btn, "field 'functionBtn'", CustomButton.class);
    functionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.leftLayout = Utils.findRequiredViewAsType(source, R.id.left_layout, "field 'leftLayout'", LinearLayout.class);
    target.heightTv = Utils.findRequiredViewAsType(source, R.id.height_tv, "field 'heightTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_tv, "field 'distanceTv'", TextView.class);
    target.horizontalSpeedTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_tv, "field 'horizontalSpeedTv'", TextView.class);
    target.verticalSpeedTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_tv, "field 'verticalSpeedTv'", TextView.class);
    // This class only binds the chronometer and never starts or stops it.
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.windows_btn, "field 'windowsBtn'");
    // windowsBtn and showAngleBtn are checked as ImageButton rather than CustomButton; a layout
    // using another class for these ids fails at bind time.
    target.windowsBtn = Utils.castView(view, R.id.windows_btn, "field 'windowsBtn'", ImageButton.class);
    windowsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.sdStreamLayout = Utils.findRequiredViewAsType(source, R.id.sd_stream_layout, "field 'sdStreamLayout'", LinearLayout.class);
    // The seek bars are checked against their own custom classes, so a plain SeekBar under these
    // ids would throw here instead of binding.
    target.voltageSeekBar = Utils.findRequiredViewAsType(source, R.id.voltage_seek_bar, "field 'voltageSeekBar'", VoltageSeekBar.class);
    view = Utils.findRequiredView(source, R.id.ptz_btn, "field 'ptzBtn'");
    target.ptzBtn = Utils.castView(view, R.id.ptz_btn, "field 'ptzBtn'", CustomButton.class);
    ptzBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_angle_btn, "field 'showAngleBtn'");
    target.showAngleBtn = Utils.castView(view, R.id.show_angle_btn, "field 'showAngleBtn'", ImageButton.class);
    showAngleBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.distanceUnitTv = Utils.findRequiredViewAsType(source, R.id.distance_unit_tv, "field 'distanceUnitTv'", TextView.class);
    target.heightUnitTv = Utils.findRequiredViewAsType(source, R.id.height_unit_tv, "field 'heightUnitTv'", TextView.class);
    target.horizontalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.horizontal_speed_unit_tv, "field 'horizontalSpeedUnitTv'", TextView.class);
    target.verticalSpeedUnitTv = Utils.findRequiredViewAsType(source, R.id.vertical_speed_unit_tv, "field 'verticalSpeedUnitTv'", TextView.class);
    target.ptzLayout = Utils.findRequiredViewAsType(source, R.id.ptz_layout, "field 'ptzLayout'", LinearLayout.class);
    target.zoomSeekBar = Utils.findRequiredViewAsType(source, R.id.zoom_seek_bar, "field 'zoomSeekBar'", VerticalSeekBar.class);
    target.testTx = Utils.findRequiredViewAsType(source, R.id.test_text, "field 'testTx'", TextView.class);
    target.trackView = Utils.findRequiredViewAsType(source, R.id.track_view, "field 'trackView'", TrackView.class);
    // sendPoint is bound without a click listener, unlike sendPointTrack just below, so this class
    // does not forward taps on it to target.onClick.
    target.sendPoint = Utils.findRequiredViewAsType(source, R.id.send_point_btn, "field 'sendPoint'", CustomButton.class);
    view = Utils.findRequiredView(source, R.id.send_point_track_btn, "field 'sendPointTrack'");
    target.sendPointTrack = Utils.castView(view, R.id.send_point_track_btn, "field 'sendPointTrack'", CustomButton.class);
    sendPointTrackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_track_btn, "field 'pointTrackBtn'");
    // pointTrackBtn and pointFly are checked as plain Button, so any Button subclass in the layout
    // passes the cast.
    target.pointTrackBtn = Utils.castView(view, R.id.point_track_btn, "field 'pointTrackBtn'", Button.class);
    pointTrackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.point_fly_btn, "field 'pointFly'");
    target.pointFly = Utils.castView(view, R.id.point_fly_btn, "field 'pointFly'", Button.class);
    pointFlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The id point_delete_track_btn maps to the field deleteTrackBtn; the error text uses the
    // field name.
    view = Utils.findRequiredView(source, R.id.point_delete_track_btn, "field 'deleteTrackBtn'");
    target.deleteTrackBtn = Utils.castView(view, R.id.point_delete_track_btn, "field 'deleteTrackBtn'", CustomButton.class);
    deleteTrackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.warnTv = Utils.findRequiredViewAsType(source, R.id.warn_tv, "field 'warnTv'", TextView.class);
    // The following views exist only in some layout variants.
    view = source.findViewById(R.id.shut_btn);
    // findViewById returns null when the id is absent from this layout, so an optional view is
    // skipped instead of failing. None of these views is stored on the target; they are only wired
    // to onClick.
    if (view != null) {
      shutBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.to_fly_btn);
    if (view != null) {
      toFlyBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.sd_stream_tv);
    if (view != null) {
      sdStreamTvView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.zoom_up_btn);
    if (view != null) {
      zoomUpBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.zoom_down_btn);
    if (view != null) {
      zoomDownBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    // The three camera-mode buttons share onClick with every other button here, so the handler can
    // tell them apart only by id.
    view = source.findViewById(R.id.btn_camera_mode_photo);
    if (view != null) {
      cameraModePhotoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_camera_mode_video);
    if (view != null) {
      cameraModeVideoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.btn_camera_mode_time_lapse_photography);
    if (view != null) {
      cameraModeTimeLapseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  /**
   * Must be called once, after the constructor; a second call finds target null and throws. The
   * target is cleared before anything else, so the binding counts as released even if a later step
   * fails.
   */
  @Override
  public void unbind() {
    // The local copy lets this.target be nulled first while the activity stays reachable for
    // clearing its fields.
    ControlHyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields the constructor assigned are nulled here; the optional views never had activity
    // fields, so they need no entry.
    target.cameraShut = null;
    target.albumBtn = null;
    target.audioBtn = null;
    target.remoteControlVIv = null;
    target.remoteControlTv = null;
    target.gpsStatusIv = null;
    target.planeVoltageIv = null;
    target.planeVoltageTv = null;
    target.planeAlertTv = null;
    target.backBtn = null;
    target.moreBtn = null;
    target.topLayout = null;
    target.goHomeBtn = null;
    target.functionBtn = null;
    target.leftLayout = null;
    target.heightTv = null;
    target.distanceTv = null;
    target.horizontalSpeedTv = null;
    target.verticalSpeedTv = null;
    target.videoTimeChronometer = null;
    target.windowsBtn = null;
    target.sdStreamLayout = null;
    target.voltageSeekBar = null;
    target.ptzBtn = null;
    target.showAngleBtn = null;
    target.distanceUnitTv = null;
    target.heightUnitTv = null;
    target.horizontalSpeedUnitTv = null;
    target.verticalSpeedUnitTv = null;
    target.ptzLayout = null;
    target.zoomSeekBar = null;
    target.testTx = null;
    target.trackView = null;
    target.sendPoint = null;
    target.sendPointTrack = null;
    target.pointTrackBtn = null;
    target.pointFly = null;
    target.deleteTrackBtn = null;
    target.warnTv = null;

    // Required views are detached without null checks because the constructor either set all of
    // them or threw. Removing each listener drops its reference to the activity.
    cameraShutView.setOnClickListener(null);
    cameraShutView = null;
    albumBtnView.setOnClickListener(null);
    albumBtnView = null;
    audioBtnView.setOnClickListener(null);
    audioBtnView = null;
    remoteControlIvView.setOnClickListener(null);
    remoteControlIvView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    moreBtnView.setOnClickListener(null);
    moreBtnView = null;
    goHomeBtnView.setOnClickListener(null);
    goHomeBtnView = null;
    functionBtnView.setOnClickListener(null);
    functionBtnView = null;
    windowsBtnView.setOnClickListener(null);
    windowsBtnView = null;
    ptzBtnView.setOnClickListener(null);
    ptzBtnView = null;
    showAngleBtnView.setOnClickListener(null);
    showAngleBtnView = null;
    sendPointTrackView.setOnClickListener(null);
    sendPointTrackView = null;
    pointTrackBtnView.setOnClickListener(null);
    pointTrackBtnView = null;
    pointFlyView.setOnClickListener(null);
    pointFlyView = null;
    deleteTrackBtnView.setOnClickListener(null);
    deleteTrackBtnView = null;
    // Optional views are guarded because they stay null when the layout lacked them.
    if (shutBtnView != null) {
      shutBtnView.setOnClickListener(null);
      shutBtnView = null;
    }
    if (toFlyBtnView != null) {
      toFlyBtnView.setOnClickListener(null);
      toFlyBtnView = null;
    }
    if (sdStreamTvView != null) {
      sdStreamTvView.setOnClickListener(null);
      sdStreamTvView = null;
    }
    if (zoomUpBtnView != null) {
      zoomUpBtnView.setOnClickListener(null);
      zoomUpBtnView = null;
    }
    if (zoomDownBtnView != null) {
      zoomDownBtnView.setOnClickListener(null);
      zoomDownBtnView = null;
    }
    if (cameraModePhotoView != null) {
      cameraModePhotoView.setOnClickListener(null);
      cameraModePhotoView = null;
    }
    if (cameraModeVideoView != null) {
      cameraModeVideoView.setOnClickListener(null);
      cameraModeVideoView = null;
    }
    if (cameraModeTimeLapseView != null) {
      cameraModeTimeLapseView.setOnClickListener(null);
      cameraModeTimeLapseView = null;
    }
  }
}
