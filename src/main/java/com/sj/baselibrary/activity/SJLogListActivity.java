/*
 * Shows the files from both loggers in a list, newest first, built 1.5 s after the activity
 * starts. A delayed message on a handler does all the inflation, view lookup, sorting and adapter
 * setup, and then hides the loading button. Tapping a row shares that file through a FileProvider
 * URI. Long-pressing a row opens it in the text viewer, either directly or, when
 * ConfigureInfo.LOG_SHOW_PASSWORD is set, only after a password equal to the current date as MMdd
 * is entered.
 */
package com.sj.baselibrary.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.baselibrary.activity.LookTextActivity;
import com.valdelix.baselibrary.model.ConfigureInfo;

import app.core.BaseActivity;
import app.drone.BinaryLogger;
import app.log.AppUtils;
import app.resources.IdRes;
import app.resources.LayoutIds;

import logging.AppLogger;

import dialog.PasswordDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *此类是作为日志列表展示使用，实现了日志文件转发
 */
public class SJLogListActivity extends BaseActivity {

    private List<File> logFiles;
    private Button loadingButton;
    private RecyclerView logList;
    private TextView backView;

    /**
     * The callback runs on the looper of the thread that created this field, which is the UI
     * thread during activity construction. Every view field below stays null until this message
     * arrives.
     */
    private Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            setContentView(LayoutIds.activity_log_list);
            loadingButton = findViewById(IdRes.loading_button);
            logList = findViewById(IdRes.log_list);
            backView = findViewById(IdRes.log_back);
            logFiles = new ArrayList<>();
            logList.setLayoutManager(new LinearLayoutManager(getContext()));
            // 获取日志文件，获取文件后需要排序一下，使日志时间从新到旧排列
            logFiles.addAll(Arrays.asList(AppLogger.getInstance().getLogFiles()));
            // The binary log files are appended after the AppLogger files, so order comes only
            // from the sort below.
            logFiles.addAll(Arrays.asList(BinaryLogger.listLogFiles()));
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Sorts newest first by returning the sign of the long difference rather than casting
            // it to int, which could truncate or flip the sign. Example: o1 at 2000 ms and o2 at
            // 1000 ms gives a delta of 1000, so the method returns -1 and o1 is listed first.
            logFiles.sort(new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long delta = o1.lastModified() - o2.lastModified();
                    if (delta > 0) {
                        return -1;
                    } else if (delta == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            logList.setAdapter(new LogFileAdapter(logFiles));
            loadingButton.setVisibility(View.GONE);
            // Returning false means the message is not treated as fully handled, so the Handler's
            // own handleMessage is also called.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        // 延迟1.5秒后加载界面和日志列表
        delayHandler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 1.5 s message, so leaving early never inflates a layout into an
        // activity that is already finishing.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The adapter keeps the list it is given, so changes to that list show up here after a notify
     * call.
     */
    class LogFileAdapter extends RecyclerView.Adapter<LogFileAdapter.LogFileViewHolder> {
        private List<File> files;

        public LogFileAdapter(List<File> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public LogFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getContext()).inflate(LayoutIds.item_log_file, parent, false);
            return new LogFileViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull LogFileViewHolder holder, int position) {
            File file = files.get(position);
            String name = file.getName();
            holder.nameText.setText(name);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The read grant lets the app chosen by the user open the content URI without
                    // any file permission of its own.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // FileProvider resolves the authority built from the package name plus
                    // ".fileProvider", and that authority must match a provider declared in the
                    // manifest. getUriForFile throws IllegalArgumentException when the file lies
                    // outside that provider's configured paths.
                    Uri uri = FileProvider.getUriForFile(SJLogListActivity.this, AppUtils.getPackageName() + ".fileProvider", file);
                    // Every file is sent with the zip MIME type, whatever its real extension.
                    shareIntent.setType("application/zip");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "share"));
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (ConfigureInfo.LOG_SHOW_PASSWORD) {
                        new PasswordDialog(getContext()).setOnPasswordListener(new PasswordDialog.PasswordListener() {
                            @Override
                            public void onPasswordEntered(String password) {
                                // Locale.ENGLISH keeps the digits ASCII. For example, on 3 July
                                // the expected input is "0703".
                                SimpleDateFormat sdf = new SimpleDateFormat("MMdd", Locale.ENGLISH);
                                String systemPassword = sdf.format(new Date());
                                // A wrong entry does nothing and shows no message.
                                if (systemPassword.equals(password)) {
                                    startActivity(LookTextActivity.newIntent(getContext(), file.getPath()));
                                }
                            }
                        }).show();
                    } else {
                        startActivity(LookTextActivity.newIntent(getContext(), file.getPath()));
                    }
                    // Returning true consumes the long press, so the tap listener does not also
                    // start a share.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        class LogFileViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            TextView nameText;

            public LogFileViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(IdRes.log_name);
                rootView = itemView;
            }
        }
    }
}
