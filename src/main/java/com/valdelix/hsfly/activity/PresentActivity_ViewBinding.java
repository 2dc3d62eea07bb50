/*
 * Assigns the five RelativeLayout rows of the present screen to PresentActivity's fields and nulls
 * them in unbind(). It installs no listeners; PresentActivity attaches its own in onCreate.
 */
package com.valdelix.hsfly.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.Utils;

public class PresentActivity_ViewBinding implements Unbinder {
  private PresentActivity target;

  public PresentActivity_ViewBinding(PresentActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or the view is not a
    // RelativeLayout.
    target.battery = Utils.findRequiredViewAsType(source, R.id.battery_button, "field 'battery'", RelativeLayout.class);
    target.vane = Utils.findRequiredViewAsType(source, R.id.vane_button, "field 'vane'", RelativeLayout.class);
    target.apron = Utils.findRequiredViewAsType(source, R.id.apron_button, "field 'apron'", RelativeLayout.class);
    target.extended = Utils.findRequiredViewAsType(source, R.id.extended_button, "field 'extended'", RelativeLayout.class);
    target.sd = Utils.findRequiredViewAsType(source, R.id.sd_button, "field 'sd'", RelativeLayout.class);
  }

  /**
   * A second call throws, because this.target is cleared on the first.
   */
  @Override
  public void unbind() {
    PresentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.battery = null;
    target.vane = null;
    target.apron = null;
    target.extended = null;
    target.sd = null;
  }
}
