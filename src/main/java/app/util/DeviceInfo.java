/*
 * Holds one shared set of device facts: the distribution channel, the default locale's language
 * and country, and the hardware model. The fields stay null until init runs, and they keep the
 * values from that call only.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo {
    public static DeviceInfo getInstance() {
        return INSTANCE;
    }
    
    public static DeviceInfo INSTANCE = new DeviceInfo();
    public String channel;
    public String language;
    public String country;
    public String model;
    
    public String getChannel() {
        return channel;
    }
    
    public String getCountry() {
        return country;
    }
    
    public String getLanguage() {
        return language;
    }
    
    public void init(Context context) {
        channel = ChannelUtils.getChannel(context);
        language = Locale.getDefault().getLanguage();
        country = Locale.getDefault().getCountry();
        model = Build.MODEL;
    }
    
    public String getModel() {
        return model;
    }

}
