/*
 * Shows theme thumbnails as a three-column grid of fixed-size cells, loading each thumbnail by URL
 * behind a loading placeholder. The cell size is computed once in the constructor from the screen
 * width and reused for every row. A tap on a cell passes its position to an optional listener.
 */
package com.zenlanor.cma.clauncher.theme.collections.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.zenlanor.cma.clauncher.theme.collections.bean.ThemeBean;
import com.zenlanor.cma.clauncher.theme.collections.util.ScreenUtil;
import com.theme.collections.emoji.cute.R;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;

	private List<ThemeBean> items;

	private ThemeItemListener itemClickListener;

	private RelativeLayout.LayoutParams itemLayoutParams;

	public ThemeAdapter(Context context, List<ThemeBean> items) {
		this.context = context;
		this.items = items;
		// Uses the same spacing dimension and formula as DownloadedAdapter, so both grids get
		// identical cell sizes.
		int gap = (int) context.getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_left);
		// For example, 720 px wide with a 10 px gap gives (720 - 40) / 3 = 226 px per column.
		int mWidth = (ScreenUtil.getScreenWidth(context) - gap * 4) / 3;
		// A 9:16 cell: 226 / 0.5625 = 401.8, truncated to 401 px.
		int mHeight = (int) (mWidth / 0.5625f);
		itemLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_home, null, false);
		return new ThemeViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ThemeBean item = items.get(position);
		ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
		Picasso.with(this.context).load(item.getThumbnail()).placeholder(R.drawable.ic_common_loading).into(viewHolder.coverView);
		// Every bound cell gets the one LayoutParams instance built in the constructor.
		viewHolder.mainLayout.setLayoutParams(itemLayoutParams);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
	}


	public void setOnItemClickListener(ThemeItemListener clickListener) {
		this.itemClickListener = clickListener;
	}

	static class ThemeViewHolder extends RecyclerView.ViewHolder {
		protected RelativeLayout mainLayout;
		protected ImageView coverView;

		public ThemeViewHolder(View itemView) {
			super(itemView);
			mainLayout = itemView.findViewById(R.id.mainLayout);
			coverView = itemView.findViewById(R.id.coverIv);
		}
	}

	public interface ThemeItemListener {

		void onItemClick(View view, int position);
	}
}
