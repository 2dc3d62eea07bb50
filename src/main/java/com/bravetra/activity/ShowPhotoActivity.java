/*
 * Shows a list of local photos in a ViewPager. The list arrives as the serializable "ALBUM_LIST"
 * extra, and the "NOW_INDEX" extra picks the first page. Paging keeps currentPhoto and the name
 * label matched to the visible page, and a tap on a photo slides the header and footer in or out.
 * On API 29 and above, deleting looks up the photo's MediaStore row by path and deletes it by
 * content URI; if the system throws RecoverableSecurityException, it asks the user for consent and
 * repeats the deletion when the result returns OK. Older versions delete the file directly.
 */
package com.bravetra.activity;

import android.animation.ObjectAnimator;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.core.BaseActivity;
import app.events.ShareUtils;
import app.log.Logger;
import app.media.ImagePagerAdapter;
import app.options.ImageOptions;
import app.options.LocaleConfig;

import app.resources.IdRes;
import app.resources.LayoutIds;
import res.StringIds;

import dialog.PhotoActionDialog;

/**
 * 显示图片
 */
public class ShowPhotoActivity extends BaseActivity {

    private RelativeLayout headerLayout;
    private LinearLayout footerLayout;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView nameText;
    private ImagePagerAdapter photoAdapter;
    private ViewPager viewPager;
    private ArrayList<ImageOptions> photoList;
    /**
     * The photo on the visible page; share, action and delete all use its file.
     */
    private ImageOptions currentPhoto;
    private ImageButton actionButton;
    private ImageButton deleteButton;
    private ImageView fadeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        // When LocaleConfig.locale is set, it is applied to the resources before setContentView,
        // so the layout's strings resolve in that locale; when it is null the system locale stays.
        if (LocaleConfig.locale != null) {
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            config.locale = LocaleConfig.locale;
            resources.updateConfiguration(config, dm);
        }
        setContentView(LayoutIds.activity_show_photo);
        Intent intent = getIntent();
        // Both extras are required in practice: a missing list or an index outside it makes the
        // get call below throw.
        photoList = (ArrayList<ImageOptions>) intent.getSerializableExtra("ALBUM_LIST");
        int index = intent.getIntExtra("NOW_INDEX", 0);
        currentPhoto = photoList.get(index);
        // initViews creates the adapter and finds the views that setListeners registers on, so it
        // must run first.
        initViews();
        setListeners();

