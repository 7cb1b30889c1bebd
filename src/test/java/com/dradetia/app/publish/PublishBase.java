package com.dradetia.app.publish;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.dradetia.app.AppTest;
import com.dradetia.app.utils.Contant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the seller-side job tests share: a verified seller, a photo on the device, the next screen of a kind. */
abstract class PublishBase extends AppTest {
	/** a 2x2 PNG */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGM4YWMDRAwQCgAlPgUBdJmUYAAAAABJRU5ErkJggg==";

	/** registers and signs in a user who passed the real-name check; returns the uid */
	static String seller() {
		String uid = signIn(newPhone());
		shop(Contant.AUTH_SUFFIX + "act=auth&user_id=" + uid + "&petname=p&realname=%E5%BC%A0%E4%B8%89&idcard=110101199001011234");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		return uid;
	}

	/** a small real PNG in the app's cache dir, as a gallery would hold it */
	static String photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(Base64.decode(PNG, Base64.DEFAULT));
		}
		return f.getPath();
	}

	/** a square PNG of that width, so that its upload can be told from the others */
	static String photo(String name, int width) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
		ImageIO.write(new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}

	/** the picker's answer: those paths chosen */
	static Intent picked(String... paths) {
		ArrayList<String> list = new ArrayList<>();
		for (String p : paths) {
			list.add(p);
		}
		return new Intent().putExtra("select_photo_code", 100).putStringArrayListExtra("select_photo_path", list);
	}

	/** the next started activity of that class, or the next one of no class for null (others are passed over) */
	static Intent started(Class<?> c) {
		for (Intent i = next(); i != null; i = next()) {
			if (c == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + c.getSimpleName());
	}

	/** idles until the condition holds (background work: compression, uploads, image loads), for some seconds at most */
	static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle(100);
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
	}
}
