/*
 * Renders one screen on the Robolectric host. First every bound service in the manifest is created
 * and made bindable. Then the screen is built and its started service intents are delivered until
 * none remain. Finally what it shows is printed and drawn into a PNG. BindRecorder marks which
 * queued intents came from binds, since Robolectric queues them with real starts, and runServices
 * skips those. Plain services keep one controller each in services; IntentServices are built anew
 * for each intent.
 */
package com.mivorio.dev526925.app505437;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * The app's start on this host: opens the screen named by -Dscreen (Audio75033 by default) as the
 * launcher would, lets the main looper run, prints what the screen shows and writes
 * target/&lt;screen&gt;.png. Not named like a test, so the plain test run skips it; the README
 * gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartScreen.BindRecorder.class)
public class StartScreen {

    /** Robolectric lists each bind among the started services; this tells the binds apart. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class BindRecorder extends ShadowContextImpl {
        /**
         * An identity set, so an intent is skipped only if it is that very bind object; an equal
         * intent that was started is still delivered.
         */
        static final Set<Intent> BINDS = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

        @Implementation
        @Override
        protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
            // Recorded before delegating, so the intent is already in the set when the super call
            // lists it among the started services.
            BINDS.add(service);
            return super.bindService(service, connection, flags);
        }
    }

    /**
     * Maps each manifest class name to the controller of the one instance created for it;
     * IntentServices never enter it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void open() throws Exception {
        String name = System.getProperty("screen", "Audio75033");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + name);
        // Null when the stand-in server was started by hand.
        StubServer server = ScreenHost.startStubServer(1, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the screen is built, so the binds it makes while starting find binders.
        createServices(app);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        runServices(app);

        System.out.println("== " + name + ": " + activity.getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        // Rows come from the adapter, so rows off screen are printed too.
        List<View> rows = ScreenHost.rows(list);
        for (int i = 0; i < rows.size(); i++) {
            System.out.println("row " + i + ": " + texts(rows.get(i)));
        }
        // The controls line lists every visible text and image button in the parent of the track
        // title.
        System.out.println("controls: " + texts((View) activity.findViewById(R.id.track_title).getParent()));

        View decor = activity.getWindow().getDecorView();
        // Setup has laid out the decor, whose size becomes the bitmap's; NATIVE graphics mode
        // makes the draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        // The target folder must already exist, since FileOutputStream does not create it; PNG is
        // lossless, so quality 100 changes nothing.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        ScreenHost.stop(server);
    }

    /**
     * As the system would: each bound service of the manifest is created for its binder, which a
     * bind with its plain intent reaches; other binds (the screens bind AudioService with its
     * START action) reach AudioService.
     */
    private void createServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo declared : info.services) {
            // Every declared service must be a Service subclass on the class path; asSubclass
            // throws otherwise.
            Class<? extends Service> type = Class.forName(declared.name).asSubclass(Service.class);
            // IntentServices are left to runServices, which builds one for each intent.
            if (!IntentService.class.isAssignableFrom(type)) {
                ServiceController<? extends Service> controller = Robolectric.buildService(type).create();
                services.put(declared.name, controller);
                ScreenHost.bindable(new Intent(app, type), controller.get());
                if (type == AudioService.class) {
                    // AudioService is also registered for every intent, because the screens bind
                    // it with its START action, which the plain intent does not carry.
                    ScreenHost.bindAudioServiceForEveryIntent((AudioService) controller.get());
                }
            }
        }
    }

    /** As the system would: runs the main looper and hands each started intent to its service. */
    private void runServices(Application app) throws Exception {
        ShadowLooper.idleMainLooper();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            if (BindRecorder.BINDS.contains(intent)) {
                continue; // a bind, which starts nothing on Android
            } else if (services.containsKey(name)) {
                services.get(name).withIntent(intent).startCommand(0, 1);
            } else {
                // Anything not bound and not created here is taken as an IntentService; asSubclass
                // throws ClassCastException if it is not one.
                Class<? extends IntentService> type = Class.forName(name).asSubclass(IntentService.class);
                IntentService service = Robolectric.buildService(type, intent).create().get();
                // onHandleIntent is protected, hence reflection and setAccessible;
                // getDeclaredMethod finds it only when this class itself declares it.
                Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            }
            // Idling after each intent lets broadcasts and posts run, and any new starts join the
            // queue.
            ShadowLooper.idleMainLooper();
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Visible TextViews, buttons among them, show their text in brackets; visible ImageButtons
        // show their content description in angle brackets. Groups are walked whatever their own
        // visibility, and a hidden leaf adds nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view instanceof ImageButton && view.getVisibility() == View.VISIBLE) {
            out.append('<').append(view.getContentDescription()).append("> ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
