/*
 * Lists the files from AppLogger.getInstance().getLogFiles() and lets the user pick one to return
 * to the caller. onCreate loads the array once into a FileAdapter on a vertical RecyclerView.
 * Tapping a row sets result code 102 with the file's name and path as extras and finishes. The
 * done button finishes without setting a result, so the caller gets the default canceled result.
 */
package com.valdelix.hsfly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.BaseActivity;
import app.log.Logger;
import com.valdelix.macrochip.sj.de.gps.R;

import java.io.File;

import logging.AppLogger;

public class LogListSelectActivity extends BaseActivity {

    private RecyclerView contentPv;
    /**
     * Array taken once in onCreate; files written afterwards appear only when the activity is
     * created again.
     */
    private File[] files;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_list_select);

        contentPv = (RecyclerView) findViewById(R.id.content_pv);
        contentPv.setLayoutManager(new LinearLayoutManager(getContext()));

        files = AppLogger.getInstance().getLogFiles();
        contentPv.setAdapter(new FileAdapter(files));
        Button doneButton = (Button) findViewById(R.id.done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Declared as an inner class so it can call the activity's getContext(), setResult and finish.
     */
    class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
        private File[] files;

        public FileAdapter(File[] files) {
            this.files = files;
        }

        @Override
        public FileViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View viewHolder = (View) LayoutInflater.from(getContext()).inflate(R.layout.item_record_log, parent, false);
            return new FileViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(FileViewHolder holder, int position) {
            // position indexes the array directly, which is why getItemCount returns its length.
            // The file and its name are final so the click listener can capture them.
            final File f = files[position];
            final String fileName = f.getName();
            holder.nameIv.setText(fileName);
            holder.number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("fileName", fileName);
                    intent.putExtra("filePath", f.getPath());
                    // The caller recognizes a pick by result code 102 and reads the "fileName" and
                    // "filePath" extras; the finish() below delivers the result.
                    setResult(102, intent);
                    Logger.log("请求q" + f.getPath());
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.length;
        }



        class FileViewHolder extends RecyclerView.ViewHolder {
            TextView nameIv;
            /**
             * Holds the whole row, so the whole row is the tap target rather than only the name
             * text.
             */
            View number;

            public FileViewHolder(final View itemView) {
                super(itemView);
                nameIv = (TextView) itemView.findViewById(R.id.name_tv);
                number = itemView;
            }
        }
    }

}
