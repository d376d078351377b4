/*
 * Shared host helpers for the screen tests, all working on the Robolectric application.
 * startStubServer claims the server port with retries. bindable and its wrappers register binders
 * so that binds reach services created beforehand, and runServices delivers started service
 * intents one at a time while idling the main looper. The rest reach rows, menus, views and
 * drawables the way a user or the framework would. Binders must be registered before a screen is
 * built, and runServices called after each action that can start a service.
 */
package com.mivorio.dev526925.app505437;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

import stubserver.StubServer;

/**
 * The host side the screen tests share: the stand-in server on the arrays' port, the services a
 * screen binds and starts, run as the system runs them, and its rows, taps and menus as a user
 * reaches them.
 */
final class ScreenHost {

    private ScreenHost() {
    }

    /**
     * Starts the stand-in server on the arrays' port; while another test's holds it, tries again
     * after a pause, and at last answers null: that one serves.
     */
    static StubServer startStubServer(int tries, long pauseMillis) throws IOException, InterruptedException {
        // tried counts from 1, so with tries of 1 a busy port answers null at once without
        // sleeping.
        for (int tried = 1; ; tried++) {
            try {
                // Serves files from stubs/files, relative to the working directory of the run.
                return new StubServer(StubServer.DEFAULT_PORT, new File("stubs/files")).start();
            } catch (BindException alreadyServed) {
                if (tried >= tries) {
                    return null;
                }
                Thread.sleep(pauseMillis);
            }
        }
    }

    static void stop(StubServer server) {
        // Accepts the null startStubServer answers when another run holds the port.
        if (server != null) {
            server.stop();
        }
    }

    /** Lets a bind with this intent reach the service, as the system would. */
    static void bindable(Intent intent, Service service) {
        // The binder comes from the service's own onBind for this intent and is registered for the
        // intent's component, so a later bind with an equal intent connects to this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
    }

    /** The bind the screens make of AudioService, with its START action. */
    static void bindAudioService(AudioService audio) {
        bindable(new Intent("com.mivorio.dev526925.app505437.audio.action.START", null,
                RuntimeEnvironment.getApplication(), AudioService.class), audio);
    }

    /** The bind of AudioCacheService, with its plain intent (AudioService makes it too, as it is created). */
    static void bindCacheService(AudioCacheService cache) {
        bindable(new Intent(RuntimeEnvironment.getApplication(), AudioCacheService.class), cache);
    }

    /** Lets every bind of AudioService reach it, whatever the intent's action. */
    static void bindAudioServiceForEveryIntent(AudioService audio) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered by component alone, so the intent's action does not matter; onBind is given
        // null as its intent.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                audio.onBind(null));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Hands each intent the screen started to its service (AudioService, the screen's playlist
     * manager, SetRingtoneService), and the broadcasts back, until none is left.
     */
    static void runServices(ServiceController<AudioService> audio, Class<? extends Service> managerType,
            Consumer<Intent> manager) {
        Application app = RuntimeEnvironment.getApplication();
        // Idles first, so work the screen posted, which may start services, has run before the
        // queue is read.
        idle();
        // Intents for components other than these three are taken off the queue and dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            if (name.equals(AudioService.class.getName())) {
                // Delivered to the created AudioService through its controller, with flags 0 and
                // start id 1.
                audio.withIntent(intent).startCommand(0, 1);
            } else if (name.equals(managerType.getName())) {
                manager.accept(intent);
            } else if (name.equals(SetRingtoneService.class.getName())) {
                Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
            }
            // Idling after each intent lets its broadcasts and posts run. Any service they start
            // joins the queue, and the loop ends only when nothing is left.
            idle();
        }
    }

    /** Each row of the list, as its adapter makes it. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row anew, including rows not on
            // screen.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps a row, as onListItemClick hears it. */
    static void tapRow(ListView list, int position) {
        shadowOf(list).performItemClick(position);
    }

    /** A context menu choice as onCreateContextMenu makes it: the group is the job, the id the row. */
    static void chooseContextItem(Activity activity, int group, int row) {
        RoboMenuItem item = new RoboMenuItem(row);
        item.setGroupId(group);
        activity.onContextItemSelected(item);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource an ImageView's drawable was made from. */
    static int drawableOf(Activity activity, int id) {
        // The drawable's shadow answers the resource id it was loaded from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The action bar's menu view, the first below this view. */
    static ActionMenuView actionMenu(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        // Searches depth first in child order. A view that is not a group has no children to try,
        // and the answer is null when the tree holds no ActionMenuView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ActionMenuView found = actionMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
