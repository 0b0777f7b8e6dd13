package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadService;
import com.evrirex.parentsmeeting.modules.downLoad.business.remote.DownLoadService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.KillNotificationsService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.LockService;
import com.evrirex.parentsmeeting.modules.englishmorningread.service.NoticeService;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.ServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app the way Android would, under Robolectric: the manifest's Application is created,
 * the launcher activity (or, with -Duri=..., the activity that receives that URI) is launched, and
 * every activity and service the app starts in turn is started too. Each screen's class and visible texts are
 * printed and a PNG is written under target/screens/. -Dtaps=a,b,... taps views by visible text or
 * view id name, in order, on whatever screen or dialog shows them (scrolling down to a view below the
 * fold; a list named by its id gets the tap on its first row); id=text types into a field and
 * search:id presses the keyboard's search key in it, back the device's back key, restart closes every page and
 * opens the app again from its icon (its stored data kept).
 *
 * -Dgallery=path,... puts those videos in the device's gallery.
 *
 * Run: mvn -q test -Dtest=AppHost [-Duri=...] [-Dtaps=...] [-Dgallery=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    private static final int MAX_SCREENS = 20;

    /** Before the Application reads its hosts. */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private final Deque<String> taps = new ArrayDeque<>();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private int toastsReported;
    private android.widget.PopupWindow popupReported;
    /** The texts last printed of each notification shown, by id. */
    private final Map<Integer, String> notified = new HashMap<>();
    /** The page each launched page was started from, and the intent that started it. */
    private final Map<Activity, Object[]> startedFrom = new HashMap<>();
    /** The pages behind the one in front: true when stopped, false when only paused (behind a translucent page). */
    private final Map<Activity, Boolean> behind = new HashMap<>();
    private Activity top;
    private int shot;
    /** The services running, by class name, and the last start's number. */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;

    /** The offline download service, which the signed-in app's download module binds, as {@link #bindOnFirstUse} gives it. */
    public static void bindOfflineDownloadService(Application app) {
        bindOnFirstUse(app, new Intent(app, DownLoadService.class).setAction("com.evrirex.parentsmeeting.downm3u8")
                .setPackage(AppConfig.APPLICATION_ID), DownLoadService.class);
    }

    /** Binding the app's own service hands over a binder that creates the service at its first use, as a device does at bind time. */
    public static void bindOnFirstUse(Application app, Intent intent, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service), new Binder() {
            private IBinder made;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (made == null) {
                    ServiceController<? extends Service> created = Robolectric.buildService(service, intent).create();
                    made = created.get().onBind(intent);
                    // the exit of its process ends it, and the next use creates it again
                    ShadowProcessExit.onEnd(service, () -> {
                        created.unbind().destroy();
                        made = null;
                    });
                }
                return made.queryLocalInterface(descriptor);
            }
        });
    }

    /**
     * The device's media store: two pictures on the shared storage in two albums, newest first (the album page reads it);
     * its files table (the gallery picker's) holds the videos that -Dgallery names, newest first.
     */
    public static class MediaPictures extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (uri.getPathSegments().contains("file")) return videos(projection, 0, Integer.MAX_VALUE);
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{picture("DCIM/Camera/b.png"), "Camera", 200L});
            cursor.addRow(new Object[]{picture("Pictures/a.png"), "Pictures", 100L});
            return cursor;
        }

        /** The gallery's page asks for its rows as "limit offset n". */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            if (limit == null || !uri.getPathSegments().contains("file")) return super.query(uri, projection, queryArgs, signal);
            String[] page = limit.split(" offset ");
            return videos(projection, page.length > 1 ? Integer.parseInt(page[1].trim()) : 0, Integer.parseInt(page[0].trim()));
        }

        /** The gallery's videos, newest first, from the offset on. */
        private static Cursor videos(String[] projection, int offset, int limit) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> videos = galleryVideos();
            for (int id = videos.size() - offset; id > 0 && cursor.getCount() < limit; id--) {
                File video = new File(videos.get(id - 1));
                Map<String, Object> row = new HashMap<>();
                row.put(MediaStore.MediaColumns._ID, (long) id);
                row.put(MediaStore.MediaColumns.DATA, video.getAbsolutePath());
                row.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                row.put(MediaStore.MediaColumns.DURATION, duration(video));
                row.put(MediaStore.MediaColumns.SIZE, video.length());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, video.getName());
                row.put(MediaStore.MediaColumns.BUCKET_ID, (long) video.getParent().hashCode());
                row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, video.getParentFile().getName());
                row.put(MediaStore.MediaColumns.DATE_ADDED, video.lastModified() / 1000);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) builder.add(row.getOrDefault(column, 0));
            }
            return cursor;
        }

        private static String picture(String name) {
            File file = new File(android.os.Environment.getExternalStorageDirectory(), name);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(name.startsWith("DCIM") ? 0xFF42A5F5 : 0xFFFFA726);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return file.getPath();
        }

        /** The gallery's videos (-Dgallery=path,...), oldest first; none when it names none. */
        private static List<String> galleryVideos() {
            String gallery = System.getProperty("gallery", "");
            return gallery.trim().isEmpty() ? new ArrayList<>() : Arrays.asList(gallery.split(","));
        }

        /** A video's length in ms as its file gives it (a sound file the player can play stands for a video here). */
        private static long duration(File video) {
            try {
                javax.sound.sampled.AudioFileFormat format = javax.sound.sampled.AudioSystem.getAudioFileFormat(video);
                return (long) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
            } catch (java.io.IOException | javax.sound.sampled.UnsupportedAudioFileException e) {
                return 0;
            }
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    /** A microphone read of {@code bytes} takes as long as a device takes to record them. */
    private static int inRealTime(int read, int bytes) {
        try {
            Thread.sleep(Math.max(1, bytes / 32));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return read;
    }

    private static void answerBinder(Application app, Intent intent, Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, service),
                Robolectric.buildService(service, intent).create().get().onBind(intent));
    }

    @Test
    public void start() throws Exception {
        // The app's frame counter (xesmonitor FpsMonitor) posts a frame callback from every frame;
        // Robolectric answers a vsync at once, so without a delay idle() never runs dry.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
        // The app's download service answers its binder, as on a device (module pages wait for
        // their resource packages through it).
        Application app = RuntimeEnvironment.getApplication();
        answerBinder(app, new Intent(app, DownloadService.class), DownloadService.class);
        // The offline download service is created when the app first uses its binder, as binding does on a device.
        bindOfflineDownloadService(app);
        // The services the practice pages bind answer their binders: the speech SDK's for the evaluations,
        // morning reading's for its listening page.
        for (Class<? extends Service> speech : Arrays.asList(com.garrora.speech.service.SpeechService.class,
                com.garrora.speechonline.service.SpeechService.class)) {
            answerBinder(app, new Intent(app, speech).setAction("START_SPEECH_RECOG_SERVICE"), speech);
        }
        for (Class<? extends Service> service : Arrays.asList(NoticeService.class, LockService.class, KillNotificationsService.class)) {
            answerBinder(app, new Intent(app, service), service);
        }
        // The device's shared storage has room for the offline downloads (2 GB free; the downloads keep 501 MB free).
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1024 * 1024, 512 * 1024, 512 * 1024);
        // The device's media player opens every sound and video it is given (the capture page's beep ...).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The device's microphone gives its samples in real time (16 kHz mono 16-bit: 32 bytes a millisecond), silence
        // here; Robolectric's reads return at once, so a recording thread (the device test's) would flood the main looper.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return inRealTime(size, size);
            }

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return inRealTime(size, size * 2);
            }

            @Override
            public int readInFloatArray(float[] data, int offset, int size, boolean blocking) {
                return inRealTime(size, size * 4);
            }

            @Override
            public int readInDirectBuffer(java.nio.ByteBuffer buffer, int size, boolean blocking) {
                return inRealTime(size, size);
            }
        });
        // The device's album has pictures, and its gallery the videos -Dgallery names (their length read from the file).
        Robolectric.setupContentProvider(MediaPictures.class, MediaStore.AUTHORITY);
        for (String video : MediaPictures.galleryVideos()) {
            File file = new File(video);
            ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(MediaPictures.duration(file)));
        }
        File[] old = new File("target/screens").listFiles();
        for (File f : old == null ? new File[0] : old) f.delete();
        String t = System.getProperty("taps", "");
        if (!t.trim().isEmpty()) taps.addAll(Arrays.asList(t.split(",")));
        String uri = System.getProperty("uri", "");
        Intent first;
        if (uri.isEmpty()) {
            first = launcher();
        } else {
            first = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }
        Intent next = resolve(first);
        for (int i = 0; next != null && i < MAX_SCREENS; i++) {
            // the page in front, which started it (finished pages are gone by now)
            Activity from = started.isEmpty() ? null : (Activity) started.get(started.size() - 1).get();
            Intent intent = next;
            Activity activity = launch(next);
            if (from != null) startedFrom.put(activity, new Object[]{from, intent});
            next = shadowOf(activity).getNextStartedActivity();
            while (next == null && tapOnce()) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                // Android's permission dialog: the user allows what the page asks for.
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                System.out.println("[host] allow " + Arrays.toString(asked));
                shadowOf(app).grantPermissions(asked);
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
                settle();
                next = shadowOf(activity).getNextStartedActivity();
                while (next == null && tapOnce()) {
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            if (next != null) next = resolve(next);
        }
    }

    /** The launcher's intent for the app's icon. */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    private Intent resolve(Intent intent) {
        if (intent.getComponent() != null) return intent;
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            System.out.println("[host] nothing handles " + intent);
            return null;
        }
        return new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // As Android does, the page in front pauses before the new one is created, and stops once the new one
        // shows over it (a translucent or floating page leaves it paused).
        ActivityController<?> below = started.isEmpty() ? null : started.get(started.size() - 1);
        if (below != null && !behind.containsKey((Activity) below.get())) {
            below.pause();
            behind.put((Activity) below.get(), false);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
        // As Android does, an activity that finishes in onCreate is destroyed without being resumed.
        if (c.get().isFinishing()) {
            c.destroy();
            if (below != null && shadowOf(c.get()).peekNextStartedActivity() == null) {
                // nothing new shows: the page below comes back
                behind.remove((Activity) below.get());
                below.resume();
            }
        } else {
            c.start().postCreate(null).resume().visible();
            started.add(c);
            // the exit of its process ends it
            ShadowProcessExit.onEnd(cls, () -> {
                if (!c.get().isFinishing()) c.get().finish();
            });
            if (below != null && !themeSets(c.get(), android.R.attr.windowIsTranslucent) && !themeSets(c.get(), android.R.attr.windowIsFloating)) {
                below.stop();
                behind.put((Activity) below.get(), true);
            }
        }
        top = c.get();
        settle();
        report(c.get());
        return c.get();
    }

    /** Lets the main looper, its delayed messages and the app's background threads run. */
    private void settle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idleFor(Duration.ofMillis(500));
            runServices();
        }
        // a page that came to the front again runs on (it fetches in onStart)
        if (finishPages()) settle();
    }

    /** The page's theme sets this flag (a translucent or floating page does not hide the page below it). */
    private static boolean themeSets(Activity page, int attr) {
        android.content.res.TypedArray flags = page.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return flags.getBoolean(0, false);
        } finally {
            flags.recycle();
        }
    }

    /**
     * As a device does: a service the app starts is created at its first start and handed each start (onStartCommand);
     * one that the app stops, or that stops itself, is destroyed.
     */
    private void runServices() throws ClassNotFoundException {
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            if (intent.getComponent() == null || RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0) == null) {
                // a service the manifest does not declare is not started (an intent without its class is refused)
                System.out.println("[host] nothing handles " + intent);
                continue;
            }
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                System.out.println("[host] service " + name);
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                ServiceController<?> running = service;
                ShadowProcessExit.onEnd(running.get().getClass(), () -> {
                    if (services.containsValue(running)) stopService(running);
                });
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<?> service = intent.getComponent() == null ? null : services.get(intent.getComponent().getClassName());
            if (service != null) stopService(service);
        }
        for (ServiceController<?> service : new ArrayList<>(services.values())) {
            if (shadowOf(service.get()).isStoppedBySelf()) stopService(service);
        }
    }

    private void stopService(ServiceController<?> service) {
        System.out.println("[host] service stopped " + service.get().getClass().getName());
        services.values().remove(service);
        service.destroy();
    }

    /**
     * As the looper's idleFor: runs the main looper's messages due within the time, then moves the clock on; but at
     * most 10000 of them, as a page whose view reposts itself without delay (Chinese preview's audio player refreshes
     * on every pass) never lets the looper run dry.
     */
    private static void idleFor(Duration time) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + time.toMillis();
        for (int n = 0; n < 10000; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (looper.isIdle() && (next.isZero() || next.toMillis() > end)) break;
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /**
     * As Android does, an activity that finished is destroyed and its window goes away; the page that comes to the
     * front again is restarted (onRestart, onStart), handed the result it asked for and resumed. True when one came.
     */
    private boolean finishPages() {
        boolean fronted = false;
        for (ActivityController<?> c : new ArrayList<>(started)) {
            if (((Activity) c.get()).isFinishing()) {
                started.remove(c);
                Activity page = (Activity) c.get();
                IBinder[] tokens = {page.getWindow().getDecorView().getWindowToken(), ReflectionHelpers.callInstanceMethod(page, "getActivityToken")};
                Boolean stopped = behind.remove(page);
                if (stopped == null) c.pause();
                if (!Boolean.TRUE.equals(stopped)) c.stop();
                c.destroy();
                closeWindows(tokens);
                ActivityController<?> front = started.isEmpty() ? null : started.get(started.size() - 1);
                if (page == top && front != null) top = (Activity) front.get();
                Boolean frontStopped = front == null ? null : behind.remove((Activity) front.get());
                if (Boolean.TRUE.equals(frontStopped)) front.restart();
                // its result goes back to the page that started it for one
                Object[] from = startedFrom.remove(c.get());
                if (from != null && !((Activity) from[0]).isDestroyed()) {
                    try {
                        shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf((Activity) c.get()).getResultCode(),
                                shadowOf((Activity) c.get()).getResultIntent());
                        idleFor(Duration.ofMillis(500));
                    } catch (RuntimeException notForResult) {
                        // started without asking for a result
                    }
                }
                if (frontStopped != null) {
                    front.resume();
                    fronted = true;
                }
            }
        }
        return fronted;
    }

    /** As Android does for a destroyed page, the windows it left open (its dialogs and popups) go away. */
    private static void closeWindows(IBinder... tokens) {
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        for (IBinder token : tokens) {
            if (token != null) {
                ReflectionHelpers.callInstanceMethod(global, "closeAll", ReflectionHelpers.ClassParameter.from(IBinder.class, token),
                        ReflectionHelpers.ClassParameter.from(String.class, null), ReflectionHelpers.ClassParameter.from(String.class, null));
            }
        }
    }

    /** Performs the next tap if a shown view matches it; false when there is nothing to tap. */
    private boolean tapOnce() throws Exception {
        if (taps.isEmpty()) return false;
        String want = taps.pollFirst().trim();
        if (want.startsWith("search:")) {
            // "search:id" presses the keyboard's search key in the field with that view id name.
            for (View root : windows()) {
                View field = editable(byId(root, want.substring(7)));
                if (field instanceof TextView) {
                    System.out.println("[host] " + want);
                    ((TextView) field).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                    settle();
                    report(top);
                    return true;
                }
            }
            System.out.println("[host] no field " + want);
            return !taps.isEmpty();
        }
        if (want.equals("wait")) {
            // "wait" lets the pages run a second on (the app's java.util.Timer countdowns run in real time).
            System.out.println("[host] wait");
            settle();
            report(top);
            return true;
        }
        if (want.equals("restart")) {
            // "restart" closes every page and opens the app again from the launcher, as a user reopening it does (its stored data kept).
            System.out.println("[host] restart");
            for (ActivityController<?> c : started) ((Activity) c.get()).finish();
            settle();
            RuntimeEnvironment.getApplication().startActivity(launcher());
            return true;
        }
        if (want.equals("back")) {
            // "back" presses the device's back key on the newest page still open.
            Activity page = (Activity) started.get(started.size() - 1).get();
            System.out.println("[host] back");
            page.onBackPressed();
            settle();
            report(page);
            return true;
        }
        int eq = want.indexOf('=');
        if (eq > 0) {
            // "id=text" types text into the field with that view id name.
            for (View root : windows()) {
                View field = editable(byId(root, want.substring(0, eq)));
                if (field instanceof TextView) {
                    System.out.println("[host] type " + want);
                    ((TextView) field).setText(want.substring(eq + 1));
                    settle();
                    return true;
                }
            }
            System.out.println("[host] no field " + want);
            return !taps.isEmpty();
        }
        for (int page = 0; page < 10; page++) {
            for (View root : windows()) {
                View v = find(root, want);
                if (v != null) {
                    System.out.println("[host] tap " + want);
                    if (!v.hasOnClickListeners() && v.getParent() instanceof AdapterView) {
                        // a list's row: the touch goes to the list's item click
                        AdapterView<?> list = (AdapterView<?>) v.getParent();
                        int position = list.getPositionForView(v);
                        list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    } else if (v instanceof AdapterView && ((AdapterView<?>) v).getChildCount() > 0) {
                        // a list named by its id: the touch goes to its first row
                        AdapterView<?> list = (AdapterView<?>) v;
                        list.performItemClick(list.getChildAt(0), list.getFirstVisiblePosition(), list.getItemIdAtPosition(list.getFirstVisiblePosition()));
                    } else {
                        v.performClick();
                    }
                    settle();
                    report(top);
                    return true;
                }
            }
            // not on the screen: as a user would, scroll the top window's scrolling views down a screen and look again
            // (under a window that cannot scroll, such as a small dialog, the window below it)
            List<View> all = windows();
            boolean scrolled = false;
            for (int w = all.size() - 1; w >= 0 && !scrolled; w--) scrolled = scrollDown(all.get(w));
            if (!scrolled) break;
            System.out.println("[host] scroll");
            settle();
        }
        System.out.println("[host] no view shows " + want);
        return !taps.isEmpty();
    }

    private View find(View v, String want) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getParent() instanceof androidx.viewpager.widget.ViewPager && ((View) v.getParent()).getWidth() > 0) {
            // a pager's page beside the one shown is off the screen
            View pager = (View) v.getParent();
            int left = v.getLeft() - pager.getScrollX();
            if (left >= pager.getWidth() || left + v.getWidth() <= 0) return null;
        }
        if (v instanceof TextView && want.contentEquals(((TextView) v).getText()) || idName(v).equals(want)) {
            // the nearest view that handles the click (a clickable wrapper without a listener passes it on), or the list row it is in
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (c.hasOnClickListeners()) return c;
                if (c.getParent() instanceof AdapterView) {
                    // a list's row: a clickable view in it (a check box) takes the tap, else the row through its list
                    for (View d = v; d != c; d = (View) d.getParent()) if (d.isClickable()) return d;
                    return c;
                }
            }
            View c = v;
            while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            return c != null && c.isClickable() ? c : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), want);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Scrolls each shown view that can scroll further down by its height; false when none could. */
    private static boolean scrollDown(View v) {
        if (v.getVisibility() != View.VISIBLE) return false;
        boolean scrolled = false;
        if (v.canScrollVertically(1)) {
            if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight());
            else v.scrollBy(0, v.getHeight());
            scrolled = true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            scrolled |= scrollDown(((ViewGroup) v).getChildAt(i));
        }
        return scrolled;
    }

    /** The view itself when it takes text, else the first EditText inside it. */
    private static View editable(View v) {
        if (v == null || v instanceof TextView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = editable(((ViewGroup) v).getChildAt(i));
            if (f instanceof android.widget.EditText) return f;
        }
        return null;
    }

    private View byId(View v, String name) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (idName(v).equals(name)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Every window's root view (activities, dialogs, popups), oldest first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        return new ArrayList<>((List<View>) f.get(global));
    }

    private void report(Activity activity) throws Exception {
        System.out.println("[host] screen " + activity.getClass().getName());
        // the toasts shown since the last report (the app's own toasts carry their text in their view or in the toast)
        List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++) {
            List<String> texts = new ArrayList<>();
            if (toasts.get(toastsReported).getView() != null) texts(toasts.get(toastsReported).getView(), texts);
            // a toast given its text (makeText, setText) keeps it in its shadow
            String text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsReported)), "text");
            if (texts.isEmpty() && text != null) texts.add(text);
            System.out.println("[host]   toast " + texts);
        }
        // the app's popup toast (XesToast) that came and went since the last report
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup != popupReported && !popup.isShowing()) {
            List<String> texts = new ArrayList<>();
            texts(popup.getContentView(), texts);
            System.out.println("[host]   popup " + texts);
        }
        popupReported = popup;
        // the notifications posted or changed since the last report (a custom one's texts are those of its views)
        android.app.NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
        for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
            android.app.Notification n = posted.getNotification();
            List<String> texts = new ArrayList<>();
            if (n.contentView != null) {
                texts(n.contentView.apply(RuntimeEnvironment.getApplication(), null), texts);
            } else {
                for (String key : new String[]{android.app.Notification.EXTRA_TITLE, android.app.Notification.EXTRA_TEXT}) {
                    if (n.extras.getCharSequence(key) != null) texts.add(n.extras.getCharSequence(key).toString());
                }
            }
            if (!texts.toString().equals(notified.put(posted.getId(), texts.toString()))) {
                System.out.println("[host]   notification " + posted.getId() + " " + texts);
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts);
            System.out.println("[host]   window " + root.getClass().getSimpleName() + ": " + texts);
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(b));
                File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
