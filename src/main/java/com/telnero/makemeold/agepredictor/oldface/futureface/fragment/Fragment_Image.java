/*
 * Lists the saved image files in the Image subfolder of the export path and shows them in a
 * one-column RecyclerView, each row with a thumbnail, name and size. onCreateView and update both
 * clear the static allImages list, refill it through listAllImages, show or hide the empty
 * placeholder and attach a new MycreationAdapter over that same list. Tapping a row opens
 * Share_Activity for that path with deletion enabled, and shows the Creation_Activity interstitial
 * if one has loaded. Because allImages is static, every instance of this fragment and its adapter
 * share one list.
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

public class Fragment_Image extends Fragment {


    View rootView;
    RecyclerView rv_mycreation;
    /**
     * Static and shared: cleared and refilled on each onCreateView or update call. The adapter
     * holds a reference to this same list, not a copy.
     */
    public static ArrayList<String> allImages = new ArrayList<>();
    MycreationAdapter mycreationAdapter;
    private LinearLayout noimage;

    public Fragment_Image() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mycreation_fragment_images, container, false);

        noimage = (LinearLayout) rootView.findViewById(R.id.noimage);
        // Cleared first because the list is static and would otherwise still hold paths from an
        // earlier view.
        allImages.clear();
        String sdcardpath = AppliationManager.getExportPath();
        File directory = new File(sdcardpath + "/Image");
        listAllImages(directory);

        // The placeholder is shown only when no file passed the filters in listAllImages, which
        // includes the case where the folder does not exist.
        if (allImages.size() == 0) {
            noimage.setVisibility(View.VISIBLE);
        } else {
            noimage.setVisibility(View.GONE);
        }
        rv_mycreation = (RecyclerView) rootView.findViewById(R.id.rv_mycreation);
        rv_mycreation.setHasFixedSize(true);
        // A grid with a span of 1 lays the items out in a single column.
        rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mycreationAdapter = new MycreationAdapter(getContext(), allImages);
        rv_mycreation.setAdapter(mycreationAdapter);

        return rootView;
    }

    /**
     * Appends qualifying paths from this one directory, not its subfolders, to allImages and then
     * orders the whole list. A null listFiles result, as for a missing folder or a non-directory,
     * leaves the list unchanged.
     */
    private void listAllImages(File directory) {
        File list[] = directory.listFiles();

        if (list != null) {

            for (int i = list.length - 1; i >= 0; i--) {
                String path = list[i].toString();

                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");

                // Files of 1024 bytes or less are logged and skipped, not deleted.
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // The test is a substring check on the whole path, so any path containing
                    // .jpg, .png or .jpeg anywhere passes.
                    if (file.toString().contains(".jpg")
                            || file.toString().contains(".png")
                            || file.toString().contains(".jpeg")) {
                        allImages.add(path);
                    }

                }
                System.out.println(path);
            }

            // Sorting and then reversing gives descending order by full path string, so the
            // backward loop above does not affect the final order. For example, img_10.jpg sorts
            // before img_2.jpg, and after the reverse img_2.jpg comes first.
            Collections.sort(allImages);
            Collections.reverse(allImages);

        } else {

            System.out.println("Empty Folder");

        }
    }

    /**
     * Rebuilds the list and the adapter the same way onCreateView does, using rootView and noimage
     * kept from it. Any exception, such as one raised when this is called before onCreateView has
     * set those fields, is caught and ignored.
     */
    public void update() {
        try {
            allImages.clear();
            String sdcardpath = AppliationManager.getExportPath();
            File directory = new File(sdcardpath + "/Image/");
            listAllImages(directory);
            if (allImages.size() == 0) {
                noimage.setVisibility(View.VISIBLE);
            } else {
                noimage.setVisibility(View.GONE);
            }
            rv_mycreation = (RecyclerView) rootView.findViewById(R.id.rv_mycreation);
            rv_mycreation.setHasFixedSize(true);
            rv_mycreation.setLayoutManager(new GridLayoutManager(getContext(), 1));
            mycreationAdapter = new MycreationAdapter(getContext(), allImages);
            rv_mycreation.setAdapter(mycreationAdapter);
        } catch (Exception e) {
            e.toString();
        }

    }

    class MycreationAdapter extends RecyclerView.Adapter<MycreationAdapter.ViewHolder> {

        Context context;
        ArrayList<String> imagegallary = new ArrayList<>();
        ArrayList<String> allImages;
        SparseBooleanArray mSparseBooleanArray;
        private DecimalFormat format = new DecimalFormat("#.##");
        /**
         * Byte thresholds used by getFileSize to choose the unit.
         */
        private long MiB = 1024 * 1024;
        private long KiB = 1024;


        public MycreationAdapter(Context context, ArrayList<String> allImages) {
            this.context = context;
            this.allImages = allImages;
            mSparseBooleanArray = new SparseBooleanArray(imagegallary.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mycreation_item, parent, false);

            return new ViewHolder(view);
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Glide loads the thumbnail directly from the stored path string.
            Glide.with(context)
                    .load(allImages.get(position))
                    .into(holder.iv_creationimage);
            holder.iv_creationimage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These static flags are set before Share_Activity starts. The path sent is
                    // taken at the position captured when this row was bound.
                    Constant.isfromimage = true;
                    Constant.isfromvideo = false;
                    Intent intent = new Intent(getActivity(), Share_Activity.class);
                    intent.putExtra("shareimagepath", allImages.get(position));
                    intent.putExtra("isDelete", true);
                    startActivity(intent);
                    // The interstitial is shown only if it has already loaded, and only after
                    // startActivity has been called.
                    if (Creation_Activity.mInterstitialAd.isLoaded()) {
                        Creation_Activity.mInterstitialAd.show();
                    }

                }
            });


            holder.txtName.setText("Name  :  " + new File(allImages.get(position)).getName());
            // getFileSize throws if the path no longer names a regular file, so a file removed
            // after listing makes this bind fail.
            holder.img_size.setText("Size  :  " + getFileSize(new File(allImages.get(position))));

        }

        /**
         * Chooses the unit with strictly-greater comparisons and formats with at most two
         * decimals. For example, 1536 bytes gives 1.5 KB, exactly 1048576 bytes is not above MiB
         * and gives 1024 KB, and 1024 bytes gives 1024 B.
         */
        public String getFileSize(File file) {

            if (!file.isFile()) {
                throw new IllegalArgumentException("Expected a file");
            }
            final double length = file.length();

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
            return allImages.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_creationimage;
            TextView img_size, txtName;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_creationimage = (ImageView) itemView.findViewById(R.id.iv_creationimage);
                img_size = (TextView) itemView.findViewById(R.id.img_size);
                txtName = (TextView) itemView.findViewById(R.id.txtTitle);
            }
        }
    }
}
