/*
 * Wires the nine CustomButton views of a FunctionPopupWindow layout to fields on the target and
 * sends every click on them to the single target.onClick(View), which has to tell the buttons
 * apart by the view it receives. The constructor does all the work and repeats the same four steps
 * for each button: it looks up the view by id in source, casts it and stores it on the target,
 * keeps a private reference to it, and attaches a debounced click listener. unbind only drops the
 * stored target reference.
 */
package com.valdelix.hsfly.view;

import android.view.View;

import butterknife.Unbinder;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FunctionPopupWindow_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; no code in this class reads it.
   */
  private FunctionPopupWindow target;

  /**
   * Each of these nine fields holds the same view object that was also stored on the target. The
   * constructor writes them, and no method shown here reads them.
   */
  private View trackBtnView;

  private View flyLineBtnView;

  private View musicBtnView;

  private View vrBtnView;

  private View gestureBtnView;

  private View followBtnView;

  private View filterBtnView;

  private View surroundBtnView;

  private View lineBtnView;

  public FunctionPopupWindow_ViewBinding(FunctionPopupWindow target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when source has no view with this id, and castView throws when the
    // view is not a CustomButton. The string only names the field and method in that message, so a
    // layout that lacks any one of the nine ids stops the whole binding.
    view = Utils.findRequiredView(source, R.id.track_btn, "field 'trackBtn' and method 'onClick'");
    target.trackBtn = Utils.castView(view, R.id.track_btn, "field 'trackBtn'", CustomButton.class);
    trackBtnView = view;
    // Butterknife's debouncing listener drops a click that arrives before its re-enable post has
    // run on the main thread. That flag is shared by every such listener, so a fast second tap on
    // any of these buttons is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fly_line_btn, "field 'flyLineBtn' and method 'onClick'");
    target.flyLineBtn = Utils.castView(view, R.id.fly_line_btn, "field 'flyLineBtn'", CustomButton.class);
    flyLineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.music_btn, "field 'musicBtn' and method 'onClick'");
    target.musicBtn = Utils.castView(view, R.id.music_btn, "field 'musicBtn'", CustomButton.class);
    musicBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.vr_btn, "field 'vrBtn' and method 'onClick'");
    target.vrBtn = Utils.castView(view, R.id.vr_btn, "field 'vrBtn'", CustomButton.class);
    vrBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gesture_btn, "field 'gestureBtn' and method 'onClick'");
    target.gestureBtn = Utils.castView(view, R.id.gesture_btn, "field 'gestureBtn'", CustomButton.class);
    gestureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_btn, "field 'followBtn' and method 'onClick'");
    target.followBtn = Utils.castView(view, R.id.follow_btn, "field 'followBtn'", CustomButton.class);
    followBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_btn, "field 'filterBtn' and method 'onClick'");
    target.filterBtn = Utils.castView(view, R.id.filter_btn, "field 'filterBtn'", CustomButton.class);
    filterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.surround_btn, "field 'surroundBtn' and method 'onClick'");
    target.surroundBtn = Utils.castView(view, R.id.surround_btn, "field 'surroundBtn'", CustomButton.class);
    surroundBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The target field written here is spelled LineBtn with a capital L, unlike the lineBtnView
    // holder in this class. Renaming the field on the target means changing this line too.
    view = Utils.findRequiredView(source, R.id.line_btn, "field 'LineBtn' and method 'onClick'");
    target.LineBtn = Utils.castView(view, R.id.line_btn, "field 'LineBtn'", CustomButton.class);
    lineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}
