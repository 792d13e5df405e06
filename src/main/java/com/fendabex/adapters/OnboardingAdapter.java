/*
 * Binds a list of BannerList entries to intro pages, one page per entry, writing "Item " followed
 * by the entry's image value into the page title.
 */
package com.fendabex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fendabex.R;
import com.fendabex.model.BannerList;

import java.util.List;

public class OnboardingAdapter extends RecyclerView.Adapter<OnboardingAdapter.ViewHolder> {
    /**
     * Raw list, so each element is cast back to BannerList when bound; the page count is the list
     * size.
     */
    public final List banners;

    public OnboardingAdapter(Context context, List<BannerList> banners) {
        this.banners = banners;

    }

    @NonNull
    @Override
    public OnboardingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_viewpager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Example: an entry whose getImage() returns "intro1" shows "Item intro1".
        holder.textView.setText("Item " + ((BannerList) banners.get(position)).getImage());
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ImageView imgScheme = itemView.findViewById(R.id.imgIntro);
            textView = itemView.findViewById(R.id.tvIntroTitle);
        }
    }
}
