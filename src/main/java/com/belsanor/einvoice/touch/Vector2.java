/*
 * Mutable 2D float vector. set, copyFrom and add change the instance and return it for chaining,
 * while subtract, normalized and angleBetween return new vectors or values.
 */
package com.belsanor.einvoice.touch;

public class Vector2 {
    
    private float x;
    private float y;
    
    public Vector2() {
    }
    
    public Vector2(Vector2 v) {
        this.x = v.x;
        this.y = v.y;
    }
    
    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
    
    public float getX() {
        return this.x;
    }
    
    public float getY() {
        return this.y;
    }
    
    public float length() {
        return (float)(Math.sqrt(x * x + y * y));
    }
    
    public Vector2 copyFrom(Vector2 v) {
        this.x = v.getX();
        this.y = v.getY();
        return this;
    }
    
    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }
    
    public Vector2 add(Vector2 v) {
        x += v.getX();
        y += v.getY();
        return this;
    }
    
    public static Vector2 subtract(Vector2 v0, Vector2 v1) {
        return new Vector2(v0.x - v1.x, v0.y - v1.y);
    }
    
    /**
     * Returns v1's polar angle minus v0's in radians, with no wrapping, so the result lies between
     * -2π and 2π. (1,0) and (0,1) give π/2.
     */
    public static float angleBetween(Vector2 v0, Vector2 v1) {
        Vector2 n0 = normalized(v0);
        Vector2 n1 = normalized(v1);
        return (float)(Math.atan2(n1.y, n1.x) - Math.atan2(n0.y, n0.x));
    }
    
    /**
     * A zero-length vector maps to (0,0) instead of dividing by zero.
     */
    public static Vector2 normalized(Vector2 v) {
        float length = v.length();
        if (length == 0)
            return new Vector2();
        return new Vector2(v.x / length, v.y / length);
    }
    
    @Override
    public String toString() {
        return String.format("(%.4f, %.4f)", x, y);
    }
}
