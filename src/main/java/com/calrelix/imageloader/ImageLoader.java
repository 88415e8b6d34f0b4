/*
 * Loads pictures from URLs in the background and shows them round in image views. DisplayImage
 * sets a placeholder, records which URL the view wants and submits a job to a pool of three
 * threads. The job looks in the memory map, then the file cache, then the network, and posts the
 * bitmap to the main thread. The main thread draws it only if the view still wants that URL. The
 * memory cache and the pool are static, so every ImageLoader shares them, while each instance
 * keeps its own view map.
 */
package com.calrelix.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.calrelix.maangpatta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows profile pictures from their URLs, round, with a placeholder until they arrive. Pictures are
 * kept in memory and in a file cache in the app's cache folder.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let a discarded view drop out. The value is the URL last asked for, or "" for a
	 * null URL, and the main-thread check compares against it.
	 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		imageView.setImageResource(R.drawable.inviteee1);
		// This is recorded before the empty-URL return, so a reused view forgets its earlier URL,
		// and a load still pending for that URL no longer passes the equals check.
		imageViews.put(imageView, url == null ? "" : url);
		if (url == null || url.length() == 0) {
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given another URL meanwhile.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(getRoundedShape(bitmap));
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		// The file name is the decimal String.hashCode of the URL. That hash is fixed by the
		// language, so the same URL maps to the same file across runs.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				OutputStream os = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
				os.close();
				is.close();
				conn.disconnect();
			}
			// Decoding from the file also covers a file left by an earlier run. A file that does
			// not decode is deleted, so the next call downloads it again.
			bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap == null) {
				file.delete();
			} else {
				memoryCache.put(url, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			System.out.println("image not loaded " + url + " " + e);
			// Deleting after any failure removes a partly written download, so it is not read as
			// cached next time.
			file.delete();
			return null;
		}
	}

	/**
	 * The bitmap cropped to a circle.
	 */
	public Bitmap getRoundedShape(Bitmap bitmap) {
		// Example: a 200x100 bitmap gives size 100. The canvas shifts by (-50, 0), so the circle
		// centred at (100, 50) with radius 50 lands in the middle of the 100x100 output. The
		// corners stay transparent.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
