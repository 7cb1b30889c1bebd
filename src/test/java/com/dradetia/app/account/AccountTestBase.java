package com.dradetia.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetia.app.AppTest;
import com.dradetia.app.R;
import com.dradetia.app.activity.PhotoSelectActivity;
import com.dradetia.app.activity.start.MainActivity;
import com.dradetia.app.dialogs.UploadMenuDialog;
import com.dradetia.app.view.crop.CropImageActivity;
import com.dradetia.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers the account tests share: type, tap, read, the last toast, the next screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase extends AppTest {
	private static int pictures;

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** taps the view, lets the answers arrive */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(1500);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** the next started screen, which must be of that class, built from the caller's intent */
	static <T extends Activity> T open(Class<T> c) {
		Intent i = next();
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle(1500);
		return a;
	}

	/** the main screen on its "我的" tab */
	static MainActivity pcenter() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		m.findViewById(R.id.pcenter_wrapper).performClick();
		idle(1500);
		while (next() != null) {
		}
		return m;
	}

	/** hands the finished screen's result back to the screen that started it for one */
	static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/**
	 * The photo steps of a screen with an upload menu: tap the view that opens it, pick "from the gallery", the
	 * picker returns a fresh picture, the crop screen saves its square; the screen then compresses and uploads it
	 * (waits until the backend holds one more file).
	 */
	static void pickPhoto(Activity a, int opener) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		a.findViewById(opener).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.upload_from_gallary).performClick();
		idle(200);
		Intent picker = next();
		assertEquals(PhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
		File photo = new File(a.getFilesDir(), "pick" + System.nanoTime() + ".png");
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(200, 80, ++pictures * 40 % 256));
		try (FileOutputStream o = new FileOutputStream(photo)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		ArrayList<String> paths = new ArrayList<>();
		paths.add(photo.getPath());
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", paths));
		Activity crop = Robolectric.buildActivity(CropImageActivity.class, next()).setup().get();
		crop.findViewById(R.id.crop_btn_done).performClick();
		int files = StubServer.store().files.size();
		returnResult(a, crop);
		for (int i = 0; i < 50 && StubServer.store().files.size() == files; i++) {
			idle(200);
		}
		idle(1000);
	}

	/** the screen's handler gets an empty 200 answer to its request with that tag, as NetWork hands it on */
	static void emptyReply(Activity a, int tag) throws Exception {
		Field f = a.getClass().getDeclaredField("handler");
		f.setAccessible(true);
		((Handler) f.get(a)).obtainMessage(1, tag, 0, "").sendToTarget();
		idle(100);
	}

	/**
	 * The camera is chosen on a screen with an upload menu, the system recreates the screen while the camera is in
	 * front, then the camera returns its photo: the new screen opens the crop screen on the camera's file.
	 */
	static <T extends Activity & UploadMenuDialog.OnUploadMenuSelectListener> void cameraAfterRecreate(Class<T> c) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ActivityController<T> first = Robolectric.buildActivity(c).setup();
		first.get().takePicture();
		idle(200);
		Intent camera = next();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bundle saved = new Bundle();
		first.pause().stop().saveInstanceState(saved).destroy();
		T again = Robolectric.buildActivity(c).setup(saved).get();
		shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = next();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(photo.getLastPathSegment(), crop.getData().getLastPathSegment());
	}
}
