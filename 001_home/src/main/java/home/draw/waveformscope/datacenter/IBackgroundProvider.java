package home.draw.waveformscope.datacenter;

import com.brinodex.plugin.display.DisplayMode;

/**
 * Grid style and intensity for the background layer.
 */
public interface IBackgroundProvider {
    DisplayMode getGridStyle();

    float getIntensity();
}
