/*
 * Lets the user pick images from a grid, with a slide-up folder list for switching albums and two
 * tabs that reload either all images or folders. ImageLoader delivers the results to
 * onImagesLoaded, which fills the grid with the first folder and gives the whole folder list to
 * the folder adapter. Selection state lives in the shared SelectionManager. Grid clicks toggle it,
 * and the confirm and done buttons read it to open a preview screen or to return the chosen paths.
 * Paths go back to the caller under the "result_images" extra, either directly or passed on from
 * the preview screen. A date label follows grid scrolling and fades out after a pause.
 */
package org.alrovik.image.select.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.model.Folder;
import app.model.ImageItem;

import core.AppConfig;
import core.ColorRes;
import core.DimenRes;
import app.resources.IdRes;
import res.LayoutRes;
import core.StringRes;

import adapter.FolderAdapter;
import adapter.ImageGridAdapter;

import loader.ImageLoader;

import util.SelectionManager;
import util.TimeFormatter;

import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.alrovik.image.select.weight.SuperCheckBox;

/*
  选择图片的界面
 */

@SuppressWarnings("all")
public class SelectImageActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        FolderAdapter.OnFolderClickListener,
        SelectionManager.SelectionListener,
        ImageLoader.ImageLoadCallback,
        ImageGridAdapter.OnCheckListener,
        ImageGridAdapter.OnSelectListener,
        ImageGridAdapter.OnPreviewListener
{
    /**
     * Bound to the main looper so the delayed hide of the date label runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // ====================== 变量 ======================
    private boolean       showAll = true;
    /**
     * True while the date label is faded out. It starts false, so the label counts as visible, and
     * showTimeText and hideTimeText each run their fade only when this flag says the state
     * actually changes.
     */
    private boolean       flag;
    /**
     * Holds the intended folder-list state. It flips as soon as an animation starts, not when it
     * ends, so a second tap during a slide reverses it.
     */
    private boolean       folderOpen;
    /**
     * The most recent hide animation, kept so showFolderList can cancel it before sliding the list
     * back in.
     */
    private ObjectAnimator folderHideAnim;
    /**
     * Folders from the latest load. The same list goes to the folder adapter, so a folder position
     * can index straight into it.
     */
    private List<Folder>  images;

    // ====================== 配置类 ======================
    private SelectionManager selectionManager; //选择
    private AppConfig        appConfig;

    // ====================== View ======================
    private TextView      timeText;
    private RecyclerView  imageGrid;
    private RecyclerView  folderList;
    private Button        folderButton;
    private Button        confirmButton;
    private View          bottomBar;
    private ImageGridAdapter adapter;
    private FolderAdapter    folderAdapter;
    private TextView         albumsTab;
    private TextView         imagesTab;
    private Button           doneButton;

    // ====================== Activity方法 ======================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_SELECT_IMAGE);

        setStatusBarColor();

        // The manager and config are fetched before initViews and setupAdapters, which read the
        // column count and hand the manager to the grid adapter.
        selectionManager = SelectionManager.getInstance();
        selectionManager.addListener(this);
        appConfig = AppConfig.getInstance();

        initViews();
        setupAdapters();
        // Loading runs last so the load callback finds both adapters already attached.
        loadImages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager comes from getInstance and can outlive this screen, so without this it would
        // keep calling back into a destroyed activity.
        selectionManager.removeListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less return keeps this screen open with its selection unchanged.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> images;
        switch (requestCode) {
            // Result of the preview screen started with code 47: a full path list, passed straight
            // through.
            case 47:
                images = data.getStringArrayListExtra("result_images");
                break;
            // Code 63 returns a single path under "result". It is wrapped in a one-element list so
            // the caller always reads the same list extra.
            case 63:
                images = new ArrayList<>();
                images.add(data.getStringExtra("result"));
                break;
            default:
                return;
        }
        finishWithResult(images);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder list, and only a second press leaves the screen.
        if (folderOpen) {
            hideFolderList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id== IdRes.FOLDER_BUTTON){
            if (!folderOpen) {
                showFolderList();
            } else {
                hideFolderList();
            }
        } else if(id==IdRes.CONFIRM_BUTTON){
            // Previews only the current selection, unlike openPreview, which previews the whole
            // grid.
            selectionManager.previewAll = false;
            selectionManager.prepareForSelection();
            PreviewImageActivity.start(this, 47,showAll);
        } else if(id==IdRes.BOTTOM_BAR){
            // The bar shown behind the open folder list works as a tap-to-dismiss area.
            hideFolderList();
        } else if(id==IdRes.DONE_BUTTON){
            Intent result = new Intent();
            ArrayList<String> paths = new ArrayList<>();
            // Returns the selected paths directly, under the same key that finishWithResult uses.
            for (ImageItem item : selectionManager.getSelectedItems()) {
                paths.add(item.path);
            }
            result.putStringArrayListExtra("result_images", paths);
            setResult(RESULT_OK, result);
            finish();
        } else if(id==IdRes.BACK_BUTTON){
            finish();
        }
    }

    // ====================== 初始化方法 ======================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strings, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, strings, grantResults);
        // Acts only on this screen's code-79 request when the camera permission is granted. A
        // denial does nothing and leaves the user on the picker.
        if (requestCode == 79 && strings.length > 0 && strings[0].equals(Manifest.permission.CAMERA)
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予，打开相机
            startActivity(new Intent(SelectImageActivity.this,CameraActivity.class));
            // Closes the picker once the camera opens, the same as the granted branch of
            // openCamera.
            finish();
        }
    }

    /**
     *  设置RecyclerView
     * */
    private void setupAdapters() {
        // 初始化图片适配器
        adapter = new ImageGridAdapter(null, imageGrid, selectionManager);
        // This method also runs on each tab switch, so both adapters are replaced and the grid
        // stays empty until the new load arrives.
        adapter.setOnPreviewListener(this);
        adapter.setOnSelectListener(this);
        adapter.setOnCheckListener(this);
        imageGrid.setAdapter(adapter);

        // 初始化文件夹适配器
        folderAdapter = new FolderAdapter(this, null);
        folderAdapter.setOnFolderClickListener(this);
        folderList.setAdapter(folderAdapter);
    }


    /**
     *  加载所有的图片
     * */
    private void loadImages() {
        // This activity is both the context and the callback, so results come back through
        // onImagesLoaded.
        ImageLoader.loadAllImages(this, this);
    }
    private void initViews() {
        timeText = findViewById(IdRes.TIME_TEXT);
        imagesTab = findViewById(IdRes.IMAGES_TAB);
        albumsTab = findViewById(IdRes.ALBUMS_TAB);

        // RecyclerView设置
        imageGrid = findViewById(IdRes.IMAGE_GRID);
        // Change animations are off so the notifyItemChanged call on each selection toggle redraws
        // a cell without a crossfade.
        imageGrid.setHasFixedSize(true);
        ((SimpleItemAnimator) imageGrid.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // 网格间距与布局
        int spacing = getResources().getDimensionPixelSize(DimenRes.GRID_SPACING);
        // The spacing decoration and the layout manager both take the column count from the
        // config, which keeps the spacing in step with the grid's columns.
        imageGrid.addItemDecoration(new GridSpacingDecoration(appConfig.getColumnCount(), spacing, false));
        // The type is declared as LinearLayoutManager, but the instance is a GridLayoutManager,
        // which is why the cast in updateTime works.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(this, appConfig.getColumnCount());
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        imageGrid.setLayoutManager(gridLayoutManager);

        // 设置滚动监听
        setupScrollListener();

        bottomBar=findViewById(IdRes.BOTTOM_BAR);
        bottomBar.setOnClickListener(this);

        // 文件夹列表
        folderList = findViewById(IdRes.FOLDER_LIST);
        folderList.setHasFixedSize(true);
        ((SimpleItemAnimator) folderList.getItemAnimator())
                .setSupportsChangeAnimations(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        folderList.setLayoutManager(linearLayoutManager);


        // The list must start hidden and off-screen so the first showFolderList can slide it up
        // from below.
        hideFolderListInstantly();
        // 按钮初始化
        confirmButton = findViewById(IdRes.CONFIRM_BUTTON);
        folderButton = findViewById(IdRes.FOLDER_BUTTON);
        doneButton = findViewById(IdRes.DONE_BUTTON);
        confirmButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        findViewById(IdRes.BACK_BUTTON).setOnClickListener(this);
        albumsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The albums tab switches to folder mode, rebuilds both adapters and asks the
                // loader for folders.
                showAll = false;
                albumsTab.setTextColor(Color.BLUE);
                imagesTab.setTextColor(Color.WHITE);

                setupAdapters();
                folderAdapter.notifyDataSetChanged();
                ImageLoader.loadFolders(SelectImageActivity.this, SelectImageActivity.this);
            }
        });
        imagesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The images tab switches back to all-images mode and reloads everything through
                // the same callback.
                showAll = true;
                albumsTab.setTextColor(Color.WHITE);
                imagesTab.setTextColor(Color.BLUE);

                setupAdapters();
                folderAdapter.notifyDataSetChanged();
                ImageLoader.loadAllImages(SelectImageActivity.this, SelectImageActivity.this);
            }
        });

    }
    private void setupScrollListener() {
        imageGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both scroll-state changes and each scroll step refresh the label, so it shows as
                // soon as scrolling starts and follows the top row.
                updateTime();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTime();
            }
        });
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        // Without this flag the status bar color set below would not be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(
                ContextCompat.getColor(this, ColorRes.STATUS_BAR)
        );
    }

    // ===================== 文件夹列表动画 ======================
    private void showFolderList() {
        if (!folderOpen) {
            // A running hide is cancelled so it cannot finish later and hide the list while it
            // slides back in.
            if (folderHideAnim != null) folderHideAnim.cancel();
            // Shows the dismiss area behind the list. A tap on it comes back through onClick as
            // BOTTOM_BAR.
            bottomBar.setVisibility(View.VISIBLE);
            // Slides from one list height down, which is just off-screen, up to its resting place
            // over 300 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(folderList, "translationY",
                            folderList.getHeight(), 0)
                    .setDuration(300);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Visibility is set at the start, so the list stays hidden until the slide
                    // begins.
                    folderList.setVisibility(View.VISIBLE);
                }
            });
            anim.start();
            folderOpen = !folderOpen;
        }
    }

    private void hideFolderList() {
        if (folderOpen) {
            // The dismiss area goes away at once while the list slides out.
            bottomBar.setVisibility(View.GONE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(folderList, "translationY",
                            0, folderList.getHeight())
                    .setDuration(300);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The list becomes GONE only after the slide ends, so the exit motion stays
                    // visible.
                    folderList.setVisibility(View.GONE);
                }
            });
            folderHideAnim = anim;
            anim.start();
            folderOpen = !folderOpen;
        }
    }
    // ====================相对于隐藏，这个仅在第一次初始化时使用====================
    private void hideFolderListInstantly() {
        folderList.post(new Runnable() {
            @Override
            public void run() {
                // Posting delays this until the view has a laid-out height. Read straight away in
                // onCreate, getHeight would be 0 and the list would not move off-screen.
                folderList.setTranslationY(folderList.getHeight());
                folderList.setVisibility(View.GONE);
            }
        });
    }

    // ====================== 工具方法 ======================
    private void refreshFolders() {
        folderAdapter.setFolders(images);
    }

    private void updateConfirmButton() {
        int count = selectionManager.getSelectedCount();
        // The count fills the format's placeholder as a string, for example 3 selected gives "3"
        // in the confirm label. At 0 the button is disabled.
        String text = String.format(getString(StringRes.CONFIRM_FORMAT), String.valueOf(count));
        confirmButton.setText(text);
        confirmButton.setEnabled(count > 0);
        // With a limit of 9 and 3 selected, done is enabled and shows "3" and "9". With no limit
        // it uses the plain label and is enabled only when something is selected. With nothing
        // selected it is always disabled.
        if(count>0&&!appConfig.isUnlimited()){
            doneButton.setEnabled(true);
            doneButton.setText(getString(StringRes.DONE_WITH_LIMIT,String.valueOf(count), String.valueOf(appConfig.getMaxCount())));
        }else {
            doneButton.setEnabled(count>0&&appConfig.isUnlimited());
            doneButton.setText(getString(StringRes.DONE));
        }
    }


    private void toggleSelection(int position) {
        ImageItem item = adapter.getItem(position);
        selectionManager.toggle(item);
        // Only the toggled cell is rebound, not the whole grid.
        adapter.notifyItemChanged(position);
        updateConfirmButton();
    }

    private void finishWithResult(ArrayList<String> images) {
        Intent intent = new Intent();
        // Uses the same key as the done button, so the caller reads one extra whatever path
        // produced the result.
        intent.putStringArrayListExtra("result_images", images);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     *  隐藏时间设置
     * */
    private Runnable hideTimeRunnable = new Runnable() {
        @Override
        public void run() {
            hideTimeText();
        }
    };

    private void updateTime() {
        GridLayoutManager layoutManager = (GridLayoutManager) imageGrid.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible >= 0 && firstVisible < adapter.getItems().size()) {
            // The stored value is multiplied by 1000 in long arithmetic before formatting, for
            // example 1600000000 becomes 1600000000000, with no int overflow.
            long time = adapter.getItems().get(firstVisible).dateAdded * 1000L;
            timeText.setText(TimeFormatter.format(time));
            showTimeText();

            // Removing the pending hide first restarts the countdown on every scroll event, so the
            // label fades 1500 ms after the last one.
            handler.removeCallbacks(hideTimeRunnable);
            handler.postDelayed(hideTimeRunnable, 1500);
        }
    }


    private void hideTimeText() {
        if (!flag) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(timeText, "alpha", 1, 0)
                    .setDuration(300);
            anim.start();
            flag = !flag;
        }
    }

    private void showTimeText() {
        if (flag) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(timeText, "alpha", 0, 1)
                    .setDuration(300);
            anim.start();
            flag = !flag;
        }
    }



    // ====================== 接口实现 ======================
    @Override
    public void openPreview(int position) {
        // Previews every image in the grid, starting at the tapped position.
        selectionManager.previewPosition = position;
        selectionManager.previewAll = true;

        selectionManager.prepareForPreview();
        // The list passed on is the one the grid currently shows, so the stored position indexes
        // into it.
        selectionManager.setItems(adapter.getImages());
        PreviewImageActivity.start(this, 47,showAll);
    }

    @Override
    public void onCheckBoxClicked(SuperCheckBox checkBox, int position) {
        toggleSelection(position);
    }

    @Override
    public void onFolderSelected(int position) {
        hideFolderList();
        folderAdapter.setSelected(position);

        // The folder position indexes images directly, which relies on refreshFolders having
        // handed the folder adapter this same list.
        adapter.setImages(images.get(position).images);
        Folder folder=folderAdapter.getFolder(position);
        folderButton.setText(folder.name);
    }

    @Override
    public void openCamera() {
        // If the permission is already held, the camera opens and the picker closes. Otherwise the
        // permission is requested under code 79, and onRequestPermissionsResult finishes the job.
        if (ContextCompat.checkSelfPermission(SelectImageActivity.this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // 已拥有权限，开始拍照
            startActivity(new Intent(this,CameraActivity.class));
            finish();
        } else {
            // 请求权限
            ActivityCompat.requestPermissions(SelectImageActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    79);
        }
    }

    @Override
    public void onSelectClicked(int position) {
        toggleSelection(position);
    }

    @Override
    public void onImagesLoaded(ArrayList<Folder> folders) {
        // An empty or missing result leaves the grid as it was, and it guarantees that
        // images.get(0) below has an element.
        if (folders == null || folders.isEmpty()) return;
        // The adapter updates run on the main thread whatever thread delivers this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 初始化文件夹数据
                images = folders;

                // 设置初始显示内容
                adapter.setImages(images.get(0).images);

                // Gives the folder adapter the same list, keeping folder positions in line with
                // indexes into images.
                refreshFolders();
                updateConfirmButton(); // 初始化按钮状态
            }
        });
    }
}
