// Stand-in for the game's plug-in host (com.jalretro.sxpluginsdk): the host activity's callbacks for a plug-in.
package com.jalretro.sxpluginsdk;

import android.content.Intent;

public interface ISXActivity
{
    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityResume();

    void onActivityStart();

    boolean onActivityBackPressed();

    void onActivityRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void registerSXPluginActivity();

    void removeSXPluginActivity();
}
