/*
 * Marker event with no payload, posted through the inherited dispatchEvent.
 */
package com.garviza.steelcarriage.event;

public class ArrivalComfirmSuccessEvent extends Event
{

    public ArrivalComfirmSuccessEvent()
    {
        super();
    }
}
