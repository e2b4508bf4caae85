/*
 * Keeps the Application in a static field set in onCreate, after handing it to PddStar;
 * getInstance and initApp read that field, so initApp needs onCreate first.
 */
package com.caltavia.tools.anim;

import android.app.Application;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.anim.db.SqlManager;

public class MyApps extends Application {

    private static MyApps application;

    public static MyApps getInstance() {
        return application;
    }

    public static void initApp(){
        SqlManager.get().init(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PddStar.get().setApps(this);
        application = this;
    }
}
