/*
 * Keeps a per-install identifier in a private SharedPreferences file. It prefers the Google Play
 * advertising ID when that ID can be read and ad tracking is not limited; otherwise it uses a
 * random UUID that is stored once and reused. getUUID reads the stored value and the advertising
 * ID, picks one, and writes it back through setUUID and putProperty. Every access resolves the
 * context through a weak reference, so once the context is cleared, reads yield a fresh random
 * UUID and writes are dropped.
 */
package org.apache.cordova.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class DevicePreferences {
    public final String PREFERENCES_NAME = "device_preferences";
    public final String FIELD_UUID = "uuid";

    /**
     * Held weakly, so each method checks for a cleared reference before using it.
     */
    public WeakReference<Context> mWeakReferenceContext;

    public DevicePreferences(Context context) {
        mWeakReferenceContext = new WeakReference<>(context);
    }

    private String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        // Yields null when any of the three caught exceptions left adInfo unset, or when the user
        // limited ad tracking.
        return (adInfo != null && !adInfo.isLimitAdTrackingEnabled())? adInfo .getId() : null;
    }

    private SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putProperty(String key, Object value) {
        Context context = mWeakReferenceContext.get();
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Only String and Boolean values are written; any other type applies an empty edit.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply updates the in-memory preferences at once and writes to disk without waiting.
        editor.apply();
    }

    private void setUUID(String uuid) {
        Context context = mWeakReferenceContext.get();
        if (context == null) {
            return;
        }
        putProperty(FIELD_UUID, uuid);
    }

    public String getUUID() {
        String returnValue = "";
        Context context = mWeakReferenceContext.get();
        if(context == null) {
            // This value is never saved, because setUUID returns early without a context, so each
            // such call yields a different UUID.
            returnValue = UUID.randomUUID().toString();
            setUUID(returnValue);
            return returnValue;
        }
        SharedPreferences preferences = getSharedPreferences(context);
        String uuid = preferences.getString(FIELD_UUID, "");
        String adId = getAdvertisingId(context);

        // The advertising ID, when available, takes precedence over the stored value.
        if (!TextUtils.isEmpty(uuid)) {
            // Example: a stored "abc" with advertising ID "xyz" returns "xyz" and overwrites
            // storage, while a null advertising ID keeps "abc".
            if(!TextUtils.isEmpty(adId) && !adId.equals(uuid)) {
                uuid = adId;
                setUUID(uuid);
            }
            returnValue = uuid;
        } else if(TextUtils.isEmpty(adId)) {
            returnValue = UUID.randomUUID().toString();
            setUUID(returnValue);
        } else {
            returnValue = adId;
            setUUID(adId);
        }

        return returnValue;
    }
}
