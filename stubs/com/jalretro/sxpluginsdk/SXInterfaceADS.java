// Stand-in for the game's plug-in host (com.jalretro.sxpluginsdk): the ad interface that the host drives.
package com.jalretro.sxpluginsdk;

import org.json.JSONObject;

public interface SXInterfaceADS
{
    boolean AdsIsReady();

    void Create();

    void Destory();

    void ForceUpdatePosition(int x, int y);

    Integer GetSDKID();

    void HideAds();

    void Init(String key, String codeId);

    boolean IsCreated();

    void LoadAds();

    void SetBannerPos(int pos);

    void SetBannerPos(int x, int y);

    void SetBannerSize(int size);

    void SetBannerSize(int width, int height);

    void SetOtherParam(JSONObject param);

    void ShowAds();
}
