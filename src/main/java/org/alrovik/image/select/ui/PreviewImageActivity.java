/*
 * Shows the images held by the shared SelectionManager in a swipeable pager, starting at its
 * currentPosition, with a check box that toggles the shown image and a "position of total"
 * counter. Selection state lives in the SelectionManager and AppConfig singletons, so changes made
 * here are seen by the screen that opened this one. Confirming returns the selected paths under
 * "result_images". When cropping is on in single-select mode, it first crops the first selected
 * image and returns the crop file's path instead. Tapping an image slides the top and bottom bars
 * out of view or back in.
 */
package org.alrovik.image.select.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.model.ImageItem;

import core.AppConfig;
import selector.Colors;
import selector.Ids;
import selector.Layouts;
import selector.Strings;

import adapter.ImagePagerAdapter;

import helper.ImageHelper;
import util.SelectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.github.chrisbanes.photoview.OnViewTapListener;

import org.alrovik.image.select.weight.FixViewPager;
import org.alrovik.image.select.weight.SuperCheckBox;

public class PreviewImageActivity extends AppCompatActivity implements OnViewTapListener {

    /**
     * sShowOriginal is static, so the flag set here also applies to later instances until start is
     * called again; the caller receives the result under requestCode.
     */
    public static void start(Activity activity, int requestCode, boolean isOriginal) {
        sShowOriginal = isOriginal;
        activity.startActivityForResult(new Intent(activity, PreviewImageActivity.class), requestCode);
    }

    private FixViewPager viewPager;
    private SuperCheckBox checkBox;
    private TextView counterText;
    private Button confirmButton;
    private TextView titleText;
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;
    private boolean barsHidden = false;

    private SelectionManager selectionManager;
    private AppConfig config;
    /**
     * Stays true, which shows the "original" title, until start passes false.
     */
    private static boolean sShowOriginal = true;

    /**
     * Crop output file: it is created when confirm is pressed in crop mode and read back in
     * onActivityResult.
     */
    private File cameraFile;

    /**
     * With null, returns the path of every selected item; with an item, returns only that item's
     * path. Both cases set RESULT_OK and finish.
     */
    private void finishWithResult(ImageItem newItem) {
        Intent data = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        if (newItem == null) {
            List<ImageItem> list = selectionManager.getSelectedItems();
            for (ImageItem item : list) {
                paths.add(item.path);
            }
        } else {
            paths.add(newItem.path);
        }
        data.putStringArrayListExtra("result_images", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupAdapter() {
        ImagePagerAdapter adapter = new ImagePagerAdapter(selectionManager.getImages(), this);
        adapter.setOnViewTapListener(this);
        viewPager.setAdapter(adapter);
        // Passing false jumps straight to the starting page without a scroll animation.
        viewPager.setCurrentItem(selectionManager.currentPosition, false);
    }

    private void initManagers() {
        selectionManager = SelectionManager.getInstance();
        config = AppConfig.getInstance();
    }

    private void bindViews() {
        viewPager = (FixViewPager) findViewById(Ids.view_pager);
        checkBox = (SuperCheckBox) findViewById(Ids.check_box);
        counterText = (TextView) findViewById(Ids.tv_counter);
        titleText = (TextView) findViewById(Ids.tv_title);
        confirmButton = (Button) findViewById(Ids.btn_confirm);
        topBar = (RelativeLayout) findViewById(Ids.top_bar);
        bottomBar = (RelativeLayout) findViewById(Ids.bottom_bar);

        // These calls read selectionManager and config, so initManagers must have run first;
        // getImages().get(pos) throws if currentPosition is outside the image list.
        updateCheckState(selectionManager.currentPosition);
        updateTitle(selectionManager.currentPosition);
        updateConfirmButton();
    }

    private void bindListeners() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected = selectionManager.getSelectedCount();
                // A checked box while the count is already at the max counts as an attempt to add
                // one more image. The tick is cleared and a toast names the limit, for example 9,
                // and nothing is toggled.
                if (selected >= config.getMaxCount() && checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    Toast.makeText(PreviewImageActivity.this, getString(Strings.max_count_tip,
                            String.valueOf(config.getMaxCount())), Toast.LENGTH_LONG).show();
                } else {
                    int pos = viewPager.getCurrentItem();
                    // 列表中有拍照项时，位置需要偏移一位
                    if (config.isShowCameraItem()) {
                        // For example, with the camera item shown, page 3 toggles index 4 in the
                        // manager's list.
                        pos += 1;
                    }
                    selectionManager.toggleSelection(pos);
                    updateConfirmButton();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                updateCheckState(pos);
                updateTitle(pos);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get(0) is reached only with at least one selection, because updateConfirmButton
                // disables the button when the count is 0. Request code 1 is the one
                // onActivityResult checks.
                if (config.isCropEnabled() && config.isSingleSelect()) {
                    cameraFile = ImageHelper.createTempFile(PreviewImageActivity.this);
                    ImageHelper.startCrop(PreviewImageActivity.this,
                            selectionManager.getSelectedItems().get(0).path, cameraFile, 1, config);
                } else {
                    finishWithResult(null);
                }
            }
        });

