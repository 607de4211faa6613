package com.cyvalio.example;

import com.cyvalio.sdk.SdkApplication;

/** The example game's Application: the SDK starts in SdkApplication.onCreate, before any game activity. */
public class GameApplication extends SdkApplication {
}
