/*
 * Tracks the first maxPointers touch pointers of a MotionEvent stream by pointer index, keeping a
 * current and a previous position per slot. update must be fed every event before the readers are
 * used. An up event clears the lifted index. Any other event refreshes each slot from the event
 * and clears slots beyond its pointer count. Readers give per-pointer movement, the separation
 * between two pointers and that separation one event earlier; absent slots yield zero vectors,
 * except the separations, which throw when a needed point is missing.
 */
package com.belsanor.einvoice.touch;

import android.view.MotionEvent;

/**
 * Holds the current and previous position for each pointer index, with up to maxPointers slots. A
 * slot is active while it is non-null.
 */
public class PointerTracker
{
    private final int maxPointers;
    private final Vector2[] points;
    private final Vector2[] prevPoints;
    
    public PointerTracker(int maxPointers) {
        this.maxPointers = maxPointers;
        points = new Vector2[maxPointers];
        prevPoints = new Vector2[maxPointers];
    }
    
    public boolean hasPointer(int index) {
        return (points[index] != null);
    }
    
    public int pointerCount() {
        int result = 0;
        for (Vector2 p : points)
            if (p != null)
                result++;
        return result;
    }
    
    public Vector2 movement(int index) {
        Vector2 result;
        if (hasPointer(index))
        {
            // A pointer without a previous point moves by zero.
            Vector2 prev = prevPoints[index] != null ? prevPoints[index] : points[index];
            result = Vector2.subtract(points[index], prev);
        }
        else
        {
            result = new Vector2();
        }
        return result;
    }
    
    /**
     * Returns v1 minus v0, so a separation points from pointer0 to pointer1.
     */
    private static Vector2 difference(Vector2 v0, Vector2 v1) {
        if (v0 == null || v1 == null)
            throw new RuntimeException("can't do this on nulls");
        return Vector2.subtract(v1, v0);
    }
    
    public Vector2 currentPoint(int index) {
        if (points[index] != null)
            return points[index];
        return new Vector2();
    }
    
    public Vector2 previousPoint(int index) {
        if (prevPoints[index] != null)
            return prevPoints[index];
        return new Vector2();
    }

    public Vector2 separation(int pointer0, int pointer1) {
        return difference(points[pointer0], points[pointer1]);
    }
    
    /**
     * Falls back to the current separation when either previous point is missing, so the first
     * two-finger event gives a length ratio of 1 and an angle of 0.
     */
    public Vector2 previousSeparation(int pointer0, int pointer1) {
        return (prevPoints[pointer0] != null && prevPoints[pointer1] != null)
                ? difference( prevPoints[pointer0], prevPoints[pointer1])
                : difference(points[pointer0],points[pointer1]);
    }
    /*
        0x00	ACTION_DOWN	
        0x01	ACTION_UP	
        0x02	ACTION_MOVE	
        0x03	ACTION_CANCEL	
        0x04	ACTION_OUTSIDE	
        0x05	ACTION_POINTER_DOWN	
        0x06	ACTION_POINTER_UP	*/
            
    public void update(MotionEvent me) {
        int action = me.getAction();
        
        // The low byte holds the action code; the pointer index sits in the bits above it.
        int actionCode = action & MotionEvent.ACTION_MASK;
        
        if (actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_UP)
        {
            // Shifting the whole action yields the lifted pointer's index: the second finger
            // lifting gives 1, and ACTION_UP gives 0.
            int pointerIndex = action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            points[pointerIndex] = null;
            prevPoints[pointerIndex] = null;
        }
        else
        {
            // record all current and previous points for valid pointers
            for (int pointerIndex = 0; pointerIndex < maxPointers; pointerIndex++)
            {
                if (pointerIndex < me.getPointerCount())
                {
                    Vector2 v = new Vector2(me.getX(pointerIndex), me.getY(pointerIndex));
                    
                    // On first sighting the point is stored with no previous point.
                    if (points[pointerIndex] == null)
                    {
                        points[pointerIndex] = v;
                    }
                    else
                    {
                        // The previous slot is overwritten in place with the old current point;
                        // when it is missing it is created from the new sample, so the second
                        // event reports no movement.
                        if (prevPoints[pointerIndex] != null)
                            prevPoints[pointerIndex].copyFrom(points[pointerIndex]);
                        else
                            prevPoints[pointerIndex] = new Vector2(v);
                        
                        // A jump of 64 pixels or more is not applied, so the current point keeps
                        // its old value. A move from (0,0) to (50,40), length about 64.03, is
                        // ignored.
                        if (Vector2.subtract(points[pointerIndex], v).length() < 64)
                            points[pointerIndex].copyFrom(v);
                    }
                }
                else
                {
                    // Indexes that the event no longer carries are cleared, which is how
                    // pointerCount drops.
                    points[pointerIndex] = null;
                    prevPoints[pointerIndex] = null;
                }
            }
        }
    }
}
