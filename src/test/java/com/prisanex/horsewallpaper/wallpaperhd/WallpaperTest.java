/*
 * Checks seat's wallpaper screen with native graphics, so wallpapers decode to real pixels whose
 * centre colours can be compared with the drawable resources. Each test starts from a fresh
 * process, launches seat and waits until the first wallpaper reaches the preview. The tests then
 * press the set, save and share buttons. They check the system wallpaper, the file in Downloads
 * and its MediaStore entry, the shared PNG, the counters in "madrid" and the message on the quake
 * screen that follows.
 */
package com.prisanex.horsewallpaper.wallpaperhd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Launch, browse, set, save, share and the confirmation screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private seat activity;

    @Before
    public void setUp() throws Exception {
        App.freshProcess();
        activity = App.launch().get();
        waitForPreview();
    }

    /**
     * Sleeps 10 ms so work off the main thread can progress, then idles the main looper so
     * whatever it posted runs. After 1000 rounds, about 10 s, a still empty preview ends in a
     * NullPointerException on the cast drawable.
     */
    private Bitmap waitForPreview() throws InterruptedException {
        ImageView preview = activity.findViewById(R.id.pacific);
        for (int i = 0; i < 1000 && preview.getDrawable() == null; i++) {
            Thread.sleep(10);
            App.idle();
        }
        return ((BitmapDrawable) preview.getDrawable()).getBitmap();
    }

    /**
     * Compares pictures by their centre pixel alone, so copies of another size can still be
     * matched; a 5 by 5 bitmap is read at (2, 2).
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int wallpaperColour(int resId) {
        return centre(BitmapFactory.decodeResource(activity.getResources(), resId));
    }

    /**
     * The Downloads path is built from the "quantum" and "contiguous" settings, the wallpaper's
     * name, a dot and the "creatine" setting as extension.
     */
    private File savedFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                App.setting("quantum") + App.setting("contiguous") + name + "." + App.setting("creatine"));
    }

    /**
     * The resource's bytes as stored, so a saved file can be checked to be an unchanged copy.
     */
    private byte[] raw(int resId) throws Exception {
        try (InputStream in = activity.getResources().openRawResource(resId)) {
            return in.readAllBytes();
        }
    }

    /** The text of the quake screen that seat has just started. */
    private String quakeText() {
        // Fails unless seat's next started activity is quake, then builds that screen from the
        // same intent and reads the text view inside its content.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(quake.class.getName(), next.getComponent().getClassName());
        quake screen = Robolectric.buildActivity(quake.class, next).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void launchCopiesSettingsFillsGalleryAndShowsFirstWallpaper() throws Exception {
        Gallery gallery = activity.findViewById(R.id.herman);
        // There are twelve wallpapers, and the first is chestnut, which is what the preview shows.
        assertEquals(12, gallery.getCount());
        assertEquals(wallpaperColour(R.drawable.chestnut), centre(waitForPreview()));
        assertTrue(App.madrid().getBoolean("value", false));
        // Launch stores a value under "uploaded" plus the "editing" setting that lies between 1
        // and the "locke" stamp.
        long uploaded = App.madrid().getLong("uploaded" + App.setting("editing"), 0);
        assertTrue(uploaded >= 1 && uploaded <= Long.parseLong(App.setting("locke")));

        // Each launch raises "denoted" by one.
        long launches = App.madrid().getLong("denoted", 0);
        App.launch();
        assertEquals(launches + 1, App.madrid().getLong("denoted", 0));
    }

    @Test
    public void selectingAnotherItemShowsItsWallpaper() throws Exception {
        Gallery gallery = activity.findViewById(R.id.herman);
        gallery.setSelection(1);
        ((ImageView) activity.findViewById(R.id.pacific)).setImageDrawable(null);
        assertEquals(wallpaperColour(R.drawable.meadow), centre(waitForPreview()));
    }

    @Test
    public void setMakesTheWallpaperCountsAndConfirms() throws Exception {
        // The set button makes chestnut the system wallpaper, raises "cindy" and "forty" to 1 and
        // opens quake with the "michaels" text.
        activity.findViewById(R.id.dayasagara).performClick();

        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(wallpaperColour(R.drawable.chestnut), centre(wallpaper));
        assertEquals(1, App.madrid().getLong("cindy", 0));
        assertEquals(1, App.madrid().getLong("forty", 0));
        assertEquals(App.setting("michaels"), quakeText());
    }

    @Test
    public void saveWithPermissionCopiesToDownloadsAndRegistersIt() throws Exception {
        // Granting the storage permission lets the save go ahead without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.paralegal).performClick();

        File saved = savedFile("chestnut");
        assertArrayEquals(raw(R.drawable.chestnut), Files.readAllBytes(saved.toPath()));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals(saved.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("image/*", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(1, App.madrid().getLong("dust", 0));
        assertEquals(1, App.madrid().getLong("hebrews", 0));
        assertEquals(App.setting("naajy") + saved.getName(), quakeText());

        // saving the same wallpaper again replaces the file
        activity.findViewById(R.id.paralegal).performClick();
        assertArrayEquals(raw(R.drawable.chestnut), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aSaveThatCannotWriteCountsNothingAndConfirmsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A directory at the file's path makes the write fail, so "dust" stays 0 and no quake
        // screen starts.
        assertTrue(savedFile("chestnut").mkdirs());
        activity.findViewById(R.id.paralegal).performClick();

        assertEquals(0, App.madrid().getLong("dust", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void saveWithoutPermissionAsksAndSavesOnlyWhenGranted() throws Exception {
        // Without the permission, the save first asks for it and writes nothing.
        activity.findViewById(R.id.paralegal).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        File saved = savedFile("chestnut");
        assertFalse(saved.exists());

        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial for request code 0 still writes nothing; a later grant writes the file and
        // raises "dust" to 1.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(saved.exists());
        assertEquals(0, App.madrid().getLong("dust", 0));

        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(saved.exists());
        assertEquals(1, App.madrid().getLong("dust", 0));
    }

    @Test
    public void shareSendsAFileProviderUriOfAPng() throws Exception {
        // The permission is granted here too, so the share goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.dindayal).performClick();

        // The share wraps an ACTION_SEND in a chooser, and its stream is a content URI whose
        // authority is the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName(), stream.getAuthority());
        // Reading that URI back gives bytes that start with the PNG signature and decode to the
        // chestnut wallpaper's centre colour.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            byte[] png = in.readAllBytes();
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
            Bitmap shared = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertNotNull(shared);
            assertEquals(wallpaperColour(R.drawable.chestnut), centre(shared));
        }
    }
}
