/*
 * Feeds a Gallery with one image per preview of a single theme. Each image is sized to the
 * gallery's inner width with a 9:16 height. A new ImageView is created on every getView call, and
 * the preview list is read from the theme each time.
 */
package com.zenlanor.cma.clauncher.theme.collections.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenlanor.cma.clauncher.theme.collections.bean.ThemeBean;
import com.theme.collections.emoji.cute.R;

public class ThemeGalleryAdapter extends BaseAdapter {

	private Context context;

	private ThemeBean theme;

	private Gallery.LayoutParams galleryLayoutParams;

	public ThemeGalleryAdapter(Context context, ThemeBean theme, int width, int height) {
		this.context = context;
		this.theme = theme;
		// Inner width is the given width minus the left and right padding; for example 1080 - 32 -
		// 32 = 1016, and the height is then 1016 / 0.5625 = 1806.
		int galleryWidth = (int) (width - context.getResources().getDimension(R.dimen.theme_preview_gallery_padding_left) - context.getResources().getDimension(R.dimen.theme_preview_gallery_padding_right));
		int galleryHeight = (int) (galleryWidth / 0.5625f);
		galleryLayoutParams = new Gallery.LayoutParams(galleryWidth, galleryHeight);
	}

	/**
	 * Unlike getCount, this does no null checks, so callers must pass an index below getCount.
	 */
	public ThemeBean.Preview getPreview(int i) {
		return theme.getPreviews().get(i);
	}

	@Override
	public int getCount() {
		// A null theme or a null preview list counts as empty, so the gallery shows nothing.
		if (theme != null && theme.getPreviews() != null) {
			return theme.getPreviews().size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getPreview(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(galleryLayoutParams);
		// FIT_XY stretches each preview to fill the fixed 9:16 frame.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		Picasso.with(context).load(getPreview(position).getUrl()).placeholder(R.drawable.ic_common_loading).into(imageView);
		return imageView;
	}

}
