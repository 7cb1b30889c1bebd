/*
 * Checks the photo picker, the video source popup, the full-screen image viewer and the image
 * upload task against the test device and the stub server. The nested Media provider stands in for
 * the device's media index: tests fill its static photos list, register it under
 * MediaStore.AUTHORITY, and the picker's queries then read those paths. photoIn() both places a
 * PNG in a named folder under the cache dir and adds it to that list, and tapPhoto() lays a grid
 * out before clicking one of its cells.
 */
package com.dradetia.app.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.photo.ImageViewActivity;
import com.dradetia.app.interfaces.InterfaceUtil;
import com.dradetia.app.utils.Contant;
import com.dradetia.app.utils.SelectVideoPopWindow;
import com.dradetia.app.utils.UploadFileTask;
import com.dradetia.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14-J16: the photo picker, the full-screen image, the upload of images to the app's own server. */
@RunWith(RobolectricTestRunner.class)
public class PhotosJobsTest extends PublishBase {

	/** the device's media index: the photos the test put on the device, oldest first */
	public static class Media extends ContentProvider {
		/**
		 * Static and shared by every test class that registers this provider, so tests clear it
		 * before use and after.
		 */
		static final List<String> photos = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One column of file paths; other requested columns are ignored.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (int i = 0; i < photos.size(); i++) {
				// When the sort order ends with "desc" the rows come out newest first: with paths
				// a, b, c added in that order the cursor yields c, b, a; otherwise in insertion
				// order.
				c.addRow(new Object[] { photos.get(order != null && order.endsWith("desc") ? photos.size() - 1 - i : i) });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets Robolectric create the provider; insert, delete and update below
			// do nothing.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static String photoIn(String folder, String name) throws Exception {
		// The folder name becomes the photo's parent directory, which lets the picker group photos
		// into albums by folder.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		// Moves the file photo() wrote in the cache dir into the folder, so no copy is left at the
		// old path.
		Files.move(Paths.get(photo(name)), f.toPath());
		Media.photos.add(f.getPath());
		return f.getPath();
	}

	static void tapPhoto(GridView g, int i) {
		// A GridView creates its cells only during layout, so getChildAt(i) would be null without
		// this.
		g.measure(0, 0);
		g.layout(0, 0, 480, 2000);
		g.getChildAt(i).findViewById(R.id.item_photo_select_img).performClick();
	}

	@Test
	public void pickerSelectsUpToTheMaximumAcrossAlbums() throws Exception {
		Media.photos.clear();
		photoIn("Camera", "a");
		String b = photoIn("Camera", "b");
		String c = photoIn("WeiXin", "c");
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		// A maximum of 2 selected photos, so the third tap below must be refused.
		Intent i = new Intent().putExtra("max_number_selectable", 2);
		PhotoSelectActivity p = Robolectric.buildActivity(PhotoSelectActivity.class, i).setup().get();
		GridView grid = (GridView) p.findViewById(R.id.photo_select_grid);
		assertEquals(3, grid.getAdapter().getCount());
		// Cell 0 is c, the last photo added, which matches the provider's newest-first order.
		assertEquals(c, grid.getAdapter().getItem(0));
		tapPhoto(grid, 1);
		tapPhoto(grid, 0);
		assertEquals("完成(2/2)", text(p, R.id.photo_select_btn_ok));
		// Both allowed photos are already chosen, so this tap only shows the limit toast.
		tapPhoto(grid, 2);
		assertEquals("最多只能选择2张照片", toast());

		click(p, R.id.photo_select_btn_album);
		idle(500);
		ListView albums = (ListView) p.findViewById(R.id.photo_album_lv);
		assertEquals(3, albums.getAdapter().getCount());
		// Position 2 of the album list is the Camera folder, holding a and b.
		albums.performItemClick(null, 2, 2);
		idle(500);
		assertEquals("Camera", text(p, R.id.photo_select_tv_title));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("完成(0/2)", text(p, R.id.photo_select_btn_ok)); // the switch dropped the selection
		// Within the Camera album, cell 0 is b, the newer of its two photos, which the result
		// returns.
		tapPhoto(grid, 0);
		click(p, R.id.photo_select_btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		Intent r = shadowOf(p).getResultIntent();
		// 100 is the result code the picker puts in its reply; PublishBase.picked() builds the
		// same reply.
		assertEquals(100, r.getIntExtra("select_photo_code", 0));
		assertEquals(b, r.getStringArrayListExtra("select_photo_path").get(0));
		// Leaves the shared list empty for the next test that uses the provider.
		Media.photos.clear();
	}

	@Test
	public void videoPopupAsksForTheCameraAndPicksAmongVideos() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SelectVideoPopWindow w = new SelectVideoPopWindow(a, a.getWindow().getDecorView());
		// This test grants no camera permission, so the camera choice only asks for it and starts
		// no capture.
		w.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction()); // asked for, nothing recorded
		// After the permission request no other intent was started.
		assertNull(next());
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, shadowOf(a).getLastRequestedPermission().requestedPermissions);
		w.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// The second choice opens a pick over the device's external videos.
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, next().getData());
	}

	@Test
	public void fullScreenImageLoadsAndATapCloses() {
		Intent i = new Intent().putExtra("url", Contant.IP + "files/dog.png");
		ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, i).setup().get();
		// Waits for the loading view to hide, which happens once the image has loaded.
		idleUntil(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
		View image = a.findViewById(R.id.image);
		assertNotNull(((android.widget.ImageView) image).getDrawable());
		long t = SystemClock.uptimeMillis();
		float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
		// A tap at the image's centre: down, then up 50 ms later at the same point.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(500);
		assertTrue(a.isFinishing());
	}

	@Test
	public void imagesUploadToTheAppServer() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> urls = new ArrayList<>();
		Bitmap one = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap two = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// Two bitmaps of 4 and 8 px; the null arguments leave the other slots empty, and the
		// callback collects the returned URLs.
		new UploadFileTask(a, "pic.jpg", one, two, null, null, null, null, new InterfaceUtil.UploadFileOperate() {
			@Override
			public void uploadFileSuc(ArrayList<String> imagePath) {
				urls.addAll(imagePath);
			}

			@Override
			public void uploadFileFail() {
				fail("upload failed");
			}
		}).execute("");
		// The upload runs in the background, so the test idles until the success callback has
		// filled the list.
		idleUntil(() -> !urls.isEmpty());
		assertEquals(2, urls.size());
		for (String u : urls) {
			// Each URL's last path segment is the key under which the stub stored that upload.
			assertTrue(StubServer.store().files.containsKey(u.substring(u.lastIndexOf('/') + 1)));
		}
	}
}
