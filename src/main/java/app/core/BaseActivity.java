/*
 * Gives activities shared helpers: short toasts from text or string resources, starting another
 * activity by class, full-screen keep-awake window flags, and one loading dialog that showLoading
 * creates lazily and reuses while dismissLoading hides it.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dialog.LoadingDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until the first showLoading call; from then on the same dialog is reused, so
     * dismissLoading does nothing before that first call.
     */
    private LoadingDialog loadingDialog;

    public void showToastResId(int id) {
        showToast(getString(id));
    }

    public void showToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    public void openActivity(Class<? extends Activity> activityClass) {
        Intent i = new Intent(this, activityClass);
        startActivity(i);
    }

    public Context getContext() {
        return this;
    }

    public void dismissLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public void setFullScreenFlags(){
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The cancel flag sets both back-button and outside-touch cancelling, and message and flags
     * are applied again on every call before show.
     */
    public void showLoading(boolean cancel, String msg) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(msg);
        loadingDialog.setCanceledOnTouchOutside(cancel);
        loadingDialog.setCancelable(cancel);
        loadingDialog.show();
    }
}
