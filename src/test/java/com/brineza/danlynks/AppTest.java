/*
 * Checks under Robolectric that the generated R ids resolve to their own resources and hold the
 * expected values. It also checks that the launcher starts MainActivity with the splash theme from
 * the manifest, then AppTheme at runtime, and that every drawable, mipmap and raw file loads.
 * Tests share only the application Context and its Resources, reading them without changing them,
 * so they can run in any order.
 */
package com.brineza.danlynks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Test
    public void everyIdInRNamesItsResource() throws Exception {
        // Each nested class of R is one resource type whose simple name is the type segment of the
        // resource name, so field app_name in R.string must resolve to
        // com.brineza.danlynks:string/app_name.
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getDeclaredFields()) {
                String name = "com.brineza.danlynks:" + type.getSimpleName() + "/" + field.getName();
                assertEquals(name, res.getResourceName(field.getInt(null)));
            }
        }
    }

    @Test
    public void startOpensMainActivityInAppThemeAfterSplash() throws Exception {
        PackageManager pm = context.getPackageManager();
        // setup() drives create, start and resume, so the setTheme call in onCreate has already
        // run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(activity.getComponentName(), pm.getLaunchIntentForPackage(context.getPackageName()).getComponent());
        // The manifest theme stays the splash style, separate from the runtime theme checked next.
        assertEquals(R.style.Theme_App_SplashScreen, pm.getActivityInfo(activity.getComponentName(), 0).theme);
        // callGetThemeResId returns the theme the activity last set, which is AppTheme from
        // onCreate.
        assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
        assertEquals(res.getString(R.string.app_name), context.getApplicationInfo().loadLabel(pm).toString());
    }

    @Test
    public void valuesReadBackByTheirIds() {
        assertEquals("danlynks", res.getString(R.string.app_name));
        assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
        assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
        assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
        // Colors compare as ARGB ints, and the leading ff means fully opaque.
        assertEquals(0xff023c69, res.getColor(R.color.colorPrimary, null));
        assertEquals(0xff012340, res.getColor(R.color.colorPrimaryDark, null));
        assertEquals(0xffffffff, res.getColor(R.color.iconBackground, null));
        assertEquals(0xffffffff, res.getColor(R.color.splashscreen_background, null));
        // A fresh theme with only the splash style applied, so attributes resolve from that style
        // alone.
        Resources.Theme splash = res.newTheme();
        splash.applyStyle(R.style.Theme_App_SplashScreen, true);
        assertEquals(R.color.colorPrimary, reference(splash, android.R.attr.colorPrimary));
        assertEquals(R.color.colorPrimaryDark, reference(splash, android.R.attr.colorPrimaryDark));
        assertEquals(R.color.splashscreen_background, reference(splash, android.R.attr.windowSplashScreenBackground));
        assertEquals(R.drawable.splashscreen_logo, reference(splash, android.R.attr.windowSplashScreenAnimatedIcon));
    }

    @Test
    public void everyDrawableAndMipmapLoads() throws Exception {
        for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
            for (Field field : type.getDeclaredFields()) {
                // getDrawable throws on a missing resource, and the field name labels a null
                // result.
                assertNotNull(field.getName(), res.getDrawable(field.getInt(null), null));
            }
        }
    }

    @Test
    public void everyRawFileOpens() throws Exception {
        for (Field field : R.raw.class.getDeclaredFields()) {
            // Opening and closing each raw file proves it is packaged without reading its content.
            res.openRawResource(field.getInt(null)).close();
        }
        String keep = new String(res.openRawResource(R.raw.keep).readAllBytes());
        // Without this tools:keep rule, resource shrinking could drop the raw and drawable files
        // checked above.
        assertEquals(true, keep.contains("tools:keep=\"@raw/*,@drawable/*\""));
    }

    /**
     * With resolveRefs false the value stays a reference, so data is the target id, such as
     * R.color.colorPrimary, not the color; an attribute the theme lacks leaves data at 0.
     */
    private static int reference(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, false);
        return value.data;
    }
}
