/*
 * Binds WelcomeActivity to its layout: each annotated view is looked up in the source view by id,
 * cast to the field's type and stored on the activity. The six clickable ids get listeners that
 * forward to WelcomeActivity.onClick. A view that has both a field and a click handler is looked
 * up once and used for both.
 */
package com.valdelix.hsfly.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.sj.baselibrary.view.MyButton;
import com.valdelix.macrochip.sj.de.gps.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in; its listeners call back into its onClick.
     */
    private WelcomeActivity target;
    private View viewAlbumBtn;
    private View viewDis;
    private View viewGift;
    private View viewPresent;
    private View viewLearnBtn;
    private View viewSupport;

    /**
     * findRequiredView throws when an id is absent, naming the field or method from the
     * description string, so a layout missing any of these ids fails at bind time rather than
     * later with a NullPointerException.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;
        target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
        // controlBtn and showDialogBtn get no listener here; the activity's setupListeners
        // attaches theirs.
        target.controlBtn = Utils.findRequiredViewAsType(source, R.id.control_btn, "field 'controlBtn'", MyButton.class);
        target.showDialogBtn = Utils.findRequiredViewAsType(source, R.id.show_dialog_btn, "field 'showDialogBtn'", CustomButton.class);
        View view = Utils.findRequiredView(source, R.id.present, "field 'present' and method 'onClick'");
        target.present = Utils.castView(view, R.id.present, "field 'present'", ImageView.class);
        this.viewPresent = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
        // being handled, so a double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.dis, "field 'dis' and method 'onClick'");
        target.dis = Utils.castView(view2, R.id.dis, "field 'dis'", ImageView.class);
        this.viewDis = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // giftLayout, message and feedbackLl are bound as fields only, with no listener.
        target.giftLayout = Utils.findRequiredViewAsType(source, R.id.gift_layout, "field 'giftLayout'", ConstraintLayout.class);
        View view3 = Utils.findRequiredView(source, R.id.gift, "field 'gift' and method 'onClick'");
        target.gift = Utils.castView(view3, R.id.gift, "field 'gift'", ImageView.class);
        this.viewGift = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.message = Utils.findRequiredViewAsType(source, R.id.wel_message, "field 'message'", Button.class);
        target.feedbackLl = Utils.findRequiredViewAsType(source, R.id.feedback_ll, "field 'feedbackLl'", RelativeLayout.class);
        // The learn, album and support buttons have no field in the activity, only the click
        // handler, so each needs just the lookup and the listener.
        View view4 = Utils.findRequiredView(source, R.id.learn_btn, "method 'onClick'");
        this.viewLearnBtn = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.album_btn, "method 'onClick'");
        this.viewAlbumBtn = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.support, "method 'onClick'");
        this.viewSupport = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
    }
}
