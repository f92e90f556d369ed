/*
 * Lists the .mp4 files of the Video folder under AppliationManager's export path as one column, in
 * descending name order. Each row shows a thumbnail, the file name and a readable size.
 * onCreateView fills the static allVideos through listAllVideos, shows the empty-state layout when
 * the list is empty, and hands that same list object to MycreationAdapter. Tapping a row sets the
 * video flags in Constant and opens Share_Activity with the path and a delete flag. It then shows
 * Creation_Activity's interstitial if that ad has loaded.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Creation_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.activity.Share_Activity;
import com.telnero.makemeold.agepredictor.oldface.futureface.datamanager.AppliationManager;
import com.telnero.makemeold.agepredictor.oldface.futureface.model.Constant;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

public class Fragment_Video extends Fragment {

    View rootView;
    RecyclerView rv_mycreation;
    MycreationAdapter mycreationAdapter;
    /**
     * Because this list is static, it outlives the fragment and is shared by every instance.
     * onCreateView clears it before rescanning, or entries would repeat each time the view is
     * recreated.
     */
    public static ArrayList<String> allVideos = new ArrayList<String>();
    private LinearLayout noimage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mycreation_fragment_video, container, false);
        noimage =  (LinearLayout) rootView.findViewById(R.id.noimage);

        allVideos.clear();
        String path = AppliationManager.getExportPath() ;
        // The scanned folder is the export path plus "/Video". If that folder is missing,
        // listFiles returns null and the list stays empty, which shows noimage.
        listAllVideos(new File(path + "/" + "Video"));
        if (allVideos.size() == 0) {
            noimage.setVisibility(View.VISIBLE);
        } else {
            noimage.setVisibility(View.GONE);
        }

        rv_mycreation = (RecyclerView) rootView.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single vertical
        // column.
        rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mycreationAdapter = new MycreationAdapter(getContext(), allVideos);
        rv_mycreation.setAdapter(mycreationAdapter);
        return rootView;
    }

    private void listAllVideos(File currentDirectory) {
        File[] files = currentDirectory.listFiles();
        if (files != null) {
            // Only the top level is scanned, with no recursion into subfolders. Files of 1024
            // bytes or less are logged and skipped, and the rest are kept only if ".mp4" appears
            // anywhere in the path, so "clip.mp4.tmp" would also match.
            for (int i = files.length - 1; i >= 0; --i) {
                String file_path = files[i].toString();
                final File file = new File(file_path);
                Log.d(file.length() + "", file.length() + "");
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (file.toString().contains(".mp4")) {
                        allVideos.add(file_path);
                    }
                }
                System.out.println(file_path);
            }

            // Sorting ascending and then reversing gives descending path order, such as "b.mp4"
            // before "a.mp4", whatever order the loop added them in.
            Collections.sort(allVideos);
            Collections.reverse(allVideos);

        } else {
            System.out.println("Empty Folder");
        }
    }

    class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

        Context context;
        ArrayList<String> imagegallary = new ArrayList<>();
        ArrayList<String> allVideos = new ArrayList<>();
        SparseBooleanArray mSparseBooleanArray;
        private long KiB = 1024;
        private long MiB = 1024 * 1024;
        private DecimalFormat format = new DecimalFormat("#.##");

        public MycreationAdapter(Context context, ArrayList<String> allVideos) {
            this.context = context;
            // The adapter holds a reference to the caller's list, not a copy, so it shows whatever
            // Fragment_Video.allVideos contains when it binds.
            this.allVideos = allVideos;
            mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        }

        @Override
        public MycreationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MycreationAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MycreationAdapter.ViewHolder holder, final int position) {

            // Glide loads the file at this path into the thumbnail view asynchronously, so binding
            // does not wait on disk.
            Glide.with(context).load(allVideos.get(position)).into(holder.iv_creationimage);
            holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.isfromvideo = true;
                    Constant.isfromimage = false;

                    Intent intent = new Intent(getActivity(), Share_Activity.class);
                    // The listener reads allVideos at the position captured when the row was
                    // bound, not at tap time.
                    intent.putExtra("shareimagepath", allVideos.get(position));
                    intent.putExtra("isDelete",true);
                    startActivity(intent);
                    if (Creation_Activity.mInterstitialAd.isLoaded()) {
                        Creation_Activity.mInterstitialAd.show();
                    }
                }
            });
            holder.txtName.setText("Name  :  " + new File(allVideos.get(position)).getName());
            holder.img_size.setText("Size  :  " +getFileSize(new File(allVideos.get(position))));


        }
        public String getFileSize(File file) {

            // Throws if the path no longer names a regular file, for example a video deleted after
            // the list was built. That would fail while binding that row.
            if (!file.isFile()) {
                throw new IllegalArgumentException("Expected a file");
            }
            final double length = file.length();

            // The thresholds are strict, so exactly 1024 bytes prints as "1024 B". For example,
            // 1,572,864 bytes exceeds MiB and gives "1.5 MB". The "#.##" pattern keeps at most two
            // decimals and drops trailing zeros.
            if (length > MiB) {
                return format.format(length / MiB) + " MB";
            }
            if (length > KiB) {
                return format.format(length / KiB) + " KB";
            }
            return format.format(length) + " B";

        }
        @Override
        public int getItemCount() {
            return allVideos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView iv_creationimage;
            TextView img_size,txtName;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_creationimage = (ImageView) itemView.findViewById(R.id.iv_creationimage);
                img_size = (TextView) itemView.findViewById(R.id.img_size);
                txtName = (TextView) itemView.findViewById(R.id.txtTitle);

            }
        }
    }
}
