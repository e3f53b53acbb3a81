/*
 * Background service that builds a list of MobState objects from an XML resource named by the
 * application and passes its start and destroy callbacks to each of them in file order. States are
 * loaded once in onCreate; binding is not supported, since onBind returns null.
 */
package com.dorvevo.play.mob;

import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.IBinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MobStateService extends Service {

    public static final String TAG = MobStateService.class.getSimpleName();
    private AMApplication app;
    private ArrayList states = new ArrayList();

    private void loadStates() throws java.io.IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException, XmlPullParserException {
        XmlResourceParser parser = getResources().getXml(app.getStateConfigResId());
        try {
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            default:
                break;

            case XmlPullParser.START_TAG:
                String tagName = parser.getName();
                // Each state element needs both key and name; elements missing either are skipped,
                // and key is otherwise unused. The named class must have a public constructor
                // taking exactly an AMApplication, which receives the app.
                if (tagName.equals("state")) {
                    String key = parser.getAttributeValue(null, "key");
                    String className = parser.getAttributeValue(null, "name");
                    if (key != null && className != null) {
                        Class clazz = Class.forName(className);

                        Constructor constructor = clazz.getConstructor(new Class[] { AMApplication.class });
                        MobState s = (MobState)constructor.newInstance(new Object[] { app });
                        states.add(s);

                    }
                }
                break;
            }
            eventType = parser.next();
        }
        } finally {
            // The parser is closed even when a class fails to load; states built before the
            // failure stay in the list, since onCreate only prints the exception.
            parser.close();
        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        app = (AMApplication)getApplication();
        try {
            loadStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        for (Object state : states) {
            try {
                MobState _sta = (MobState)state;
                _sta.onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onStart(Intent intent, int startId) {
        // Intents without an action are ignored; each state's failure is caught on its own so the
        // remaining states still run.
        if (intent != null && intent.getAction() != null)
            for (Object state : states) {
                try {
                    MobState _sta = (MobState)state;
                    _sta.onStart(intent, startId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

}