        nameText.setText(currentPhoto.getFile().getName());
        viewPager.setCurrentItem(index);
    }

    private void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPhoto = photoList.get(position);
                String name = currentPhoto.getFile().getName();
                nameText.setText(name);
            }
        });
        photoAdapter.setListener(new ImagePagerAdapter.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The header's visibility is the only record of whether the bars are shown, so
                // each tap flips them: a visible header hides both bars, a hidden one shows both.
                toggleControls(headerLayout.getVisibility() != View.VISIBLE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.share(ShowPhotoActivity.this, currentPhoto.getFile());
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoActionDialog(ShowPhotoActivity.this, 1, currentPhoto.getFile()).show();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShowPhotoActivity.this);
                builder.setMessage(StringIds.delete_photo_message);
                builder.setPositiveButton(StringIds.delete_photo_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On API 29 and above the deletion goes through MediaStore and ends in
                        // afterDelete. Below that, File.delete is used and its result drives the
                        // same list update that afterDelete performs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//API Level >= 29
                            deleteCurrentPhoto();
                        } else {
                            boolean success = currentPhoto.getFile().delete();
                            if (success) {
                                photoAdapter.getItems().remove(currentPhoto);
                                if (photoAdapter.getItems().size() <= 0) {
                                    finish();
                                } else {
                                    photoAdapter.notifyDataSetChanged();
                                    // The pager position is clamped to the last index of
                                    // photoList: position 2 with a photoList of size 2 gives
                                    // min(2, 1) = 1.
                                    currentPhoto = photoList.get(Math.min(viewPager.getCurrentItem(), photoList.size() - 1));
                                    nameText.setText(currentPhoto.getFile().getName());
                                }
                            } else {
                                showToast("Fall!");
                            }
                        }
                    }
                });
                builder.setNegativeButton(StringIds.delete_photo_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private void initViews() {
        viewPager = findViewById(IdRes.photo_pager);
        headerLayout = findViewById(IdRes.header_layout);
        footerLayout = findViewById(IdRes.footer_layout);
        backButton = findViewById(IdRes.back_button);
        shareButton = findViewById(IdRes.share_button);
        nameText = findViewById(IdRes.name_text);
        fadeImage = findViewById(IdRes.fade_image);
        actionButton = findViewById(IdRes.action_button);
        deleteButton = findViewById(IdRes.delete_button);
        photoAdapter = new ImagePagerAdapter(photoList);
        viewPager.setAdapter(photoAdapter);
    }

    /**
     * Receives the outcome of a MediaStore deletion. On success it removes currentPhoto from the
     * adapter's items, closes the screen when none remain, and otherwise refreshes the pager and
     * takes the photo at the clamped position. On failure it only shows a toast.
     */
    private void afterDelete(boolean success) {
        if (success) {
            photoAdapter.getItems().remove(currentPhoto);
            if (photoAdapter.getItems().size() <= 0) {
                finish();
            } else {
                photoAdapter.notifyDataSetChanged();
                currentPhoto = photoList.get(Math.min(viewPager.getCurrentItem(), photoList.size() - 1));
                nameText.setText(currentPhoto.getFile().getName());
            }
        } else {
            showToast("Fall!");
        }
    }

    /**
     * Showing moves the header from one own height above (-1) and the footer from one height below
     * (+1) into place over 500 ms, while fadeImage fades from alpha 0 to 1 over 300 ms. Hiding
     * runs the same moves from 0 to -1 and +1 and fades alpha from 1 to 0. Visibility is set
     * before the animations start.
     */
    private void toggleControls(boolean show) {
        TranslateAnimation fadeIn, fadeIn2;
        ObjectAnimator alphaAnim;
        if (show) {
            fadeIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            fadeIn2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1, Animation.RELATIVE_TO_SELF, 0);
            alphaAnim = ObjectAnimator.ofFloat(fadeImage, "alpha", 0, 1);
            headerLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            fadeIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            fadeIn2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1);
            alphaAnim = ObjectAnimator.ofFloat(fadeImage, "alpha", 1, 0);
            headerLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
        }
        fadeIn.setDuration(500);
        fadeIn2.setDuration(500);
        alphaAnim.setDuration(300);
        alphaAnim.start();
        headerLayout.startAnimation(fadeIn);
        footerLayout.startAnimation(fadeIn2);
    }

    /**
     * 删除当前照片
     */
    public void deleteCurrentPhoto() {
        // Only the first row whose DATA column equals the file's path is used. If no row matches,
        // nothing is deleted and afterDelete is not called. The cursor is closed whether or not a
        // row was found.
        String path = currentPhoto.getFile().getPath();
        Logger.log(path);
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            deletePhotoUri(deleteUri);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 根据图片的URI删除图片
     */
    public void deletePhotoUri(Uri deleteUri) {
        Logger.log("deleteImage_uri:" + deleteUri);
        ContentResolver resolver = getContentResolver();
        // 根据图片的Uri删除图片，返回受影响的行数
        try {
            int deletedRow = resolver.delete(deleteUri, null, null);
            // Success means exactly one row deleted; zero rows leads to afterDelete(false) and its
            // toast.
            boolean success = deletedRow == 1;
            afterDelete(success);
        } catch (SecurityException e) {
            // Only a RecoverableSecurityException on API 29 and above gets the consent flow; any
            // other SecurityException is caught and nothing further happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {//API Level >= 29
                RecoverableSecurityException recoverableSecurityException = (RecoverableSecurityException) e;
                IntentSender intentSender = recoverableSecurityException
                        .getUserAction()
                        .getActionIntent()
                        .getIntentSender();
                try {
                    // Request code 1001 is the value onActivityResult checks before retrying the
                    // deletion.
                    startIntentSenderForResult(intentSender, 1001, null, 0,
                            0, 0, null);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user granted the delete permission; retry the deletion
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The retry looks the photo up again by path instead of reusing the earlier URI.
            deleteCurrentPhoto();
        }
    }

    @Override
    public void onBackPressed() {
        // The back button calls this method too, so both ways of leaving set result code 102.
        setResult(102);
        finish();
    }
}
