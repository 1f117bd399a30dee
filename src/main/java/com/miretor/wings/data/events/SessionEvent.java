package com.miretor.wings.data.events;

/**
 * Posted on the EventBus when an account was saved, so screens reload the session's user.
 */
public class SessionEvent {
}
