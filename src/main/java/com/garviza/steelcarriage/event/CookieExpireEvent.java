/*
 * Event with no fields; dispatchEvent posts it to the default EventBus.
 */
package com.garviza.steelcarriage.event;

public class CookieExpireEvent extends Event
{
    public CookieExpireEvent()
    {
        super();
    }
}
