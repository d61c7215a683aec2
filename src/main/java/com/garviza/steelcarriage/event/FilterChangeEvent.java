/*
 * Carries the start areas, end areas and selected date of a filter change. dispatchEvent is
 * overridden to post sticky, so the default EventBus keeps the latest instance and also delivers
 * it to subscribers that register later.
 */
package com.garviza.steelcarriage.event;

import com.garviza.steelcarriage.data.Area;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class FilterChangeEvent extends Event
{
    /**
     * Both arrays start as three null slots; the setters replace the array itself, so no length is
     * enforced.
     */
    private Area[] mStartAreas = new Area[3];

    private Area[] mEndAreas = new Area[3];

    private Calendar mSelectDate;

    public Area[] getStartAreas()
    {
        return mStartAreas;
    }

    public void setStartAreas(Area[] startAreas)
    {
        mStartAreas = startAreas;
    }

    public Area[] getEndAreas()
    {
        return this.mEndAreas;
    }

    public void setEndAreas(Area[] endAreas)
    {
        this.mEndAreas = endAreas;
    }

    public Calendar getSelectDate()
    {
        return this.mSelectDate;
    }

    public void setSelectDate(Calendar selectDate)
    {
        this.mSelectDate = selectDate;
    }

    @Override
    public void dispatchEvent()
    {
        EventBus.getDefault().postSticky(this);
    }
}
