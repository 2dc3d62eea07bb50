/*
 * Wires the feedback screen's views into a FeedBackActivity and sends seven clickable views to its
 * single onClick(View) handler. The constructor finds each view in the source hierarchy, assigns
 * nine typed fields on the target and installs debounced click listeners. unbind() later clears
 * those fields and listeners. Between the two calls this object holds the target and every
 * clickable view, and unbind() may run only once per binding.
 */
package com.valdelix.hsfly.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); unbind() treats a null value here as a
   * repeated call.
   */
  private FeedBackActivity target;

  /**
   * Each view* field keeps a clicked view so unbind() can remove its listener. Four of them
   * (photo, back, log icon, cancel) have no matching field on the target and are reachable only
   * here.
   */
  private View viewLogSelect;

  private View viewBackReport;

  private View viewLogCancel;

  private View viewSubmitBtn;

  private View viewPrivacy;

  private View viewSelectPhoto;

  private View viewLogSelectIm;

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, and the quoted text names the field in that message. A layout that drops any
    // of these ids therefore fails at bind time.
    target.emailEd = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailEd'", EditText.class);
    target.productEd = Utils.findRequiredViewAsType(source, R.id.product_tv, "field 'productEd'", EditText.class);
    target.orderEd = Utils.findRequiredViewAsType(source, R.id.order_tv, "field 'orderEd'", EditText.class);
    target.titleEd = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleEd'", EditText.class);
    target.describeEd = Utils.findRequiredViewAsType(source, R.id.describe_tv, "field 'describeEd'", EditText.class);
    // A view that is both a field and a click source is fetched once as a plain View and then
    // cast, so the same instance gets both the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.log_select, "field 'logSelect' and method 'onClick'");
    target.logSelect = Utils.castView(view, R.id.log_select, "field 'logSelect'", Button.class);
    viewLogSelect = view;
    // Every listener forwards to the same target.onClick, which has to tell the sources apart by
    // view id. The debouncing base class drops further clicks, on this or any other debounced
    // view, until a reset posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The check box is bound only as a field and gets no listener here.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.check_btn, "field 'checkBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onClick'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    viewSubmitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy, "field 'privacy' and method 'onClick'");
    target.privacy = Utils.castView(view, R.id.privacy_policy, "field 'privacy'", TextView.class);
    viewPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on the views are click sources only. The target keeps no reference to them, so
    // onClick can tell them apart by id alone.
    view = Utils.findRequiredView(source, R.id.select_photo, "method 'onClick'");
    viewSelectPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_report, "method 'onClick'");
    viewBackReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_select_im, "method 'onClick'");
    viewLogSelectIm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.log_cancel, "method 'onClick'");
    viewLogCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Reads the target and clears this.target before anything else, so a second call hits the
   * IllegalStateException; it then nulls the nine view fields on the activity.
   */
  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEd = null;
    target.productEd = null;
    target.orderEd = null;
    target.titleEd = null;
    target.describeEd = null;
    target.logSelect = null;
    target.checkBox = null;
    target.submitBtn = null;
    target.privacy = null;

    // Removing each listener drops its captured reference to the activity, and nulling the field
    // leaves this object holding no views.
    viewLogSelect.setOnClickListener(null);
    viewLogSelect = null;
    viewSubmitBtn.setOnClickListener(null);
    viewSubmitBtn = null;
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewSelectPhoto.setOnClickListener(null);
    viewSelectPhoto = null;
    viewBackReport.setOnClickListener(null);
    viewBackReport = null;
    viewLogSelectIm.setOnClickListener(null);
    viewLogSelectIm = null;
    viewLogCancel.setOnClickListener(null);
    viewLogCancel = null;
  }
}
