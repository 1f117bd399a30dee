/*
 * Maps an incoming link string to the activity registered for it by testing the link against a
 * fixed, ordered list of patterns. DeepLinkActivity wraps an instance in BaseDeepLinkDelegate,
 * which calls parseUri and starts the class named by the returned entry.
 */
package com.miretor.wings;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.ui.RescheduleUpdateActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The @DeepLink patterns of the app's activities, in the form DeepLinkDispatch generates for AppDeepLinkModule.
 */
public final class AppDeepLinkModuleLoader implements Parser {
  public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(Arrays.<DeepLinkEntry>asList(
    new DeepLinkEntry("wing://courier.example/f/{param}", DeepLinkEntry.Type.CLASS, HomeActivity.class, null),
    new DeepLinkEntry("https://parcels.example/n/{id}", DeepLinkEntry.Type.CLASS, RecipientActivateActivity.class, null),
    new DeepLinkEntry("http://parcels.example/n/{id}", DeepLinkEntry.Type.CLASS, RecipientActivateActivity.class, null),
    new DeepLinkEntry("http://wp2.parcels.example/n/{id}", DeepLinkEntry.Type.CLASS, RecipientActivateActivity.class, null),
    new DeepLinkEntry("https://wp2.parcels.example/l/{id}", DeepLinkEntry.Type.CLASS, RecipientActivateActivity.class, null),
    new DeepLinkEntry("https://parcels.example/l/{id}", DeepLinkEntry.Type.CLASS, RecipientActivateActivity.class, null),
    new DeepLinkEntry("https://courier.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://courier.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://wp2.courier.example/wdl/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("https://courier.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("https://wp2.courier.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://courier.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null),
    new DeepLinkEntry("http://wp2.courier.example/l/{id}", DeepLinkEntry.Type.CLASS, RescheduleUpdateActivity.class, null)
  ));

  /**
   * Linear scan in list order where the first matching entry wins, so a specific pattern placed
   * after a broader one that also fits would never be chosen.
   */
  @Override
  public DeepLinkEntry parseUri(String uri) {
    for (DeepLinkEntry entry : REGISTRY) {
      if (entry.matches(uri)) {
        return entry;
      }
    }
    // No pattern fits, and null tells the caller the link is unknown.
    return null;
  }
}
