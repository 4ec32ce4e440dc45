/*
 * Lists featured theme collections as full-width banner cards with a title, a description and a
 * button. The button label depends on whether the collection's package is installed. The banner
 * size is computed once from the screen width and applied to each cover image. Taps on a card go
 * to an optional listener with the row position; the button gets no listener of its own here.
 */
package com.zenlanor.cma.clauncher.theme.collections.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenlanor.cma.clauncher.theme.collections.bean.PicksBean;
import com.zenlanor.cma.clauncher.theme.collections.util.AppUtils;
import com.zenlanor.cma.clauncher.theme.collections.util.ScreenUtil;
import com.theme.collections.emoji.cute.R;

import java.util.List;

public class PicksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<PicksBean.ThemeCollectionListBean> items;

    private PicksItemListener itemClickListener;

    private FrameLayout.LayoutParams itemLayoutParams;

    public PicksAdapter(Context context, List<PicksBean.ThemeCollectionListBean> items) {
        this.context = context;
        this.items = items;
        int gap = (int) context.getResources().getDimension(R.dimen.home_picks_recyclerview_spacing_left);
        // Full screen width minus one gap on each side; with 1080 px and a 24 px gap this gives
        // 1080 - 48 = 1032 px.
        int mWidth = ScreenUtil.getScreenWidth(context) - gap * 2;
        // Keeps a 2.048:1 banner ratio: 1032 / 2.048 = 503.9, truncated to 503 px.
        int mHeight = (int) (mWidth / 2.048f);
        itemLayoutParams = new FrameLayout.LayoutParams(mWidth, mHeight);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_picks, null, false);
        return new PicksViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PicksBean.ThemeCollectionListBean item = items.get(position);
        PicksViewHolder viewHolder = (PicksViewHolder) holder;
        // The banner is loaded from the bean's URL with no placeholder image.
        Picasso.with(this.context).load(item.getBanner()).into(viewHolder.coverView);
        viewHolder.coverView.setLayoutParams(itemLayoutParams);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.descriptionView.setText(item.getDescription());
        // Install state is checked on every bind, so the label only changes when the row is bound
        // again.
        if (AppUtils.isAppInstalled(this.context, item.getPackage_name())) {
            viewHolder.downloadButton.setText(this.context.getString(R.string.picks_open));
        } else {
            viewHolder.downloadButton.setText(this.context.getString(R.string.picks_download));
        }
        // The listener is replaced on each bind, so a recycled view reports the position of the
        // row it now shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    public void setOnItemClickListener(PicksItemListener clickListener) {
        this.itemClickListener = clickListener;
    }

    static class PicksViewHolder extends RecyclerView.ViewHolder {
        protected ImageView coverView;
        protected TextView titleView;
        protected TextView descriptionView;
        protected Button downloadButton;

        public PicksViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.coverIv);
            titleView = itemView.findViewById(R.id.titleTv);
            descriptionView = itemView.findViewById(R.id.descriptionTv);
            downloadButton = itemView.findViewById(R.id.downloadBt);
        }
    }

    /**
     * The only callback, for a tap anywhere on a card.
     */
    public interface PicksItemListener {

        void onItemClick(View view, int position);
    }
}
