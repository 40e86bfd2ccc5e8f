package com.talsatra.remfitactive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

/**
 * The host's part, as Android would do it: the replacement server on the port the app's url_server names,
 * the launcher activity from the manifest, the activities each screen starts, and the main looper's time.
 */
public final class AppHost {
    public static final int SERVER_PORT = 8765;
    private static ReplacementServer server;

    private AppHost() {
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start(SERVER_PORT);
        }
        return server;
    }

    /** For a test class's @AfterClass: another sandbox's classes start their own server. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws ClassNotFoundException {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The user's part of a login: allows location, opens the login dialog, types and taps, then follows. */
    public static Activity logIn(LoginActivity login, String user, String password) throws ClassNotFoundException {
        allowLocation();
        login.findViewById(R.id.btn_login).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_new_username)).setText(user);
        ((TextView) dialog.findViewById(R.id.et_re_new_upassword)).setText(password);
        dialog.findViewById(R.id.btn_login_user).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
        return follow(login);
    }

    /** What a user allows when asked: location permissions, with GPS switched on. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager)
                context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
    }

    /** Lets time pass on the main looper, with real threads (AsyncTask, HTTP) running meanwhile. */
    public static void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long passed = 0; passed < millis || System.currentTimeMillis() < end; passed += 50) {
            if (passed < millis) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Follows the activities started from the given one, until one starts no other, and returns it. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                || (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                // an intent for another app (settings, browser, store): not this app's screen
                System.out.println("Other app asked for: " + next);
                continue;
            }
            activity = start(next);
        }
        return activity;
    }

    /** The texts of the shown TextViews (buttons and fields included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Saves what the activity's window shows as a PNG (needs native graphics). */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Makes bindService to the given service class reach an instance of it, as Android would. */
    public static <T extends android.app.Service> T bindable(Class<T> type) {
        T service = Robolectric.setupService(type);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context(), type), service.onBind(null));
        return service;
    }

    /** Starts the activity that the caller last started for a result, and returns it. */
    public static Activity startForResult(Activity caller) throws ClassNotFoundException {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Intent plain = shadowOf(caller).peekNextStartedActivity();
        if (plain != null && plain.filterEquals(intent)) {
            shadowOf(caller).getNextStartedActivity();
        }
        return start(intent);
    }

    /** Hands the result of the finished activity back to the caller that started it. */
    public static void returnResult(Activity caller, Activity finished) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** What the replacement server keeps for a user (its fields: password, reg_id, profile_image_iphone, ...). */
    @SuppressWarnings("unchecked")
    public static java.util.Map<String, String> serverUser(String username) throws ReflectiveOperationException {
        Object store = field(server(), "store");
        for (Object user : ((java.util.Map<Integer, Object>) field(store, "users")).values()) {
            java.util.Map<String, String> fields = (java.util.Map<String, String>) field(user, "f");
            if (username.equals(fields.get("username"))) {
                return fields;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
