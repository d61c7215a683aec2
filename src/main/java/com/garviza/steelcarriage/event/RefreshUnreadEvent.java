/*
 * Empty event type; dispatchEvent posts it as a plain, non-sticky EventBus event.
 */
package com.garviza.steelcarriage.event;

public class RefreshUnreadEvent extends Event
{

    public RefreshUnreadEvent()
    {
        super();
    }
}
