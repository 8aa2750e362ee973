/*
 * Fills ImageViews with images through three levels: a process-wide URL-to-Bitmap map, then PNG
 * files under cacheDir, then a fetch through ServiceCall.LoadImage. DisplayImage checks the map on
 * the calling thread. On a miss it shows the placeholder and queues getBitmap on a shared pool of
 * three threads. That task stores the result in the map and posts it back to the UI thread.
 * clearCache empties the map and deletes the files.
 */
package eltetia.ticketnew.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import eltetia.ticketnew.android.ui.R;

/**
 * Loads movie posters off the UI thread and keeps them in memory and in files under the cache
 * dir. The memory cache is shared by every loader, so clearCache on any of them empties it.
 */
public class ImageLoader {

	/**
	 * All pool threads and all loaders reach this plain HashMap, so every access holds its
	 * monitor; entries leave only through clearCache.
	 */
	private static final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
	/**
	 * At most three fetches run at once, and further DisplayImage calls wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * Shows the cached image at once, else the placeholder while the image loads. The loaded image
	 * is set only if the view's tag still equals url, since list rows are recycled.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap cached;
		synchronized (memoryCache) {
			cached = memoryCache.get(url);
		}
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.mp1_no_image);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				synchronized (memoryCache) {
					memoryCache.put(url, bitmap);
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The caller must tag the view with url before the fetch ends; an untagged
						// view never receives the image.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** The file cache first, then the server; a fetched image is written to the file cache. */
	private Bitmap getBitmap(String url) {
		// The file is named by the URL's hashCode in decimal, so the same URL maps to the same
		// file on every run.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// decodeFile yields null for an absent or unreadable file, which falls through to the
		// server fetch.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = new ServiceCall().LoadImage(url, new BitmapFactory.Options());
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				// A failed write removes the partial file, but the fetched bitmap is still
				// returned and shown.
				file.delete();
			}
		}
		return bitmap;
	}

	public void clearCache() {
		synchronized (memoryCache) {
			memoryCache.clear();
		}
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
