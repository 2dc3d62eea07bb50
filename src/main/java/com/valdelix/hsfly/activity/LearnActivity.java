/*
 * Shows a help menu whose entries depend on MainApplication.protocol. onCreate hides the second
 * entry for HACK_FLY and the third for FEI_SHA. onClick either opens another screen or hands a web
 * link to whatever app handles the VIEW action. The link chosen also depends on the device
 * language, checked through the default Locale or AppUtils.isChinese().
 */
package com.valdelix.hsfly.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.core.BaseActivity;
import app.flight.MainApplication;
import app.log.AppUtils;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sj.baselibrary.model.ProtocolEnum;
import com.valdelix.macrochip.sj.de.gps.R;

import java.util.Locale;

public class LearnActivity extends BaseActivity {

    /**
     * One handler serves all four buttons wired in LearnActivity_ViewBinding; an id not listed
     * matches no case and does nothing.
     */
    @OnClick
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.item1_btn:
                openActivity(SupportActivity.class);
                break;
            case R.id.item2_btn:
                // For FEI_SHA the second entry opens a video link, picking the German one when the
                // default locale's language is "de"; any other protocol opens QuickStartActivity
                // instead.
                if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                    String link = "https://www.youtube.com/embed/cldanwF6LVU?si=Vnyb5Q0ub9u4hDXE?&rel=0";
                    if (isGermanLanguage()){
                        link = "https://www.youtube.com/embed/BuakBJL7w40?si=hZOmHiJ2rhDkU4qJ?&rel=0";
                    }
                    // startActivity throws ActivityNotFoundException if no installed app handles a
                    // VIEW intent for this URI, and nothing here catches it.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                } else {
                    openActivity(QuickStartActivity.class);
                }
                break;
            case R.id.item3_btn:
                // onCreate already hides this button for FEI_SHA; this return also keeps a click
                // under FEI_SHA from opening a link.
                if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
                    return;
                }
                String link = "https://youtu.be/65788h_OdKI";
                // A Chinese-language device gets a different page than the default video link.
                if (AppUtils.isChinese()) {
                    link = "https://www.maker.example/Article/detail/id/2692.html";
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                startActivity(intent);
                break;
        }
    }

    /**
     * Compares only the language code, so any German locale (de_DE, de_AT, de_CH) returns true.
     * The default locale is read again on each call.
     */
    public static boolean isGermanLanguage(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        if (language.equals("de")){
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenFlags();
        setContentView(R.layout.activity_learn);
        ButterKnife.bind(this);
        // Visibility is set in both branches, so the layout's initial state for these buttons does
        // not matter.
        if (MainApplication.protocol == ProtocolEnum.HACK_FLY) {
            findViewById(R.id.item2_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item2_btn).setVisibility(View.VISIBLE);
        }
        if (MainApplication.protocol == ProtocolEnum.FEI_SHA) {
            findViewById(R.id.item3_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.item3_btn).setVisibility(View.VISIBLE);
        }
    }
}
