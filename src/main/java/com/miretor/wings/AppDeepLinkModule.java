package com.miretor.wings;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

/**
 * The app's deep links; AppDeepLinkModuleLoader holds their patterns.
 */
@DeepLinkModule
public class AppDeepLinkModule {
}
