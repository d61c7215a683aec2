/*
 * Holds two ints, toWhich and next, both -1 until set, and is posted sticky so a subscriber that
 * registers later still gets the latest one.
 */
package com.garviza.steelcarriage.event;

import de.greenrobot.event.EventBus;

public class MainTabJumpEvent extends Event
{
    private int toWhich = -1;
    private int next = -1;

    public int getToWhich()
    {
        return toWhich;
    }

    public void setToWhich(int toWhich)
    {
        this.toWhich = toWhich;
    }

    public int getNext()
    {
        return next;
    }

    public void setNext(int next)
    {
        this.next = next;
    }

    @Override
    public void dispatchEvent()
    {
        EventBus.getDefault().postSticky(this);
    }
}
