/*
 * Feeds a RecyclerView from a list of image paths or URIs held as strings. Each row is inflated
 * from custom_gallery_list_item and loaded by Glide into a rounded Custom_ImageView.
 */
package com.telnero.makemeold.agepredictor.oldface.futureface.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnero.makemeold.agepredictor.oldface.futureface.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Custom_ImageAdapter extends RecyclerView.Adapter<Custom_ImageAdapter.Holder> {

    Context context;
    ArrayList<String> allimage = new ArrayList<>();
    private LayoutInflater inflater;

    public Custom_ImageAdapter(Context context, ArrayList<String> allimage)
    {
        this.context = context;
        // Replaces the empty default list with the caller's own list reference, so later changes
        // to that list show up once the adapter is notified.
        this.allimage = allimage;
        this.inflater = LayoutInflater.from(this.context);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.custom_gallery_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {

        // Glide loads from the string asynchronously and cancels any earlier load into the same
        // recycled view, so reused rows do not flash old images.
        Glide.with(this.context).load(this.allimage.get(i)).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return this.allimage.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        Custom_ImageView imageView;

        public Holder(@NonNull View itemView) {
            super(itemView);

            // The cast requires imageView2 in the row layout to be a Custom_ImageView; any other
            // view type throws ClassCastException here.
            this.imageView = (Custom_ImageView) itemView.findViewById(R.id.imageView2);
        }
    }
}
