/*
 * Reads attribute values from the app's config XML resource. Both public methods delegate to the
 * five-argument getValueFromXml, which opens a fresh parser through getXML, walks start tags in
 * document order and returns the requested attribute of the first tag that passes its filter.
 * Every lookup reparses the file, and an empty string comes back when the resource is absent or no
 * tag matches.
 */
package com.mirilix.util;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.apache.cordova.CordovaInterface;

public class Config {

    /**
     * Get string property for app
     *
     * @param name
     */
    public static String getPreference(CordovaInterface cordova, String name) {
        Log.v("Config", "getPreference: " + name);
        // Matches <preference name=... value=...>. Both names are lowercased before comparing.
        return getValueFromXml(cordova, "preference", "name", name, "value");
    }

    /**
     * returns the URL to load in the WebView
     */
    public static String getStartURL(CordovaInterface cordova) {
        Log.v("Config", "getStartURL");
        return getValueFromXml(cordova, "content", "src");
    }

    /**
     * getIdentifier yields 0 when the package has no config XML resource, which getXML turns into
     * null.
     */
    private static int getId(CordovaInterface cordova) {
        return cordova.getActivity().getResources().getIdentifier("config", "xml", cordova.getActivity().getPackageName());
    }

    private static XmlResourceParser getXML(CordovaInterface cordova) {
        int id = getId(cordova);
        if (id == 0) {
            return null;
        }
        return cordova.getActivity().getResources().getXml(id);
    }

    /**
     * Empty filters make the first tag with this name win, such as the first content tag's src.
     */
    private static String getValueFromXml(CordovaInterface cordova, String tag, String attrName) {
        return getValueFromXml(cordova, tag, "", "", attrName);
    }

    private static String getValueFromXml(CordovaInterface cordova, String tag, String attrNameFilter, String attrValueFilter, String attrNameToReturn) {
        XmlResourceParser xml = Config.getXML(cordova);
        if (xml == null) {
            return "";
        }
        // Starts at -1 so the first pass skips the tag check and only advances the parser.
        int eventType = -1;
        while (eventType != XmlResourceParser.END_DOCUMENT) {
            if (eventType == XmlResourceParser.START_TAG) {
                String strNode = xml.getName();
                if (strNode.equals(tag)) {
                    String found = "";
                    if (!attrNameFilter.equals("")) {
                       found = xml.getAttributeValue(null, attrNameFilter).toLowerCase();
                    }
                    String value = xml.getAttributeValue(null, attrNameToReturn);
                    // A tag matches when no filter applies or when the filter attribute equals the
                    // wanted value, ignoring case; for example name "Fullscreen" matches a lookup
                    // for "fullscreen".
                    if(found.equals("") || found.equals(attrValueFilter.toLowerCase())) {
                        xml.close();
                        return value;
                    }

                }
            }
            try {
                eventType = xml.next();
            } catch (Exception e) {
                Log.e("Config", "Error parsing config file: " + e);
            }
        }
        xml.close();
        return "";
    }

}
