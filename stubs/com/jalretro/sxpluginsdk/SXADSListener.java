// Stand-in for the game's plug-in host (com.jalretro.sxpluginsdk): how an ad reports back to the game.
package com.jalretro.sxpluginsdk;

public interface SXADSListener
{
    void onAdLoaded(String key);

    void onAdFailedToLoad(String key, String message);

    void onAdOpened(String key);

    void onAdClosed(String key);

    void onAdStarted(String key);

    void onAdRewarded(String key, String text, int amount);
}