        findViewById(Ids.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }
        });
    }

    private void updateCheckState(int pos) {
        ImageItem item = selectionManager.getImages().get(pos);
        checkBox.setChecked(selectionManager.isSelected(item));
    }

    private void updateConfirmButton() {
        int count = selectionManager.getSelectedCount();
        // In multi-select mode with, say, 3 chosen and a max of 9, the label is built from "3" and
        // "9" and the button is enabled. Otherwise the plain label shows, enabled only when
        // single-select has a selection.
        if (count > 0 && !config.isSingleSelect()) {
            String maxStr = String.valueOf(config.getMaxCount());
            String text = getString(Strings.confirm_with_count, String.valueOf(count), maxStr);
            confirmButton.setText(text);
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(Strings.confirm);
            confirmButton.setEnabled(count > 0 && config.isSingleSelect());
        }
    }

    private void updateTitle(int pos) {
        if (sShowOriginal) {
            titleText.setText(Strings.preview_title_original);
        } else {
            titleText.setText(Strings.preview_title);
        }
        // Pages are zero-based, so page 0 of 12 shows "1" and "12".
        String posStr = String.valueOf(pos + 1);
        String totalStr = String.valueOf(selectionManager.getImageCount());
        String counter = getString(Strings.page_indicator, posStr, totalStr);
        counterText.setText(counter);
    }

    private void setupStatusBar() {
        Window window = getWindow();
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds, so
        // this flag must come first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, Colors.status_bar));
    }

    /**
     * Hiding slides each bar off screen by its own height over 300 ms. Showing starts from the
     * bar's current offset, so a tap during a hide still ends at 0. barsHidden flips at once, not
     * when the animation ends.
     */
    private void toggleBars() {
        if (!barsHidden) {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(topBar,
                    "translationY", 0, -topBar.getHeight()).setDuration(300);
            anim1.start();
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomBar,
                    "translationY", 0, bottomBar.getHeight()).setDuration(300);
            anim2.start();
        } else {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(topBar,
                    "translationY", topBar.getTranslationY(), 0).setDuration(300);
            anim1.start();
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(bottomBar,
                    "translationY", bottomBar.getTranslationY(), 0).setDuration(300);
            anim2.start();
        }
        barsHidden = !barsHidden;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleBars();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop leaves the preview open; a successful one returns only the cropped
        // file's path.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWithResult(new ImageItem(cameraFile.getPath(), cameraFile.getName()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_preview_image);
        setupStatusBar();
        initManagers();
        // Views must be bound before listeners are attached to them, and the adapter is set last
        // so the pager starts on currentPosition.
        bindViews();
        bindListeners();
        setupAdapter();
    }
}
