/*
 * Shows downloaded items as a grid of covers loaded from local files. An edit mode shows a delete
 * icon on every cell. The cell size is computed once in the constructor and applied to each bound
 * row. Clicks, long clicks and delete taps go to one optional listener along with the row
 * position, and toggling edit mode rebinds all rows.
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
import com.zenlanor.cma.clauncher.theme.collections.bean.DownloadedBean;
import com.zenlanor.cma.clauncher.theme.collections.util.ScreenUtil;
import com.theme.collections.emoji.cute.R;

import java.util.List;

public class DownloadedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;

	private List<DownloadedBean> items;

	private DownloadedItemListener itemClickListener;

	private RelativeLayout.LayoutParams itemLayoutParams;

	/**
	 * Read in onBindViewHolder; change it only through setEditMode so that visible rows are
	 * redrawn.
	 */
	private boolean editMode = false;

	public DownloadedAdapter(Context context, List<DownloadedBean> items) {
		this.context = context;
		this.items = items;
		int gap = (int) context.getResources().getDimension(R.dimen.downloaded_recyclerview_spacing_left);
		// Three columns share the width that is left after four gaps; with a 1080 px screen and a
		// 12 px gap this gives (1080 - 48) / 3 = 344 px.
		int mWidth = (ScreenUtil.getScreenWidth(context) - gap * 4) / 3;
		// Dividing by 0.5625 gives a 9:16 portrait cell, so 344 px wide becomes 611 px high after
		// truncation.
		int mHeight = (int) (mWidth / 0.5625f);
		itemLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null, false);
		return new DownloadedViewHolder(rootView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		DownloadedBean item = items.get(position);
		DownloadedViewHolder viewHolder = (DownloadedViewHolder) holder;
		// The cover is a local path, so it gets the file scheme prefix before Picasso loads it,
		// and the loading drawable shows meanwhile.
		Picasso.with(this.context).load("file://" + item.getCover()).placeholder(R.drawable.ic_common_loading).into(viewHolder.coverView);
		// Both branches are set because a recycled holder keeps the visibility from its previous
		// row.
		if (editMode) {
			viewHolder.deleteView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteView.setVisibility(View.GONE);
		}
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onDeleteClick(v, position);
				}
			}
		});
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, position);
				}
			}
		});
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemLongClick(v, position);
				}
				// Returning true consumes the long press, so no ordinary click is fired after it.
				return true;
			}
		});
		// Every bound cell gets the same LayoutParams object that was built in the constructor.
		viewHolder.mainLayout.setLayoutParams(itemLayoutParams);
	}


	public void setOnItemClickListener(DownloadedItemListener clickListener) {
		this.itemClickListener = clickListener;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		// Rebinds all rows so the delete icons appear or disappear together.
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
        return editMode;
    }

	static class DownloadedViewHolder extends RecyclerView.ViewHolder {
		protected RelativeLayout mainLayout;
		protected ImageView coverView;
		protected ImageView deleteView;

		public DownloadedViewHolder(View itemView) {
			super(itemView);
			mainLayout = itemView.findViewById(R.id.mainLayout);
			coverView = itemView.findViewById(R.id.coverIv);
			deleteView = itemView.findViewById(R.id.deleteIv);
		}
	}

	/**
	 * Each callback receives the tapped view and the position that was captured when the row was
	 * bound.
	 */
	public interface DownloadedItemListener {

		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);

		void onDeleteClick(View view, int position);
	}
}
