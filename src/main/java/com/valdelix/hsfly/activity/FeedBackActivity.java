/*
 * Lets the user file a Zendesk support request with up to three picked images or videos and one
 * log file attached. Picking media or a log starts one upload per file straight away. Each success
 * stores the returned token in attachmentTokens at a fixed slot: 0–2 for media, 3 for the log.
 * pendingUploads keeps the loading dialog open until every upload that was started has reported
 * back. Submitting checks the email, then sends all token slots together with the form text in one
 * CreateRequest. Event-bus messages of type 700 clear a slot, and the submit button follows the
 * privacy checkbox.
 */
package com.valdelix.hsfly.activity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import cb.PictureSelector;

import com.sj.baselibrary.model.EventMessage;
import com.valdelix.macrochip.sj.de.gps.R;

import app.drone.UserDataStore;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observable;

import imageloader.ImageLoader;

import app.popup.PopupDefaults;

import app.core.BaseActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.log.Logger;
import app.log.ScreenUtils;
import app.log.ViewUtils;

import io.reactivex.rxjava3.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;

import app.flight.MainApplication;

import r8.MediaPreviewAdapter;

import zendesk.support.CreateRequest;
import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.UploadProvider;
import zendesk.support.UploadResponse;
import zendesk.support.requestlist.RequestListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onCreate binds the views, registers for events, builds the shared loading dialog and fetches the
 * upload and request providers that later uploads and the submit rely on. onDestroy undoes the
 * event registration.
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * The form fields are copied into the request description at submit time; only the email field
     * is validated.
     */
    @BindView(R.id.describe_tv)
    EditText describeEd;

    @BindView(R.id.email_tv)
    EditText emailEd;

    @BindView(R.id.order_tv)
    EditText orderEd;

    @BindView(R.id.product_tv)
    EditText productEd;

    @BindView(R.id.submit_btn)
    Button submitBtn;

    /**
     * Becomes the request subject as typed, even when empty.
     */
    @BindView(R.id.title_tv)
    EditText titleEd;

    /**
     * Its label shows the chosen log's name, and log_cancel resets it to the default text.
     */
    @BindView(R.id.log_select)
    Button logSelect;

    @BindView(R.id.privacy_policy)
    TextView privacy;

    /**
     * Controls the submit button: its checked state is the only thing that enables the button
     * again.
     */
    @BindView(R.id.check_btn)
    CheckBox checkBox;

    /**
     * Taken from Support.INSTANCE in onCreate and used only for createRequest on submit.
     */
    private RequestProvider requestProvider;

    /**
     * Uploads each attachment and returns the token that the request later refers to.
     */
    private UploadProvider uploadProvider;
    /**
     * Its span count is set to the number of picked files, so with vertical orientation the
     * previews sit in one row.
     */
    private GridLayoutManager layoutManager;

    /**
     * Reassigned for each upload. The callbacks never read it, so overlapping uploads do not
     * depend on its current value.
     */
    private File attachmentFile;

    // Uploads still running; the loading dialog is dismissed when this reaches zero.
    private int pendingUploads;

    /**
     * Called once for each upload that was started, whether it succeeds, fails or is a rejected
     * oversized video. The clamp keeps the counter from going negative. For example, three media
     * uploads raise it to 3, and the dialog closes on the third call.
     */
    private void finishUpload() {
        if (--pendingUploads <= 0) {
            pendingUploads = 0;
            loadingPopup.dismiss();
        }
    }

    // Upload tokens; index 3 is reserved for the log file.
    String[] attachmentTokens = {"", "", "", "", ""};

    /**
     * Replaced at submit by a list view of attachmentTokens, so it holds all five slots, empty
     * ones included.
     */
    private List<String> attachments = new ArrayList<>();

    /**
     * Shows previews of the picked paths; initViews creates it with no data.
     */
    private MediaPreviewAdapter adapter;

    /**
     * Asks for media read access and, only if every listed permission is granted, opens the picker
     * for up to three images or videos under request code 101. From TIRAMISU on it requests the
     * READ_MEDIA_* permissions, and below that the storage ones. RxPermissions emits a single true
     * only when all of them are granted; false or an error shows the permissions toast instead.
     */
    private void requestMediaPermission() {
        Observable<Boolean> requestEach;
        Consumer<Boolean> valueConsumer;
        Consumer<Throwable> valueConsumer2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestEach = new RxPermissions(this)
                    .request(Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO)
                    .observeOn(AndroidSchedulers.mainThread());
            valueConsumer = new Consumer<Boolean>() {
                @Override
                public void accept(Boolean o) {
                    Logger.debug(o);
                    if (o) {
                        // The result returns to onActivityResult under code 101. The file provider
                        // authority is built from the package name.
                        PictureSelector.from(FeedBackActivity.this)
                                .selection()
                                .imageEngine(new ImageLoader())
                                .maxCount(3)
                                .multiSelect()
                                .includeVideo()
                                .thumbnailWidth(200)
                                .thumbnailHeight(200)
                                .fileProviderAuthority(getPackageName() + ".imageSelectorProvider")
                                .spanCount(3)
                                .forResult(101);
                    } else {
                        showToastResId(R.string.error_permissions);
                    }
                }
            };
            valueConsumer2 = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Logger.error(throwable);
                    showToastResId(R.string.error_permissions);
                }
            };

        } else {
            requestEach = new RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(AndroidSchedulers.mainThread());
            valueConsumer = new Consumer<Boolean>() {
                @Override
                public void accept(Boolean o) {
                    Logger.debug(o);
                    if (o) {
                        PictureSelector.from(FeedBackActivity.this)
                                .selection()
                                .imageEngine(new ImageLoader())
                                .maxCount(3)
                                .multiSelect()
                                .includeVideo()
                                .thumbnailWidth(200)
                                .thumbnailHeight(200)
                                .fileProviderAuthority(getPackageName() + ".imageSelectorProvider")
                                .spanCount(3)
                                .forResult(101);
                    } else {
                        showToastResId(R.string.error_permissions);
                    }
                }
            };
            valueConsumer2 = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Logger.error(throwable);
                    showToastResId(R.string.error_permissions);
                }
            };

        }
        // Subscribing starts the permission request. observeOn delivers the result on the main
        // thread, so the picker and toasts start from the UI thread.
        requestEach.subscribe(valueConsumer, valueConsumer2);
    }

    /**
     * Code 101 carries the picked media paths; 102 carries the chosen log's name and path as
     * extras. Both branches start uploading immediately instead of waiting for submit, so tokens
     * can be ready when the request is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> paths = PictureSelector.obtainResult(data);
                adapter.setData(paths);
                layoutManager.setSpanCount(paths.size());
                // Slots 0–2 are cleared before the new uploads so tokens from an earlier pick are
                // not sent; the log slot 3 is left alone.
                Arrays.fill(attachmentTokens, 0, 3, "");
                // The counter is raised for the whole batch before the loop, because a rejected
                // video calls finishUpload synchronously. For example, with two paths and the
                // first rejected, it goes from 2 to 1 and the dialog stays open for the second.
                pendingUploads += paths.size();
                for (int i = 0; i < paths.size(); i++) {
                    // The dialog is shown once per batch, and only if it is not already showing,
                    // for example during a running log upload.
                    if (i == 0) {
                        if (loadingPopup.isDismiss()) {
                            loadingPopup.setTitle(getString(R.string.text_load_photo));
                            loadingPopup.show();
                        }
                    }
                    // Copy of the loop index for the anonymous callbacks. With the picker capped
                    // at three, j stays within 0–2 and never reaches the log slot.
                    int j = i;
                    attachmentFile = new File(paths.get(i), "");
                    // Any path containing "mp4" anywhere is treated as a video; everything else is
                    // uploaded as image/png.
                    if (paths.get(i).contains("mp4")) {
                        // Videos larger than 50 MB are rejected
                        long leng = new File(paths.get(i)).length() / 1024;
                        // The length is in KB, so the limit is 51200. A 60 MB file gives 61440, is
                        // skipped with a toast, and its slot stays empty.
                        if (leng > (50 * 1024)) {
                            finishUpload();
                            Toast.makeText(FeedBackActivity.this, getString(R.string.text_video_mb), Toast.LENGTH_LONG).show();
                        } else {
                            uploadProvider.uploadAttachment(paths.get(i), attachmentFile, "video/mp4", new ZendeskCallback<UploadResponse>() {
                                @Override
                                public void onSuccess(UploadResponse uploadResponse) {
                                    // The slot index matches the file's position in the picked
                                    // list. On error the slot stays empty and the request is later
                                    // sent without that file.
                                    attachmentTokens[j] = uploadResponse.getToken();
                                    finishUpload();
                                }

                                @Override
                                public void onError(ErrorResponse apiError) {
                                    finishUpload();
                                    Toast.makeText(FeedBackActivity.this, getString(R.string.text_upload_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        String path = paths.get(i);
                        uploadProvider.uploadAttachment(path, attachmentFile, "image/png", new ZendeskCallback<UploadResponse>() {
                            @Override
                            public void onSuccess(UploadResponse uploadResponse) {
                                attachmentTokens[j] = uploadResponse.getToken();
                                finishUpload();
                            }

                            @Override
                            public void onError(ErrorResponse apiError) {
                                finishUpload();
                                Toast.makeText(FeedBackActivity.this, getString(R.string.text_upload_fail), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        } else if (requestCode == 102 && data != null) {
            // The log branch does not check RESULT_OK; any returned data is used. The file comes
            // from the filePath extra, and fileName serves as the upload name and label.
            String log_name = data.getStringExtra("fileName");
            String filePath = data.getStringExtra("filePath");
            logSelect.setText(getString(R.string.text_select) + log_name);
            if (loadingPopup.isDismiss()) {
                loadingPopup.setTitle(getString(R.string.text_load_log));
                loadingPopup.show();
            }
            // The log counts toward the same pendingUploads as media, so the dialog stays open
            // until both kinds have finished.
            pendingUploads++;
            attachmentFile = new File(filePath);
            String path = log_name;
            uploadProvider.uploadAttachment(path, attachmentFile, "text/plain", new ZendeskCallback<UploadResponse>() {
                @Override
                public void onSuccess(UploadResponse uploadResponse) {
                    // Slot 3 is fixed for the log, so a successful upload of a newly chosen log
                    // replaces the earlier token.
                    attachmentTokens[3] = uploadResponse.getToken();
                    finishUpload();
                }

                @Override
                public void onError(ErrorResponse apiError) {
                    finishUpload();
                    Toast.makeText(FeedBackActivity.this, getString(R.string.text_upload_fail), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * One handler serves all listed ids; log_select and log_select_im both open the log list for
     * result 102.
     */
    @OnClick(value = {R.id.back_report, R.id.select_photo, R.id.privacy_policy, R.id.log_select, R.id.log_select_im, R.id.submit_btn, R.id.log_cancel})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_report:
                finish();
                break;

            case R.id.select_photo:

                requestMediaPermission();
                break;
            case R.id.privacy_policy: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the privacy policy in whatever app handles a VIEW intent for this address.
                String url = "https://www.vendor.example/en/supports/PrivacyPolicy.html";
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
            break;

            case R.id.log_select:
            case R.id.log_select_im:
                Intent intent1 = new Intent(FeedBackActivity.this, LogListSelectActivity.class);
                startActivityForResult(intent1, 102);
                break;

            case R.id.submit_btn:
                // The button is disabled while the request is sent, and enabled again when the
                // request fails or the email is invalid.
                ViewUtils.setViewEnabled(submitBtn, false);
                // Only the email is checked before sending; the other fields may be empty.
                boolean isemail = UserDataStore.isValidEmail(emailEd.getText().toString());
                if (isemail) {
                    // An unset identity is taken from the email field once that email is validated.
                    if (MainApplication.getUserIdentity() == null || MainApplication.getUserIdentity().isEmpty()) {
                        MainApplication.setUserIdentity(emailEd.getText().toString());
                    }
                    CreateRequest createRequest = new CreateRequest();
                    // All five slots go into the request, empty strings included.
                    attachments = Arrays.asList(attachmentTokens);
                    createRequest.setAttachments(attachments);
                    createRequest.setSubject(titleEd.getText().toString());
                    // The description is a fixed-format text block with labels, the form values,
                    // the app version, the drone model from MainApplication and the app name.
                    String s = "Email:" + emailEd.getText().toString() + "\n Product model:" + productEd.getText().toString() + "\n Order Number:" + orderEd.getText().toString() + "\n Describe your question:" + describeEd.getText().toString()
                    + "\n AppVersion:1.3.1.6\n DroneType:" + MainApplication.uavModel + "\n APPName: HS FLY";
                    createRequest.setDescription(s);
                    createRequest.setTags(Arrays.asList("printer", "fire"));
                    if (loadingPopup.isDismiss()) {
                        loadingPopup.setTitle(getString(R.string.text_loading_submit));
                        loadingPopup.show();
                    }
                    // On success the user's request list is shown and this activity closes. On
                    // error the dialog closes and the button is enabled again only if the checkbox
                    // is still ticked.
                    requestProvider.createRequest(createRequest, new ZendeskCallback<Request>() {
                        @Override
                        public void onSuccess(Request request) {
                            loadingPopup.dismiss();
                            RequestListActivity.builder().show(FeedBackActivity.this);
                            finish();
                        }

                        @Override
                        public void onError(ErrorResponse apiError) {
                            loadingPopup.dismiss();
                            Toast.makeText(FeedBackActivity.this, getString(R.string.text_upload_fail), Toast.LENGTH_SHORT).show();
                            ViewUtils.setViewEnabled(submitBtn, checkBox.isChecked());
                        }
                    });
                } else {
                    Toast.makeText(FeedBackActivity.this, getString(R.string.text_correct_email), Toast.LENGTH_SHORT).show();
                    ViewUtils.setViewEnabled(submitBtn, checkBox.isChecked());
                }
                break;

            case R.id.log_cancel:
                // Clears the log label and slot 3; a log upload still running keeps its count in
                // pendingUploads.
                logSelect.setText(R.string.text_select_log);
                attachmentTokens[3] = "";
                break;
        }
    }

    /**
     * Built once in onCreate and reused for the media, log and submit phases;
     * setDestroyOnDismiss(false) keeps it usable after each dismiss.
     */
    private com.lxj.xpopup.impl.LoadingPopupView loadingPopup;

    /**
     * ButterKnife.bind must come before initViews, which reads the bound email field, checkbox and
     * submit button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ButterKnife.bind(this);

        // Pairs with the unregister in onDestroy; onMessage receives events only between the two.
        EventBus.getDefault().register(this);

        PopupDefaults.PopupBuilder popupBuilder = new PopupDefaults.PopupBuilder(this);
        loadingPopup = popupBuilder
                .setDestroyOnDismiss(false)
                .setEnableShadow(false)
                .setEnableDrag(false)
                .setMaxHeight(ScreenUtils.getScreenHeight(this)/2)
                .build();
        initViews();

        // The providers are fetched last in onCreate; they are first used only on later results or
        // clicks.
        Support support = Support.INSTANCE;
        uploadProvider = support.provider().uploadProvider();
        requestProvider = support.provider().requestProvider();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // When the first listed permission is granted, requestMediaPermission runs again so the
        // picker can open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestMediaPermission();
        }
    }

    /**
     * The grid starts with one column, and onActivityResult widens it for each pick. The email
     * field is prefilled from the stored identity, and submit starts disabled until the privacy
     * checkbox is ticked.
     */
    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.result_image_rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MediaPreviewAdapter(this, null);

        recyclerView.setAdapter(adapter);
        if (MainApplication.getUserIdentity() != null) {
            emailEd.setText(MainApplication.getUserIdentity());
        }
        ViewUtils.setViewEnabled(submitBtn, false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewUtils.setViewEnabled(submitBtn, b);
            }
        });
    }

    /**
     * Delivered on the main thread. The data is used directly as a slot index, so a value outside
     * 0–4 throws ArrayIndexOutOfBoundsException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(EventMessage event) {
        // Type 700 clears the upload token at the posted attachment index
        if (event.type == 700) {
            int index = (int) event.data;
            attachmentTokens[index] = "";
        }
    }
}
