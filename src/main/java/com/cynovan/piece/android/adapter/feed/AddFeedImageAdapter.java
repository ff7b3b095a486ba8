package com.cynovan.piece.android.adapter.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cynovan.piece.android.R;
import com.cynovan.piece.android.modle.feed.AddFeedImageInfo;

import java.util.List;

/**
 * Grid of the pictures picked for a new post. An entry with a null pathName is the "add picture"
 * cell that FeedPublishActivity keeps at the end of the list.
 */
public class AddFeedImageAdapter extends BaseAdapter {

	/**
	 * Longest side, in pixels, a thumbnail is decoded to.
	 */
	private static final int THUMB_SIZE = 240;

	private List<AddFeedImageInfo> list;
	private Context mContext;

	public AddFeedImageAdapter(List<AddFeedImageInfo> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_feed_image_item, null);
			mViewHolder.itemImageView = (ImageView) convertView.findViewById(R.id.add_feed_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		AddFeedImageInfo info = list.get(position);
		if (info.pathName == null) {
			mViewHolder.itemImageView.setScaleType(ImageView.ScaleType.CENTER);
			mViewHolder.itemImageView.setImageResource(android.R.drawable.ic_menu_add);
		} else {
			// The thumbnail is decoded once and kept on the entry, so scrolling does not decode
			// the file again.
			if (info.mBitmap == null) {
				info.mBitmap = decodeThumb(info.pathName);
			}
			mViewHolder.itemImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (info.mBitmap != null) {
				mViewHolder.itemImageView.setImageBitmap(info.mBitmap);
			} else {
				mViewHolder.itemImageView.setImageResource(R.drawable.pic_def_320);
			}
		}
		return convertView;
	}

	/**
	 * Decodes the file scaled down by a power of two so its longer side is at most THUMB_SIZE;
	 * null when the file cannot be read as an image.
	 */
	private Bitmap decodeThumb(String pathName) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= THUMB_SIZE || options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(pathName, options);
	}

	class ViewHolder {
		ImageView itemImageView;
	}
}
