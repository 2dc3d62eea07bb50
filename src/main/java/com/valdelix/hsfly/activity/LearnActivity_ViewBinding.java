/*
 * Connects the four buttons of the learn screen to LearnActivity.onClick through debounced
 * listeners and removes those listeners in unbind(). No views are stored on the activity. The
 * binding keeps each button only so that its listener can be cleared later.
 */
package com.valdelix.hsfly.activity;

import android.view.View;

import butterknife.Unbinder;

import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class LearnActivity_ViewBinding implements Unbinder {
  private LearnActivity target;

  private View viewBackBtn;

  private View viewItem1Btn;

  private View viewItem2Btn;

  private View viewItem3Btn;

  public LearnActivity_ViewBinding(final LearnActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with this description if the layout lacks the id. All four
    // buttons must exist even though onCreate may later hide one of them.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onClick'");
    viewBackBtn = view;
    // The listener captures the final constructor parameter rather than this.target, so it keeps
    // reaching the activity until unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item1_btn, "method 'onClick'");
    viewItem1Btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item2_btn, "method 'onClick'");
    viewItem2Btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item3_btn, "method 'onClick'");
    viewItem3Btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Call once only: the first call clears this.target, and a second call throws
   * IllegalStateException before it touches any view.
   */
  @Override
  public void unbind() {
    LearnActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewItem1Btn.setOnClickListener(null);
    viewItem1Btn = null;
    viewItem2Btn.setOnClickListener(null);
    viewItem2Btn = null;
    viewItem3Btn.setOnClickListener(null);
    viewItem3Btn = null;
  }
}
