/*
 * Base for the app's events: dispatchEvent posts this instance to greenrobot's default EventBus.
 */
package com.garviza.steelcarriage.event;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public abstract class Event implements Serializable
{
    public void dispatchEvent()
    {
        EventBus.getDefault().post(this);
    }
}
