/*
 * Colors the window's system bar area with a darker shade of the tab bar color whenever a subclass
 * activity is created.
 */
package app.interactive.screens;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class ThemedActivity extends AppCompatActivity {
    private int getDarkenedTabBarColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(Build.VERSION.SDK_INT >= 23 ? getResources().getColor(cynelia.com.occasio.ColorResources.tab_bar_color, null) : getResources().getColor(cynelia.com.occasio.ColorResources.tab_bar_color), hsv);
        // Only the value channel is scaled, and hue and saturation stay unchanged; a value of 1.0
        // becomes 0.7.
        hsv[2] = hsv[2] * 0.7f;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int darkenedTabBarColor = getDarkenedTabBarColor();
        // From API 35 the color goes on the decor view behind the bars rather than through the bar
        // color setters.
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().getDecorView().setBackgroundColor(darkenedTabBarColor);
        } else {
            getWindow().setStatusBarColor(darkenedTabBarColor);
            getWindow().setNavigationBarColor(darkenedTabBarColor);
        }
    }
}
