package com.ixvelix.swipe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.ixvelix.swipe.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * Universal Image Loader set-up, the display options used across the app, and bitmap helpers.
 */
public class ImageUtils {
	private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
	/**
	 * Width of a picture in a chat bubble, in dp.
	 */
	private static final int CHAT_PICTURE_WIDTH = 200;

	/**
	 * The shared loader, configured on the first call.
	 */
	public static ImageLoader initImageloader(Context context) {
		return initCustomImageloader(context, 0);
	}

	/**
	 * Like initImageloader, but when this call is the first one the memory cache keeps decoded
	 * images at most maxSize pixels wide and high. The loader is process-wide, so a loader already
	 * configured keeps its settings.
	 */
	public static synchronized ImageLoader initCustomImageloader(Context context, int maxSize) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheSize(DISK_CACHE_SIZE)
					// Where a caller gives no options, no picture shows the placeholder, not an empty view.
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.btn_green_placeholder).build())
					.tasksProcessingOrder(QueueProcessingType.LIFO);
			if (maxSize > 0) {
				config.memoryCacheExtraOptions(maxSize, maxSize);
			}
			loader.init(config.build());
		}
		return loader;
	}

	public static DisplayImageOptions imgBrowseContactOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.btn_green_placeholder)
				.showImageForEmptyUri(R.drawable.btn_green_placeholder)
				.showImageOnFail(R.drawable.btn_green_placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * For the chat header: the current picture stays while the new one loads.
	 */
	public static DisplayImageOptions imgChatUserContactOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.btn_green_placeholder)
				.showImageOnFail(R.drawable.btn_green_placeholder)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * Pictures in chat rows and the preview: recycled rows are cleared before loading.
	 */
	public static DisplayImageOptions imgChatPreviewOptions() {
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static DisplayImageOptions imgMapPreview() {
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	/**
	 * Full quality and no caching, for the picture being cropped.
	 */
	public static DisplayImageOptions imgPicturePreviewOptions() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/**
	 * Loads url into the view, decoded no larger than the given picture size.
	 */
	public static void setThumbIntoImageView(Context context, String url, ImageView imageView,
			EnumUtil.optPictureSize optSize, DisplayImageOptions options) {
		int size = getPictureSize(optSize);
		initImageloader(context).displayImage(url, new ImageViewAware(imageView), options,
				new ImageSize(size, size), null, null);
	}

	/**
	 * Empties the loader's disk cache.
	 */
	public static void clearCacheFromImages(Context context) {
		initImageloader(context).clearDiskCache();
	}

	/**
	 * Scales the bitmap, keeping its proportions, so that its shorter side matches the picture
	 * size. Null for a null or empty bitmap.
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, EnumUtil.optPictureSize optSize) {
		if (isEmpty(bitmap)) {
			return null;
		}
		float scale = (float) getPictureSize(optSize) / Math.min(bitmap.getWidth(), bitmap.getHeight());
		return scale(bitmap, scale);
	}

	/**
	 * The largest centred square of the bitmap.
	 */
	public static Bitmap cropCenterBitmap(Bitmap bitmap) {
		if (isEmpty(bitmap)) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}

	/**
	 * The bitmap scaled to the chat bubble width, keeping its proportions.
	 */
	public static Bitmap getResizeBitmap(Bitmap bitmap) {
		if (isEmpty(bitmap)) {
			return null;
		}
		return scale(bitmap, (float) AndroidUtil.dpToPx(CHAT_PICTURE_WIDTH) / bitmap.getWidth());
	}

	/**
	 * Decodes the file (a path or "file://" URI) subsampled by a power of two so that it stays at
	 * least reqWidth x reqHeight. Null when the file is missing or not an image.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
		String local = FileUtil.localPath(path);
		if (local == null || !new File(local).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(local, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(local, options);
	}

	/**
	 * Pixel size of each picture size.
	 */
	private static int getPictureSize(EnumUtil.optPictureSize optSize) {
		switch (optSize) {
			case THUMBNAILL:
				return AndroidUtil.dpToPx(50);
			case SMALL:
				return AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
			case MEDIUM:
				return AndroidUtil.dpToPx(150);
			case BIG:
				return AndroidUtil.dpToPx(300);
			case ADVANCECHAT:
				return AndroidUtil.dpToPx(CHAT_PICTURE_WIDTH);
			default:
				return AndroidUtil.dpToPx(48);
		}
	}

	private static Bitmap scale(Bitmap bitmap, float scale) {
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static boolean isEmpty(Bitmap bitmap) {
		return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
	}
}
