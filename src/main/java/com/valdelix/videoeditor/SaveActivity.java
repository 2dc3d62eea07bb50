/*
 * Shows export progress for the SaveOpusBean passed under "SAVE_OPUS_BEAN" and starts SaveTask 300
 * ms after creation, giving it messageHandler for reports. The handler runs on the main looper and
 * reacts to four codes: 9008 sets the step count, 9009 reports progress within a step, 9001
 * reports an error, and 9002 reports completion with the output path. The close, open and done
 * buttons stay hidden until an error or completion message arrives. Done returns result 200, which
 * the editor uses to close itself.
 */
package com.valdelix.videoeditor;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.log.Logger;

import com.valdelix.videoeditor.widget.LoadingImageView;

import java.io.File;

import app.resources.LayoutIds;
import res.StringIds;
import resources.ViewIds;

import bean.ProgressMessage;
import bean.SaveOpusBean;

import utils.FileOpenUtils;
import utils.SaveTask;

public class SaveActivity extends AppCompatActivity {

    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 9008:
                    // The 9009 branch divides the bar by this count, so it needs to arrive before
                    // any progress message.
                    stepCount = (int) msg.obj;
                    Logger.logValue("STEP_COUNT", stepCount);
                    break;
                case 9009:
                    ProgressMessage progressMessage = (ProgressMessage) msg.obj;
                    float percent = (100 / (float) stepCount);
                    // Each step gets an equal share of 100. For example, with 4 steps each share
                    // is 25, and step 2 at 50 % gives 1 × 25 + 0.25 × 50 = 37.5, truncated to 37.
                    int progress = (int) (((progressMessage.getStep() - 1) * percent) + (percent / 100f * progressMessage.getPercent()));
                    Logger.logProgress(progressMessage.getStep(), progressMessage.getTitle(), progressMessage.getPercent(), progress);
                    progressView.setProgress(progress);
                    break;
                case 9001:
                    Logger.log("---错误---");
                    statusText.setTextColor(Color.RED);
                    statusText.setText(StringIds.saveError);
                    closeButton.setVisibility(View.VISIBLE);
                    // The open button stays hidden because no output path was received; done still
                    // returns 200.
                    doneButton.setVisibility(View.VISIBLE);
                    break;
                case 9002:
                    // Stored for the open button, which is made visible only in this branch.
                    outputPath = (String) msg.obj;
                    Logger.log("---完成---");
                    progressView.setProgress(100);
                    statusText.setTextColor(Color.GRAY);
                    statusText.setText(StringIds.saveSuccess);
                    closeButton.setVisibility(View.VISIBLE);
                    openButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void setupClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpenUtils.openFile(SaveActivity.this, new File(outputPath));
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 200 also makes EditorActivity finish when this screen closes.
                setResult(200);
                finish();
            }
        });
    }

    private void findViews() {
        progressView = findViewById(ViewIds.loadingImage);
        statusText = findViewById(ViewIds.statusText);
        closeButton = findViewById(ViewIds.backButton);
        openButton = findViewById(ViewIds.openButton);
        doneButton = findViewById(ViewIds.doneButton);
        closeButton.setVisibility(View.GONE);
        openButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);

        // Shows the first clip as the progress image. It needs saveBean already read and at least
        // one item, which is why onCreate reads the extra before calling findViews.
        Glide.with(this).load(saveBean.getItems().get(0).getPath()).into(progressView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常量
        setContentView(LayoutIds.activitySave);

        saveBean = (SaveOpusBean) getIntent().getSerializableExtra("SAVE_OPUS_BEAN");

        findViews();
        setupClickListeners();

        // The task receives messageHandler and reports back through it using the codes handled
        // above.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new SaveTask(SaveActivity.this, saveBean, messageHandler).execute();
            }
        }, 300);
    }

    private LoadingImageView progressView;
    private TextView statusText;
    private ImageButton closeButton;
    private Button openButton;
    private Button doneButton;

    private SaveOpusBean saveBean;
    private String outputPath;
    /**
     * Set by message 9008 and used as the divisor for per-step progress.
     */
    private int stepCount;
}
